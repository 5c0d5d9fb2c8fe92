/*
 * Plain record holding an id and a name.
 */
package com.ralsanex.specialhouse.bean;

public class Wuye {

	public int id;
	public String name;

}
