/*
 * Keeps one process-wide address string, empty until setAddress replaces it.
 */
package com.raldelio.activity.state;

public class SessionHolder {
	public static String address = "";
	public static String getAddress() {
		return address;
	}
	public static void setAddress(String address) {
		SessionHolder.address = address;
	}

	
}
