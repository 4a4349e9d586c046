package com;

/**
 * 打印Log配置信息
 *
 */
public class P {

    /**
     * true:Debug Version,false:Release Version.<br/>
     */
    public static final boolean DEBUG = false;

    /**
     * To change debug log level.<br/>
     */
    public static boolean LOG_ON = DEBUG;

}
