/*
 * Lists the fixed server addresses: an upload host, an HTTPS API endpoint, three plain-HTTP API
 * endpoints, an address-refresh page and two video hosts.
 */
package com.eldevan.happy.twittergewe23x10ed.constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServerConstant {
	public static final String UploadApi = "http://203.0.113.1/";
	public static final String SSLApi = "https://api.service.example/vodapi.html";
	public static final String baseApi4 = "http://203.0.113.4/vodapi.html";
	public static final String baseApi2 = "http://203.0.113.2/vodapi.html";
	public static final String baseApi3 = "http://ns.service.example/vodapi.html";

	/**
	 * Wrapped in an ArrayList so the list's contents can change at runtime even though the field
	 * is final. It starts as baseApi2, baseApi3, baseApi4, and baseApi4 is also Const.MAIN_NET.
	 */
	public static final List<String> baseServerUrls = new ArrayList<>(Arrays.asList(baseApi2, baseApi3, baseApi4));

	public static final String getNewIp = "http://203.0.113.5/tiktok.html";
	public static final String pingVideo1Ip = "http://cdn.video.example/";
	public static final String pingVideo2Ip = "http://203.0.113.6:1999/";
}
