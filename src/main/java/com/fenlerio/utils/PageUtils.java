/*
 * Ceiling division for page counts: 25 items at 10 per page give 3 pages, and 20 items give 2.
 */
package com.fenlerio.utils;

public class PageUtils {
    public static int getPage(int totle,int num){
        return totle%num==0?totle/num:totle/num+1;
    }
}
