package com.raldelio.utility;

public class LocationKeys {
	//Located street address
	public static String addressKey = "com.location.wifi";
	//Located or chosen city
	public static String cityKey = "com.lacationcity.wifi";
}
