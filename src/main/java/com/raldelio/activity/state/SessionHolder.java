package com.raldelio.activity.state;

public class SessionHolder {
	public static String value = "";
	public static String getValue() {
		return value;
	}
	public static void setValue(String value) {
		SessionHolder.value = value;
	}

	
}
