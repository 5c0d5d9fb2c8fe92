/*
 * DAO for FavourateSpecailItem over a caller-named table, since the class name matches no table
 * that DBHelper creates.
 */
package com.ralsanex.specialhouse.dao;

import android.content.Context;

import com.ralsanex.specialhouse.bean.FavourateSpecailItem;
import com.ralsanex.specialhouse.dao.base.BaseDAO;

public class FavourateDao extends BaseDAO<FavourateSpecailItem> {

	public FavourateDao(Context context, String tableName) {
		super(context, tableName);
	}

}
