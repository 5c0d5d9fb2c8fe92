/*
 * Rounds a float up to a whole number after truncating it to four decimal places.
 */
package com.ralsanex.utils;

public class SupplementMath { 
	/**
	 * 精确到小数点后四位后向上取整
	 */
	public static int isIncrease(float fs) {
		int cslSalary = (int)(fs * 10000);
		return (cslSalary % 10000 != 0) ? (cslSalary/10000 + 1) : (cslSalary/10000);
		
	}
}
