/*
 * Groups string constants; the three ADD_DEVICE values each equal their own field name, so
 * matching by text or by constant gives the same result.
 */
package com.valsazo.qibangyilian.model;

public class Constants {
	// 密钥
	public static final String API_KEY ="YOUR_WECHAT_PAY_API_KEY";

	// 商户号
	public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
	// 应用ID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	public final static String ADD_DEVICE_DISCOVER="ADD_DEVICE_DISCOVER";
	public final static String ADD_DEVICE_INPUT="ADD_DEVICE_INPUT";
	public final static String ADD_DEVICE_SCAN="ADD_DEVICE_SCAN";
}
