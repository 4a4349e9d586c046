/*
 * Abstract popup date picker shown at the bottom of a parent view; subclasses implement
 * onItemClick to receive the chosen year, month (1–12) and day. The first show call inflates the
 * layout and sets up three wheels: years from 1990 to the current year, months 1–12, and days
 * sized by changedays. It wraps them in an inner PopupWindow that later calls reuse. Value
 * listeners copy each wheel into newyear, newmonth and newday, while scroll listeners raise a flag
 * during touch scrolling and rebuild the day range when the year or month wheel settles.
 */
package com.fenlerio.myview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnScrollListener;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbevel.pet.R;

import java.util.Calendar;

public abstract class MyTimepicker  extends PopupWindow{
	 private PopupWindow popupWindow;
	 private MyNumberPicker yearpicker;
	 private MyNumberPicker monthpicker;
	 private MyNumberPicker daypicker;
	 /**
	  * Starts at the current time but changedays moves it, so it gives today's year only before
	  * the first changedays call.
	  */
	 private final Calendar cal;
	 private Context context;

	 /**
	  * Each flag is true from the moment its wheel enters touch scrolling until it goes idle, and
	  * while any is true the date cannot be confirmed.
	  */
	 private boolean yearsScroll = false;
	 private boolean monthScroll = false;
	 private boolean dayScroll = false;
	 /**
	  * Current selection, starting at 1 January 1990 to match the wheels' first values; month is
	  * 1-based.
	  */
	 private int newyear = 1990;
	 private int newmonth = 1;
	 private int newday = 1;	
	 
    public MyTimepicker(Context context) {    	
    	this.context=context;
    	cal = Calendar.getInstance();
    }
 
    /**
     * month arrives as 1–12 and day as at least 1; it is called only from the tv_false click.
     */
    protected abstract void onItemClick(int year,int month, int day);
 
