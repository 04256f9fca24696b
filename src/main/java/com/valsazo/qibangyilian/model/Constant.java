package com.valsazo.qibangyilian.model;

/**
 * 常量
 */
public class Constant {

	/*** 密钥 */
	public static final String key = "YOUR_AES_KEY";
	/***秘钥*/
	public static final String xiangliang = "YOUR_AES_IV";

	/***应用ID*/
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/***跟php交互接口地址*/
	public static final String SERVER_URL = "http://www.shop.example/WebService/BarterWS.aspx?";
	/***后台地址*/
	public static final String SERVER_Img_URL = "http://zy.shop.example";
	/***网站地址*/
	public static final String WEB_URL = "http://www.shop.example";

	/***SharedPreferences名称*/
	public static final String SP_NAME = "settings";

	/***获取引导页图片*/
	public static final String GET_ADVERTISEMENT = "GetAdvertisingByTypeID";

	/***每日签到*/
	public static final String EveryDaySign = "EveryDaySign1";

	/***获取榜单*/
	public static final String GetRankingList = "GetRankingList";

	/***获取商家下的商品列表*/
	public static final String GetGoodsByBusinessID = "GetGoodsByBusinessID";

	/***获取商家*/
	public static final String GetBusinessByID = "GetBusinessByID";

	/***获取公告列表*/
	public static final String BusinessProduce = "BusinessProduce";

	/***获取商品详情*/
	public static final String GetGoodInfoByID = "GetGoodInfoByID";

	/***添加收藏*/
	public static final String AddGoodsCollection = "AddGoodsCollection";

	/***获取收藏*/
	public static final String GetGoodsCollection = "GetGoodsCollection";

	/***收藏商家*/
	public static final String GetBusinessCollection = "GetBusinessCollection";

	/***商品分享*/
	public static final String ShareBusiness = "ShareBusiness";

	/***通过商品类别获取商品*/
	public static final String GetGoodsByTypeID = "GetGoodsByTypeID";

	/***1马币等于多少rmb*/
	public static final int MaToRmbBiLi = 1;

	/***获取个人所在板块商品*/
	public static final String GetBuluoArea = "GetBuluoArea";

	/***获取板块商品列表*/
	public static final String GetBuluoAreaGoodsList = "GetBuluoAreaGoodsList";
}
