/*
 * Shows and updates progress dialogs through one static ProgressDialog, which every show call
 * replaces. The spinner variants can be cancelled by the user. The bar variants run from 0 to 100
 * and are advanced by updateProcess, which closes the dialog at 100.
 */
package com.fenlerio.mydialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.fenlerio.mystring.StrUtils;

public class MyProcessDialog {

	/**
	 * Holds only the most recent dialog; a new show call drops the reference to the earlier one
	 * without dismissing it.
	 */
	private static ProgressDialog processDia;
	
	/**
	 * 显示没有进度的进度条	 
	 */
	public static void showProcessDia(Context context) {
		processDia = new ProgressDialog(context);
		processDia.setIndeterminate(true);
		processDia.setCancelable(true);
		processDia.show();
	}

	/**
	 * 显示没有进度的进度条
	 */
	public static void showProcessDia(Context context, String title, String content) {
		processDia = new ProgressDialog(context);
		if(StrUtils.isNotEmpty(title)){
			processDia.setTitle(title);
		}
		if(StrUtils.isNotEmpty(content)){
			processDia.setMessage(content);
		}
		processDia.setIndeterminate(true);
		processDia.setCancelable(true);
		processDia.show();
	}

	
	/**
	 * 显示可以显示操作进程的进度条
	 */
	public static void showReadProcess(Context context) {
		processDia = new ProgressDialog(context);
		processDia.setProgress(0);
		processDia
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		processDia.setMax(100);
		processDia.show();
	}
	/**
	 * 显示可以显示操作进程的进度条
	 */
	public static void showReadProcess(Context context, String title, String content) {
		processDia = new ProgressDialog(context);
		processDia.setProgress(0);
		if(StrUtils.isNotEmpty(title)){
			processDia.setTitle(title);
		}
		if(StrUtils.isNotEmpty(content)){
			processDia.setMessage(content);
		}
		processDia
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		processDia.setMax(100);
		processDia.show();
	}
	
	/**
	 * 更新进度
	 */
	public static void updateProcess(int  process) {
		// Values of 100 or more close the dialog instead of filling the bar; call this only after
		// a show call, because the field is null until then.
		if(process >= 100){
			processDia.dismiss();
		}else {			
			processDia.setProgress(process);
		}
	}


}
