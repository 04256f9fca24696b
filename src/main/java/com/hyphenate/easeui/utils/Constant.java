/*
 * Collects shared constants: server base addresses, two strings named key and xiangliang, APP_ID,
 * SP_NAME, and request operation names. Most operation constants hold their own field name as
 * their value, but EveryDaySign maps to "EveryDaySign1" and GET_ADVERTISEMENT maps to
 * "GetAdvertisingByTypeID". Being static final strings and ints, they are inlined into callers at
 * compile time, so after an edit those callers must be rebuilt.
 */
package com.hyphenate.easeui.utils;

public class Constant {

    /**
     * Ends with '?', so a query string can be appended directly; WEB_URL below is the same host
     * and port without the service path.
     */
    public static final String SERVER_URL ="http://203.0.113.10:8001/WebService/BarterWS.aspx?";
    public static final String SERVER_Img_URL = "http://img.example";
    public static final String WEB_URL ="http://203.0.113.10:8001";

	public static final String key = "REPLACE_WITH_KEY";
	public static final String xiangliang = "REPLACE_WITH_IV_";
	// 商家产品
	public static final String BusinessProduce="BusinessProduce";
	// 每日签名注册帐号
	public static final String EveryDaySign="EveryDaySign1";
	// 获取商家详情
	public static final String GetBusinessByID="GetBusinessByID";
	// 获取商品列表
	public static final String GetGoodsByTypeID="GetGoodsByTypeID";
	// 获取商品详情
	public static final String GetGoodInfoByID="GetGoodInfoByID";
	// 获取广告
	public static final String GET_ADVERTISEMENT = "GetAdvertisingByTypeID";
	// 获取商家所有分类产品
	public static final String GetGoodsByBusinessID="GetGoodsByBusinessID";
	// 商家添加收藏
	public static final String AddGoodsCollection="AddGoodsCollection";
	// 获取用户商品收藏列表
	public static final String GetGoodsCollection="GetGoodsCollection";
	// 获取用户商家收藏列表
    public static final String GetBusinessCollection="GetBusinessCollection";
    // 获取网点
	public static final String GetBuluoArea="GetBuluoArea";
	// 获取对应网点商品
	public static final String GetBuluoAreaGoodsList="GetBuluoAreaGoodsList";
	// 分享返玛
    public static final String ShareBusiness="ShareBusiness";
    // 等级
    public static final String GetRankingList="GetRankingList";
	public static final String APP_ID = "YOUR_APP_ID";
	// 马币与人民币比例
	public static final int MaToRmbBiLi=1;
	public static final String SP_NAME="settings";

}
