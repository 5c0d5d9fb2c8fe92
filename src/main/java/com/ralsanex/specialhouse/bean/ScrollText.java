/*
 * Holds three strings for scrolling text: data, action and number.
 */
package com.ralsanex.specialhouse.bean;

public class ScrollText {
	
	public String data;
	
	public String action;
	
	public String number;
}
