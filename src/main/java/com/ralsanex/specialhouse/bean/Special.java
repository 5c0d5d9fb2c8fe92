/*
 * Serializable item that BaseDAO persists through its public non-constant fields; the string
 * constants list the values used for type and for status.
 */
package com.ralsanex.specialhouse.bean;

import java.io.Serializable;

public class Special implements Serializable {

	public static final String TYPE_JING = "jingmai";
	public static final String TYPE_TUAN = "tuangou";
	public static final String TYPE_DILIAO = "底料";
	public static final String TYPE_ONLINE = "houseshow";
	public static final String TYPE_E = "equan";
	private static final long serialVersionUID = 573417845625844764L;
	/**
	 * Used as the primary key when a subclass is stored in the special table.
	 */
	public int id;
	public String city = null;
	public String district = null;
	public String name = null;
	public String type = null;
	public String status = null;
	/**
	 * Status values meaning not started, ended and in progress.
	 */
	public static final String status_nostart = "未开始";
	public static final String status_end = "已结束";
	public static final String status_start = "进行中";
	public String price_off = null;
	public int people_count;
	public String photo = null;
	public String range = null;
	public int project_id;
	public String totle = null;

}