    public void show(View parent) {
        // Built once; later calls reuse the same window and wheels, so the year range stays as it
        // was set on the first call.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.mytimepicker, null);
            TextView tv_true=(TextView) view.findViewById(R.id.tv_true);
            TextView tv_false=(TextView) view.findViewById(R.id.tv_false);
            // This button closes the picker without calling onItemClick.
            tv_true.setOnClickListener(new OnClickListener(){
            	@Override
            	public void onClick(View v) {
            		popupWindow.dismiss();
            	}
            });
            
            tv_false.setOnClickListener(new OnClickListener(){
            	@Override
            	public void onClick(View v) {
            		// If any wheel is mid-scroll, the tap is ignored and the picker stays open.
            		if(!yearsScroll&&!monthScroll&&!dayScroll){
            			onItemClick(newyear,newmonth, newday);
            			popupWindow.dismiss();
            		}
            	}
            });
            
            yearpicker = (MyNumberPicker) view.findViewById(R.id.year);
            //阻止子控件获取焦点
            yearpicker.setDescendantFocusability(yearpicker.FOCUS_BLOCK_DESCENDANTS);
            monthpicker = (MyNumberPicker) view.findViewById(R.id.month);
            monthpicker.setDescendantFocusability(yearpicker.FOCUS_BLOCK_DESCENDANTS);
            daypicker = (MyNumberPicker) view.findViewById(R.id.day);
            daypicker.setDescendantFocusability(yearpicker.FOCUS_BLOCK_DESCENDANTS);
            
            //设置年份范围为1990年至今年
            yearpicker.setValue(1990);  
            //设置最大值为今年
            yearpicker.setMaxValue(cal.get(cal.YEAR));
            //设置最小值1990年
            yearpicker.setMinValue(1990);
            //设置分割线颜色
            yearpicker.setNumberPickerDividerColor(yearpicker);
            // Must come after the year range is set: changedays moves cal to the chosen month, so
            // calling it first would make cal.get(YEAR) give 1990 as the maximum year.
            changedays(newyear,newmonth);
            //时间选择器监听
            yearpicker.setOnValueChangedListener(new OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                	// Only records the value; the day range is rebuilt in the scroll listener
                	// below once a touch scroll ends.
                	newyear = newVal;                	
                }
            });      
            //设置日期格式
            yearpicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    String Str = String.valueOf(value);
                    if (value < 10) {
                        Str = "0" + Str;
                    }
                    return Str;
                }
            });
            yearpicker.setOnScrollListener(new OnScrollListener() {	
				@Override
				public  void onScrollStateChange(NumberPicker view, int scrollState) {
					switch (scrollState) {
	                    // 当滚动停止时
	                    case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:
	                        // Rebuilds the days only when this idle state follows a touch scroll
	                        // of the year wheel, then clears the flag so confirmation is allowed
	                        // again.
	                        if(yearsScroll==true){                            
	                            yearsScroll=false; 
	                            Log.i("tag", ""+newyear);
	                        	changedays(newyear,newmonth);
	                        }
	                        break;
	                    // 当滚轮处于滚动状态时
	                    case NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	                    	yearsScroll = true;
	                        
	                        break;
	                        
	                }
				}
            });
            /* 设置月选择器*/
            monthpicker.setValue(1);  
            monthpicker.setMaxValue(12);
            monthpicker.setMinValue(1);       
            //设置分割线颜色
            monthpicker.setNumberPickerDividerColor(monthpicker);
            //时间选择器监听
            monthpicker.setOnValueChangedListener(new OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                	newmonth = newVal;
                }
            });      
            //设置日期格式
            monthpicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    String Str = String.valueOf(value);
                    if (value < 10) {
                        Str = "0" + Str;
                    }
                    return Str;
                }
            });
            monthpicker.setOnScrollListener(new OnScrollListener() {	
				@Override
				public void onScrollStateChange(NumberPicker view, int scrollState) {
					switch (scrollState) {
	                    // 当滚动停止时
	                    case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:
	                        // Works like the year wheel: a settled month drag rebuilds the days,
	                        // e.g. moving to February sets the day wheel to 1–28 or 1–29.
	                        if(monthScroll==true){                            
	                            monthScroll=false; 
	                            Log.i("tag", ""+newmonth);
	                        	changedays(newyear,newmonth);                            
	                        }
	                        break;
	                    // 当滚轮处于滚动状态时
	                    case NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	                    	monthScroll = true;
	                        
	                        break;
	                        
	                }
				}
            });
            
            popupWindow = new PopupWindow(view, parent.getWidth(),
                    LayoutParams.WRAP_CONTENT);
        }
 
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Being focusable and touchable outside, with a background drawable, lets a tap outside or
        // the back key close the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
    /**
     * Sets the day wheel to run from 1 to the last day of the given month, resets the selection to
     * day 1, and re-attaches the day listeners on each rebuild.
     */
    private void changedays(int newyear,int newmonth) {
    	Log.i("tag", newyear+"年"+newmonth+"月");
    	
    	// 下个月1日减一天即为本月最后一天
    	cal.set(newyear,newmonth,1);
    	cal.add(Calendar.DAY_OF_YEAR, -1);     
    	int lastDay = cal.get(Calendar.DAY_OF_MONTH);
    	Log.i("tag","有"+lastDay+"天");
        // The day resets to 1 on every rebuild, so a day chosen before changing the year or month
        // is dropped.
        daypicker.setValue(1); 
        newday = 1;
        daypicker.setMaxValue(lastDay);
        daypicker.setMinValue(1);       
        //设置分割线颜色
        daypicker.setNumberPickerDividerColor(daypicker);
        //时间选择器监听
        daypicker.setOnValueChangedListener(new OnValueChangeListener() {
	        @Override
	        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	        	newday = newVal;
	        }
        });      
        //设置日期格式
        daypicker.setFormatter(new NumberPicker.Formatter() {
	        @Override
	        public String format(int value) {
	            String Str = String.valueOf(value);
	            if (value < 10) {
	                Str = "0" + Str;
	            }
	            return Str;
	        }
        });
        daypicker.setOnScrollListener(new OnScrollListener() {	
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				switch (scrollState) {
                // 当滚动停止时
                case NumberPicker.OnScrollListener.SCROLL_STATE_IDLE:
                    // The day wheel has no range to rebuild; its flag only holds back confirmation
                    // while it scrolls.
                    if(dayScroll==true){                            
                        dayScroll=false; 
                    }
                    break;
                // 当滚轮处于滚动状态时
                case NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                	dayScroll = true;
                    
                    break;
                    
            }
			}
        });
	}   
}
