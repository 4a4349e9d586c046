/*
 * Holds one province's name and its cities; getCityList returns the list itself so the parser can
 * append to it.
 */
package com.fenlerio.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份：名称和下属城市(province_data.xml)
 */
public class LocationProvince {

	private String name;
	private List<LocationCity> cityList = new ArrayList<LocationCity>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<LocationCity> getCityList() {
		return cityList;
	}
}
