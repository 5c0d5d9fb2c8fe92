/*
 * Plain record of an id, title, creation time string and info.
 */
package com.ralsanex.specialhouse.bean;

public class DongtaiInfo {
	public int id;
	public String title = null;
	public String creatTime = null;
	public String info = null;

}
