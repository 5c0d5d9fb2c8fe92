/*
 * Builds a new CityDao for the given context on every call.
 */
package com.ralsanex.specialhouse.dao;

import android.content.Context;

public class DaoFactory {

	public static CityDao getCityDao(Context mContext) {
		return new CityDao(mContext);
	}
}
