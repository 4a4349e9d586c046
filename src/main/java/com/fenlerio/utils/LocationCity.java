/*
 * Holds one city's name and its district names; getDistractList returns the list itself so the
 * parser can append to it.
 */
package com.fenlerio.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市：名称和下属区县(province_data.xml)
 */
public class LocationCity {

	private String name;
	private List<String> distractList = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getDistractList() {
		return distractList;
	}
}
