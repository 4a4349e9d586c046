/*
 * Holds static constants for other classes: a name string, a logging flag fixed at false, two
 * log-label strings, and a limit of 100.
 */
package com.fenlerio;

public class HJMConfig {
	public static final String SP_NAME = "share_name";

	public static final boolean isShowLog = false;
	public static final String HJM_LOG = "======";
	public static final String TAG = "HJM-LOG";

	public static final int MAX_PROCESS = 100;

}
