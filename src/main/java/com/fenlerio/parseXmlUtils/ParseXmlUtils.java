/*
 * Reads a province/city/area XML hierarchy from a stream into ProvinceBean trees using Android's
 * pull parser. A start tag creates a bean from the element's first two attributes and opens a
 * fresh list for its children. The matching end tag adds the finished bean to its parent's list
 * and hangs that list on the parent. Current beans and open lists are kept in local variables, one
 * per level, so cities must sit inside a province and areas inside a city.
 */
package com.fenlerio.parseXmlUtils;

import android.util.Xml;

import com.elbevel.userCenter.result.AreaBean;
import com.elbevel.userCenter.result.CityBean;
import com.elbevel.userCenter.result.ProvinceBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 自定义解析器，解析XML文件
 * 
 */
public class ParseXmlUtils implements ParseXmlInterface
{

	/**
	 * Steps through parser events until END_DOCUMENT and returns the provinces in document order.
	 */
	@Override
	public List<ProvinceBean> parse(InputStream is) throws Exception {
		List<ProvinceBean> list = null;
		List<CityBean> cityList = null;
		List<AreaBean> areaList = null;
		ProvinceBean item = null;
		CityBean itemCity = null;
		AreaBean itemArea = null;
		    // 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser xpp = Xml.newPullParser();
		    // 设置输入流 并指明编码方式
		xpp.setInput(is, "UTF-8");
		int eventType = xpp.getEventType();
	    while(eventType != XmlPullParser.END_DOCUMENT)
		
		{
	        switch (eventType) 
	        {  
	            case XmlPullParser.START_DOCUMENT:  
	                // The parser reports START_DOCUMENT first, so the result list exists before
	                // any province end tag adds to it.
	                list = new ArrayList<ProvinceBean>();  
	                break;  
	            case XmlPullParser.START_TAG:  
	            	if(xpp.getName().equals("province")){  
	            	         item = new ProvinceBean();   
	            	         // Attributes are read by position: the first is the name and the
	            	         // second must be a decimal integer, otherwise NumberFormatException
	            	         // ends the parse.
	            	         String value = xpp.getAttributeValue(0);
	            	         String postcode = xpp.getAttributeValue(1);
	            	         item.setProvince(value);
	            	         item.setPostcode(Integer.parseInt(postcode));
	            	         
	            	         // Each province opens its own city list, so cities of different
	            	         // provinces never share a list.
	            	         cityList = new ArrayList<CityBean>();

	            	     }else if(xpp.getName().equals("city")){
	            	         itemCity = new CityBean();   
	            	         String value = xpp.getAttributeValue(0);
	            	         String postcode = xpp.getAttributeValue(1);
	            	         itemCity.setCity(value);
	            	         itemCity.setPostcode(Integer.parseInt(postcode));
	            	         
	            	         // Each city opens its own area list, which its area end tags fill.
	            	         areaList = new ArrayList<AreaBean>();

	            	     }else if(xpp.getName().equals("area")){
	            	    	 itemArea = new AreaBean();   
	            	         String value = xpp.getAttributeValue(0);
	            	         String postcode = xpp.getAttributeValue(1);
	            	         itemArea.setArea(value);
	            	         itemArea.setPostcode(Integer.parseInt(postcode));
	            	     }
	            	 
	                break;  
	            // Text content is ignored; all data comes from attributes.
	            case XmlPullParser.TEXT:  
	                break;
	            case XmlPullParser.END_TAG:  
	            	if(xpp.getName().equals("province")){
	            		list.add(item);
	            		// The current province and its city list are cleared, so a city tag
	            		// appearing after this but outside any province finds a null list.
	            		cityList = null;
	            		item = null;
	            		
	            	}else if(xpp.getName().equals("city")){
	            		// The same open list is set on the province again at every city end, so
	            		// after cities A and B the province holds [A, B].
	            		cityList.add(itemCity);
	            		item.setCityBeanList(cityList);
	            		areaList = null;
	            		itemCity = null;
	            		
	            		
	            	}else if(xpp.getName().equals("area")){
	            		// Like cities, each area end re-sets the growing list on the current city,
	            		// which must still be open or itemCity is null.
	            		areaList.add(itemArea);
	            		itemCity.setAreaBeanList(areaList);
	            		itemArea = null;
	            		
	            	}
	                break;  
	        }  
	        eventType = xpp.next ();  
	    }  
		// The stream is closed here after the last event has been processed.
		is.close() ;
	    return list;  
	}

	@Override
	public String serialize(List<ProvinceBean> beauties) throws Exception {
		return null;
	}
}
