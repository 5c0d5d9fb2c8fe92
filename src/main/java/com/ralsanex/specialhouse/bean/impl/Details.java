/*
 * Empty class with no fields or methods.
 */
package com.ralsanex.specialhouse.bean.impl;

public class Details {

}
