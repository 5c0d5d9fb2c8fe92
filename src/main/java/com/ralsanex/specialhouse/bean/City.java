/*
 * Serializable city record: an id and two name strings, stored by CityDao.
 */
package com.ralsanex.specialhouse.bean;

import java.io.Serializable;

public class City implements Serializable {
	private static final long serialVersionUID = 3821367058117757188L;

	public int id;
	public String city_cn;
	public String city_en;

}
