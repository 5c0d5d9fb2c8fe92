/*
 * DAO for City rows; the table name comes from the entity class name.
 */
package com.ralsanex.specialhouse.dao;

import android.content.Context;

import com.ralsanex.specialhouse.bean.City;
import com.ralsanex.specialhouse.dao.base.BaseDAO;

public class CityDao extends BaseDAO<City> {

	public CityDao(Context context) {
		super(context);
	}

}
