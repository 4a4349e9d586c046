/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative Chinese label by comparing its day, hour
 * and minute fields, read at fixed string offsets, with the current time.
 */
package com.fenlerio.mytime;

import com.fenlerio.mystring.StrUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeAgo {
	
	/**
	 * （***小时前，***分钟前，昨天，前天，刚刚）
	 * @param time 时间（2016-05-06 10:26:00）
	 * @return 小时前，分钟前，刚刚，昨天，前天，刚刚
	 */
	public static String timeOprate(String time){
		if(StrUtils.isEmpty(time)){
			time = "";
		}else{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String nowTime = df.format(new Date());
			// substring(0, 8) is "yyyy-MM-", so a different year or month, or a gap of more than
			// two days, keeps the input text.
			if(getDay(nowTime)-getDay(time)>2     ||       !nowTime.substring(0, 8).equals(time.substring(0,8))){		
				// 超过两天或不在同一月份时原样返回
			}
			else if(getDay(nowTime)-getDay(time)==2){				
				time = "前天";	
			}
			else if(getDay(nowTime)-getDay(time)==1){
				time = "昨天";				
			}
			else{				
				// Only the hour fields are compared, not the full duration: now 10:05 against
				// 09:58 gives "1小时前".
				if(getTimeHh(nowTime)-getTimeHh(time)!=0){					
					time = getTimeHh(nowTime)-getTimeHh(time)+"小时前";
				}else{					
					if(getTimeMm(nowTime)-getTimeMm(time)!=0){
						time = getTimeMm(nowTime)-getTimeMm(time)+"分钟前";						
					}else{						
						time = "刚刚";	
					}					
				}				
			}
		}		
		return time;
	}
		
	public static int getDay(String time){
		//2014-01-20 00:00:00,
		int i;
		// Reads characters 8 and 9 as the day and skips a leading zero, e.g. "2016-05-06" gives 6.
		if(time.startsWith("0",8)) {
			i = 9;
		}else {
			i = 8;
		}
		int temp= Integer.parseInt(time.substring(i, 10));
		return temp;
	}
	
	public static int getTimeHh(String time){
		//2014-01-20 00:00:00,
		int i;
		if(time.startsWith("0",11)) {
			i = 12;
		}else {
			i = 11;
		}
		int temp= Integer.parseInt(time.substring(i, 13));
		return temp;
	}
	
	public static int getTimeMm(String time){
		//2014-01-20 00:00:00,
		int i;
		if(time.startsWith("0",14)) {
			i = 15;
		}else {
			i = 14;
		}
		int temp= Integer.parseInt(time.substring(i, 16));
		return temp;
	}
}
