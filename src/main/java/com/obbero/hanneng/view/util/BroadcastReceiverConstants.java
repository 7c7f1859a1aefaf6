/*
 * Holds one public static action string that broadcast senders and receivers match on.
 */
package com.obbero.hanneng.view.util;

public class BroadcastReceiverConstants {
	/**
	 * Broadcast senders and intent filters must use this exact action string.
	 */
	public static String SHANGCHENG_SELECT_TAB_ACTION = "shangcheng_select_tab_action";
	
}
