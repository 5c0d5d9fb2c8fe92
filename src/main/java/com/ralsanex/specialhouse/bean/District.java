/*
 * Plain district record: an id, its city and a name.
 */
package com.ralsanex.specialhouse.bean;

public class District {
	public int id = 0;
	public String city;
	public String name = null;

}
