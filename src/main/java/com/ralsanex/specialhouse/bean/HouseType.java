/*
 * Serializable house-type record: id, building and inner area, structure, direction, name,
 * comment, a list of picture strings, one picture URL, a count and the project name.
 */
package com.ralsanex.specialhouse.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HouseType implements Serializable {

	private static final long serialVersionUID = -5423992001985875055L;

	public int id = 0;
	public String building_area = null;
	public String inner_area = null;
	public String house_structure = null;
	public String direction = null;
	public String name = null;
	public String comment = null;
	public ArrayList<String> pics = null;
	public String picUrl = null;
	public int count = 0;
	public String projectName = null;

}
