package com.raldelio.utility;

public class WifiPackageNames {
	//Location wifi package
	public static String locationWifiPackage = "com.location.wifi";
	//City wifi package 
	public static String cityWifiPackage = "com.lacationcity.wifi";
}
