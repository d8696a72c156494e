/*
 * Holds app-wide constants: the default API address taken from ServerConstant, a log tag, an IM
 * app id, a password length, size units, and the device serial read when the class loads.
 */
package com.eldevan.happy.twittergewe23x10ed.constant;

import android.os.Build;

public class Const {
	public static final String MAIN_NET = ServerConstant.baseApi4;
	public static final String TAG = "SheDaDaApp";
	public static final int IM_SDK_APP_ID = 20001128;
	public static final int PASSWORD_LENGTH = 8;
	public static final long ONE_KB = 1024;
	/**
	 * Sizes are long so the products stay exact: ONE_MB = 1024 × 1024 = 1,048,576, and
	 * ONE_HUNDRED_MB = 104,857,600.
	 */
	public static final long ONE_MB = ONE_KB * ONE_KB;
	public static final long ONE_HUNDRED_MB = 100 * ONE_MB;
	public static final String DEFAULT_DEVICE_UUID = "000000000000000";
	public static final String SERIAL_ID = Build.SERIAL; // 设备序列号
	public static final String E_IMG0000 = "IMG0000"; // 上傳img名稱用

	// 本地保存用户数据:key key
	public final class UserInfo {
		public static final String HEAD_IMAGE = "user_head_uri";
	}
}
