/*
 * Checked marker exception, declared and never caught by JsonParser's fetch methods.
 */
package com.ralsanex.specialhouse.http;

public class NoConnectionException extends Exception{
	private static final long serialVersionUID = -5236851647394880336L;
}
