/*
 * Defines how a stream of XML is turned into a list of ProvinceBean records, and how such a list
 * is turned back into a string.
 */
package com.fenlerio.parseXmlUtils;

import com.elbevel.userCenter.result.ProvinceBean;

import java.io.InputStream;
import java.util.List;

/**
 * 解析XML文件的接口
 * 
 */
public interface ParseXmlInterface
{
	public List<ProvinceBean> parse(InputStream is) throws Exception;
	
	public String serialize(List<ProvinceBean> beauties) throws Exception;
}
