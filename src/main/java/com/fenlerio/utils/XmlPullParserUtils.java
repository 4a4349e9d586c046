/*
 * A SAX handler that builds the province, city and district tree as the parser reports start tags.
 * The latest province and city are kept in fields, so each nested element is attached to its
 * parent. End tags are not handled, so a district joins whichever city was opened last.
 */
package com.fenlerio.utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 assets/province_data.xml 的 SAX 处理器，文件的形式为
 * &lt;root&gt;&lt;province name="省"&gt;&lt;city name="市"&gt;&lt;district name="区"/&gt;&lt;/city&gt;&lt;/province&gt;&lt;/root&gt;
 */
public class XmlPullParserUtils extends DefaultHandler {

	private List<LocationProvince> dataList = new ArrayList<LocationProvince>();
	private LocationProvince province;
	private LocationCity city;

	public List<LocationProvince> getDataList() {
		return dataList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Matches on qName, the tag as written; for <province name="A"><city name="B"><district
		// name="C"/>, the result is one province A whose city B lists district C.
		if ("province".equals(qName)) {
			province = new LocationProvince();
			province.setName(attributes.getValue("name"));
			dataList.add(province);
		} else if ("city".equals(qName)) {
			city = new LocationCity();
			city.setName(attributes.getValue("name"));
			// This relies on document order: a city must come after a province has opened, and a
			// district after a city, or the field it uses is still null.
			province.getCityList().add(city);
		} else if ("district".equals(qName)) {
			city.getDistractList().add(attributes.getValue("name"));
		}
	}
}
