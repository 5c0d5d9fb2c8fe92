/*
 * Serializable condition record holding id, value, type, name and city, with three int type codes
 * that include price and district.
 */
package com.ralsanex.specialhouse.bean;

import java.io.Serializable;

public class Condition implements Serializable {
	private static final long serialVersionUID = 3244774303463827084L;
	public static final int TYPE_PRICE = 1;
	public static final int TYPE_DISTRICT = 2;
	public static final int TYPE_WUYE = 3;

	public int id = 0;
	public String value = null;
	public String type = null;
	public String name = null;
	public String city;

}
