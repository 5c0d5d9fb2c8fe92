/*
 * A Special plus the time it was favourited, stored by FavourateDao in the special table.
 */
package com.ralsanex.specialhouse.bean;

public class FavourateSpecailItem extends Special {

	private static final long serialVersionUID = 1L;
	public long favoriteTime = 0;

	/**
	 * BaseDAO needs this no-argument constructor to build instances from rows.
	 */
	public FavourateSpecailItem() {
		super();
	}

	public FavourateSpecailItem(Special mSpecial) {
		super();
		this.city = mSpecial.city;
		this.district = mSpecial.district;
		this.id = mSpecial.id;
		this.name = mSpecial.name;
		this.people_count = mSpecial.people_count;
		this.photo = mSpecial.photo;
		this.price_off = mSpecial.price_off;
		this.project_id = mSpecial.project_id;
		this.range = mSpecial.range;
		this.status = mSpecial.status;
		this.totle = mSpecial.totle;
		this.type = mSpecial.type;
		// Stamps the copy with the current epoch time in milliseconds.
		this.favoriteTime = System.currentTimeMillis();
	}

}
