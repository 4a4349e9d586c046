package com.elbevel.constant;

/**
 *全局常量
 */
public class Constant {

    /**
     * 请求下一页
     */
    public static final int Get_Next_Page = 0x0002;

}
