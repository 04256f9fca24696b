/*
 * Builds a query URL for one .aspx web-service page and starts a request with it, one static
 * method per server operation. Each method puts the operation name after method= and appends its
 * arguments as name=value pairs. It then creates a new baseRequest, stores it in the shared static
 * field and calls StartRequest with the caller's RequestInterface, the URL, the Context and a
 * label string. None of the methods returns a value, so a response can reach the caller only
 * through what StartRequest does with the RequestInterface. Java string concatenation turns
 * numbers and booleans into text and a null argument into the four letters null, and only a few
 * arguments pass through Uri.encode.
 */
package com.valsazo.qibangyilian.tool;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * 此类用于管理所有服务器请求
 */
public class RequestClass {
    /**
     * Every method writes a fresh baseRequest here and calls StartRequest on it straight away, so
     * after any call this field refers to the request most recently started through this class.
     */
    private static baseRequest mBaseRequest = null;

    //合伙人/代理上传保备
    public static void AgentOrHeHuoRenBaoBei(RequestInterface mRequestInterface, String uid, String BaoBeiPhone, String UType, String BaoBeiType, Context context) {
        // The four values are appended without encoding, so each must already be valid query text.
        // A null uid yields UID=null, because Java concatenation turns null into that text.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentOrHeHuoRenBaoBei" + "&UID=" + uid + "&BaoBeiPhone=" + BaoBeiPhone + "&UType=" + UType + "&BaoBeiType=" + BaoBeiType;
        // Each call builds its own baseRequest instead of reusing one, and the assignment replaces
        // whatever an earlier call left in the shared field.
        mBaseRequest = new baseRequest();
        // The fourth argument is a label string. Here, as in most methods, it equals the server
        // method name after method=. The places where it differs are noted below.
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentOrHeHuoRenBaoBei");
    }

    //合伙人/代理获取所有保备
    public static void AgentOrHeHuoRenGetBaoBeiList(RequestInterface mRequestInterface, String uid, Context context) {
        // Only the user id is sent. An empty uid still produces the key, with nothing after UID=.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentOrHeHuoRenGetBaoBeiList" + "&UID=" + uid;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentOrHeHuoRenGetBaoBeiList");
    }

    //获取保备地区代理和人才库
    public static void GetBaoBeiAreaAgentAndRenCaiKu(RequestInterface mRequestInterface, String uid, String OpType, Context context) {
        // OpType is forwarded as text with no check in this class, so the caller must pass a value
        // the server accepts.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBaoBeiAreaAgentAndRenCaiKu" + "&UID=" + uid + "&OpType=" + OpType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBaoBeiAreaAgentAndRenCaiKu");
    }

    //取消保备
    public static void CancelBaoBei(RequestInterface mRequestInterface, String BaoBeiId, String UID, Context context) {
        // BaoBeiId comes before UID in this query, the reverse of the Java parameter order. Both
        // are Strings, so arguments passed in the wrong order would still compile.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CancelBaoBei" + "&BaoBeiId=" + BaoBeiId + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CancelBaoBei");
    }

    //根据类型获取广告
    public static void GetAdvertisingByTypeID(RequestInterface mRequestInterface, String TypeID, String City, String Area, String UID, Context context) {
        // City and Area are appended raw, so a place name with spaces or non-ASCII characters
        // enters the URL unencoded. The search methods further down wrap their keyword in
        // Uri.encode instead.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetAdvertisingByTypeID" + "&TypeID=" + TypeID + "&City=" + City + "&Area=" + Area + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetAdvertisingByTypeID");
    }

    //签到
    public static void getJsonEveryDaySign(RequestInterface mRequestInterface, String UID, Context context) {
        // The server method is EveryDaySign1 while the Java name is getJsonEveryDaySign, and the
        // label follows the server name rather than the Java one.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=EveryDaySign1" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "EveryDaySign1");
    }

    //   分享商家
    public static void getShareBusiness(RequestInterface mRequestInterface, String UID, Context context) {
        // The request carries the user id alone; no business or goods id is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=ShareBusiness" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "ShareBusiness");
    }

    //   获取阿里云认证Token
    public static void AliYunDescribeVerifyToken(RequestInterface mRequestInterface, String UID, Context context) {
        // Sends only UID. AliyunDescribeVerifyResult below adds a BizId, and this class keeps no
        // state linking the two calls, so a caller must hold any value it needs between them.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AliYunDescribeVerifyToken" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AliYunDescribeVerifyToken");
    }

    //   获取阿里云认证结果
    public static void AliyunDescribeVerifyResult(RequestInterface mRequestInterface, String UID, String BizId, Context context) {
        // The server method and label are spelled Aliyun here but AliYun in the token call above,
        // and each is sent exactly as written, case included.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AliyunDescribeVerifyResult" + "&UID=" + UID + "&BizId=" + BizId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AliyunDescribeVerifyResult");
    }

    //   合伙代理获取体验商家申请列表
    public static void AgentHeHuoRenGetExperienceBusinessList(RequestInterface mRequestInterface, String UID, int PageIndex, int PageSize, Context context) {
        // PageIndex and PageSize are ints written as decimal text, so page 2 of 20 items adds
        // PageIndex=2&PageSize=20. There is no range check, so zero or negative values reach the
        // server unchanged.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentHeHuoRenGetExperienceBusinessList" + "&UID=" + UID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentHeHuoRenGetExperienceBusinessList");
    }

    //    合伙代理审核体验申请
    public static void AgentExamineExperienceApply(RequestInterface mRequestInterface, String ApplyId, String Status, String Remark, Context context) {
        // Remark is appended unencoded, so it must not contain '&', '=', '#' or spaces if it is to
        // arrive as one intact value. ApplyId and Status are plain strings too.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentExamineExperienceApply" + "&ApplyId=" + ApplyId + "&Status=" + Status + "&Remark=" + Remark;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentExamineExperienceApply");
    }

    //    合伙人添加体验商家
    public static void AgentHeHuoRenOpenExperienceBusiness(RequestInterface mRequestInterface, String HeHuoRenId, String BusinessPhone, Context context) {
        // The business is identified by BusinessPhone rather than by an id, and HeHuoRenId names
        // the party adding it.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentHeHuoRenOpenExperienceBusiness" + "&HeHuoRenId=" + HeHuoRenId + "&BusinessPhone=" + BusinessPhone;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentHeHuoRenOpenExperienceBusiness");
    }

    //    获取协议
    public static void GetAgreement(RequestInterface mRequestInterface, String OpType, Context context) {
        // OpType alone selects the agreement. No user id is sent, so every caller passing the same
        // OpType builds the identical URL.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetAgreement" + "&OpType=" + OpType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetAgreement");
    }

    //    系统公共设置
    public static void SystemCommonSetting(RequestInterface mRequestInterface, String SearchBusinessIsShowLaHeiBusiness, String UID, Context context) {
        // The flag travels as a String, so the caller chooses its exact text, such as true or 1;
        // nothing here converts or checks it.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=SystemCommonSetting" + "&SearchBusinessIsShowLaHeiBusiness=" + SearchBusinessIsShowLaHeiBusiness + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "SystemCommonSetting");
    }

    //    获取商家进驻资料进度
    public static void GetBusinessEnterZiLiaoProgressSpeed(RequestInterface mRequestInterface, String UID, Context context) {
        // A single-key request: only UID follows the method name.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBusinessEnterZiLiaoProgressSpeed" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBusinessEnterZiLiaoProgressSpeed");
    }

    //    排行榜
    public static void GetRankingList(RequestInterface mRequestInterface, int Type, int PageIndex, int PageSize, String opType, Context context) {
        // Type is an int while opType is a String. The opType key starts with a lower-case o,
        // unlike the OpType spelling used elsewhere, and goes out exactly as written.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetRankingList" + "&Type=" + Type + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&opType=" + opType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetRankingList");
    }

    //商家商品列表信息
    public static void GetGoodsByBusinessID(RequestInterface mRequestInterface, String BID, int PageIndex, int PageSize, boolean IsAsc, String OrderBy, String CustomGoodsTypeId, Context context) {
        // IsAsc is a boolean, so it becomes the literal text true or false, for example
        // IsAsc=false. OrderBy and CustomGoodsTypeId are appended raw.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetGoodsByBusinessID" + "&BID=" + BID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&IsAsc=" + IsAsc + "&OrderBy=" + OrderBy + "&CustomGoodsTypeId=" + CustomGoodsTypeId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetGoodsByBusinessID");
    }

    //获取合伙人圈子
    public static void GetHeHuoRenCircle(RequestInterface mRequestInterface, String UID, int PageIndex, int PageSize, Context context) {
        // Paging follows the usual int-to-text rule: PageIndex 1 and PageSize 10 give
        // PageIndex=1&PageSize=10.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetHeHuoRenCircle" + "&UID=" + UID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetHeHuoRenCircle");
    }

    //合伙人获取自己创建和关联商家列表
    public static void GetHeHuoRenBusinessList(RequestInterface mRequestInterface, String HeHuoRenId, int PageIndex, int PageSize, String OpType, Context context) {
        // The first key is HeHuoRenId rather than UID, and OpType is passed through as text after
        // the two paging ints.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetHeHuoRenBusinessList" + "&HeHuoRenId=" + HeHuoRenId + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&OpType=" + OpType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetHeHuoRenBusinessList");
    }

    //合伙人拉黑商家
    public static void HeHuoRenLaHeiBusiness(RequestInterface mRequestInterface, String UID, String SJID, String OpType, String UType, Context context) {
        // SJID is placed before UID in the query, while the Java signature takes UID first. OpType
        // and UType are free strings forwarded unchanged.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=HeHuoRenLaHeiBusiness" + "&SJID=" + SJID + "&UID=" + UID + "&OpType=" + OpType + "&UType=" + UType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "HeHuoRenLaHeiBusiness");
    }

    //获取商家介绍
    public static void GetBusinessProduce(RequestInterface mRequestInterface, String SJID, String UID, Context context) {
        // The Java name is GetBusinessProduce, but both the server method and the label are
        // BusinessProduce.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessProduce" + "&SJID=" + SJID + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessProduce");
    }

    //    根据id获取商家详情
    public static void GetBusinessByID(RequestInterface mRequestInterface, String BID, String UID, Context context) {
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBusinessByID" + "&BID=" + BID + "&UID=" + UID;
        // Writes the full URL, all parameter values included, to the Android info log under the
        // tag GetBusinessByID before the request starts.
        Log.i("GetBusinessByID", "GetBusinessByID: " + url);
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBusinessByID");
    }

    //获取订单列表
    public static void GetOrderList(RequestInterface mRequestInterface, String OrderState, String UID, int PageIndex, int PageSize, String DeliverGoods, String Type, Context context) {
        // Mixed types: OrderState, DeliverGoods and Type are strings passed through, while the two
        // paging ints become decimal text.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetOrderList" + "&OrderState=" + OrderState + "&UID=" + UID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&DeliverGoods=" + DeliverGoods + "&Type=" + Type;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetOrderList");
    }


    //获取部落圈地区点
    public static void GetBuluoArea(RequestInterface mRequestInterface, int PageIndex, int PageSize, String UID, Context context) {
        // UID comes last here, after the paging values, while the Java signature also lists it
        // after them.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBuluoArea" + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBuluoArea");
    }

    //获取部落圈地区商品列表
    public static void GetBuluoAreaGoodsList(RequestInterface mRequestInterface, String OrderBy, boolean IsAsc, float BaiduX, int PageIndex, String BuluoAreaId, float BaiduY, Context context) {
        // PageSize is fixed at 10 inside the string, so callers choose only PageIndex. BaiduX and
        // BaiduY go through Float.toString, so 116.40f appears as 116.4, and magnitudes of ten
        // million or more switch to forms like 1.0E7. In the signature the two floats are third
        // and sixth with other arguments between them.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBuluoAreaGoodsList" + "&PageSize=10&PageIndex=" + PageIndex + "&OrderBy=" + OrderBy + "&IsAsc=" + IsAsc + "&BaiduX=" + BaiduX + "&BaiduY=" + BaiduY + "&BuluoAreaId=" + BuluoAreaId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBuluoAreaGoodsList");
    }


    //    根据商品类别获取商品
    public static void getGoodsByTypeID(RequestInterface mRequestInterface, String GTID, String Area, String City, int PageIndex, int PageSize, boolean IsAsc, String OrderBy, String FromType, Context context) {
        // The Java signature takes Area before City, the reverse of GetAdvertisingByTypeID. Both
        // are Strings, so swapping them compiles silently but sends each value under the other
        // key.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetGoodsByTypeID" + "&GTID=" + GTID + "&Area=" + Area + "&City=" + City + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&IsAsc=" + IsAsc + "&OrderBy=" + OrderBy + "&FromType=" + FromType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetGoodsByTypeID");
    }

    //根据id获取商品详情
    public static void getGoodInfoByID(RequestInterface mRequestInterface, String GID, String Uid, Context context) {
        // The user id key is spelled Uid here, not UID, and the value is the method's second
        // argument.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetGoodInfoByID" + "&GID=" + GID + "&Uid=" + Uid;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetGoodInfoByID");
    }

    //根据id获取商品详情
    public static void GetGoodInfoByGoodID(RequestInterface mRequestInterface, String GID, Context context) {
        // Calls the same server method, GetGoodInfoByID, as getGoodInfoByID but sends no user id
        // at all.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetGoodInfoByID" + "&GID=" + GID;
        mBaseRequest = new baseRequest();
        // The label GetGoodInfoByGoodID differs from the server method name, so this request and
        // getGoodInfoByID's carry different labels for the same operation.
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetGoodInfoByGoodID");
    }

    //收藏商品
    public static void getAddGoodsCollection(RequestInterface mRequestInterface, String UID, String GoodsId, Context context) {
        // Each call sends the pair once. Calling twice sends two identical requests, and this
        // class does nothing to prevent or merge duplicates.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AddGoodsCollection" + "&UID=" + UID + "&GoodsId=" + GoodsId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AddGoodsCollection");
    }

    //    获取所有商品收藏
    public static void getGoodsCollection(RequestInterface mRequestInterface, String UID, int PageIndex, int PageSize, Context context) {
        // A paged collection fetch; PageIndex 3 with PageSize 15 adds PageIndex=3&PageSize=15.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetGoodsCollection" + "&UID=" + UID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetGoodsCollection");
    }

    //    获取我的账户信息
    public static void getMyAccountInfo(RequestInterface mRequestInterface, String UID, String SJID, Context context) {
        // Both UID and SJID are required and sent together; a null for either becomes the text
        // null.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetMyAccountInfo" + "&UID=" + UID + "&SJID=" + SJID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetMyAccountInfo");
    }

    //    我的账户-升级清算卡(支付)
    public static void PayBusinessLiquidationDiscountCardOrder(RequestInterface mRequestInterface, String OrderNumber, String PayType, Context context) {
        // Takes an existing OrderNumber and a PayType string; this call creates no order itself.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=PayBusinessLiquidationDiscountCardOrder" + "&OrderNumber=" + OrderNumber + "&PayType=" + PayType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "PayBusinessLiquidationDiscountCardOrder");
    }

    //    获取所有商家收藏
    public static void getBusinessCollection(RequestInterface mRequestInterface, String UID, int PageIndex, int PageSize, Context context) {
        // Built the same way as getGoodsCollection, but it names the GetBusinessCollection server
        // method.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBusinessCollection" + "&UID=" + UID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBusinessCollection");
    }

    //    添加地址
    public static void getAddAddress(RequestInterface mRequestInterface, String UID, String Address, String UserName, String tel, String Memo, Context context) {
        // The literal %23 after Address is the percent-encoding of '#', so the server decodes
        // Address as the caller's text plus a trailing '#': Road1 arrives as Road1#. Only Memo
        // goes through Uri.encode; Address, UserName and tel are appended as given.
        String url = ("http://www.barter.example/WebService/BarterWS.aspx?method=AddAddress" + "&UID=" + UID + "&Address=" + Address + "%23&UserName=" + UserName + "&tel=" + tel + "&Memo=" + Uri.encode(Memo));
        mBaseRequest = new baseRequest();
        // An empty label is passed here, where the other methods pass a method name.
        mBaseRequest.StartRequest(mRequestInterface, url, context, "");
    }

    //    增加商家收藏
    public static void addBusinessCollection(RequestInterface mRequestInterface, String UID, String SJId, Context context) {
        // The key is SJId with a lower-case d, unlike the SJID spelling used elsewhere, and it is
        // sent exactly as written.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AddBusinessCollection" + "&UID=" + UID + "&SJId=" + SJId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AddBusinessCollection");
    }


    //    商家获取自定义商品类别
    public static void BusinessGetCustomGoodsType(RequestInterface mRequestInterface, String UID, String Type, Context context) {
        // Type is passed through as text next to UID, so each Type value the caller uses builds a
        // distinct URL.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessGetCustomGoodsType" + "&UID=" + UID + "&Type=" + Type;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessGetCustomGoodsType");
    }

    //    商家编辑自定义商品类别
    public static void BusinessUpdateCustomGoodsType(RequestInterface mRequestInterface, String TypeId, String TypeName, Context context) {
        // Renames the category given by TypeId. TypeName is appended unencoded, so a name
        // containing spaces or '&' must be made query-safe beforehand.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessUpdateCustomGoodsType" + "&TypeId=" + TypeId + "&TypeName=" + TypeName;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessUpdateCustomGoodsType");
    }

    //    商家删除自定义商品类别
    public static void BusinessDeleteCustomGoodsType(RequestInterface mRequestInterface, String TypeId, Context context) {
        // Only TypeId is sent. The request names no owner, so deletion is keyed entirely on that
        // id.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessDeleteCustomGoodsType" + "&TypeId=" + TypeId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessDeleteCustomGoodsType");
    }

    //    商家添加自定义商品类别
    public static void BusinessCustomGoodsType(RequestInterface mRequestInterface, String UID, String TypeName, Context context) {
        // Creating a category sends UID and TypeName but no TypeId; BusinessUpdateCustomGoodsType
        // and BusinessDeleteCustomGoodsType are the calls that take one.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessCustomGoodsType" + "&UID=" + UID + "&TypeName=" + TypeName;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessCustomGoodsType");
    }

    //    商家账户信息
    public static void getSJAccount(RequestInterface mRequestInterface, String SJID, Context context) {
        // The business account lookup is keyed only by SJID, with no user id.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetSJAccount" + "&SJID=" + SJID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetSJAccount");
    }

    //    扫码领取清算卡
    public static void DeductionBusinessLiquidationMa(RequestInterface mRequestInterface, String OrderNumber, Context context) {
        // OrderNumber is the only value, appended as given.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DeductionBusinessLiquidationMa" + "&OrderNumber=" + OrderNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DeductionBusinessLiquidationMa");
    }

    //    商家申请清算
    public static void BusinessApplyLiquidation(RequestInterface mRequestInterface, String UID, String Discount, String CardEdu, String CardNum, String IsCoupon, String CouponEdu, String ElectronicTicketNum, String OfflineTicketNum, Context context) {
        // All eight values after UID are Strings, so amounts such as Discount or CardEdu keep
        // whatever form the caller uses, for example 0.95 versus 95, with no numeric conversion
        // here.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessApplyLiquidation" + "&UID=" + UID + "&Discount=" + Discount + "&CardEdu=" + CardEdu + "&CardNum=" + CardNum + "&IsCoupon=" + IsCoupon + "&CouponEdu=" + CouponEdu + "&ElectronicTicketNum=" + ElectronicTicketNum + "&OfflineTicketNum=" + OfflineTicketNum;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessApplyLiquidation");
    }

    //    库存选择型号列表
    public static void GetGoodsModelList(RequestInterface mRequestInterface, String GoodsId, Context context) {
        // Sends GoodsId alone; the model list comes back only through the callback.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetGoodsModelList" + "&GoodsId=" + GoodsId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetGoodsModelList");
    }

    //    商品入库出库，修改库存
    public static void YiYiShopGoodsComeOrOutManage(RequestInterface mRequestInterface, String GoodsId, String FlowType, String ModelId, String Remark, Context context) {
        // FlowType and ModelId travel with GoodsId, and Remark is appended unencoded after them.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=YiYiShopGoodsComeOrOutManage" + "&GoodsId=" + GoodsId + "&FlowType=" + FlowType + "&ModelId=" + ModelId + "&Remark=" + Remark;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "YiYiShopGoodsComeOrOutManage");
    }

    //    合伙人获取提货申请列表
    public static void HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList(RequestInterface mRequestInterface, String UID, int PageIndex, int PageSize, String UType, Context context) {
        // The long server method name and the label are identical strings, so renaming the
        // operation means changing both literals together.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList" + "&UID=" + UID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&UType=" + UType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "HehuoRenOriginatorGetHeHuoRenTakeDeliveryApplyList");
    }

    //    商品出入库记录
    public static void YiYiShopGoodsComeOrOutRecord(RequestInterface mRequestInterface, String GoodsId, int PageIndex, int PageSize, Context context) {
        // A paged record query for one GoodsId, with the same int-to-text paging rule as the other
        // lists.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=YiYiShopGoodsComeOrOutRecord" + "&GoodsId=" + GoodsId + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "YiYiShopGoodsComeOrOutRecord");
    }

    //    创建借马币订单
    public static void creareBorrowMaOrder(RequestInterface mRequestInterface, String UID, float BorrowMa, String BorroqMaFee, String Phone, Context context) {
        // BorrowMa is a float printed by Float.toString, so 500f becomes 500.0 and 0.1f becomes
        // 0.1. BorroqMaFee, spelled with a q, and the server method CreareBorrowMaOrder are sent
        // exactly as written.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CreareBorrowMaOrder" + "&UID=" + UID + "&BorrowMa=" + BorrowMa + "&BorroqMaFee=" + BorroqMaFee + "&Phone=" + Phone;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CreareBorrowMaOrder");
    }

    //    借马币订单支付宝支付
    public static void borrowMaAliPay(RequestInterface mRequestInterface, String OrderNumber, Context context) {
        // One of three payment calls for the same kind of order; each sends only the order number
        // and differs in the server method it names.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BorrowMaAliPay" + "&OrderNumber=" + OrderNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BorrowMaAliPay");
    }

    //    借马币订单余额支付
    public static void borrowMaYuePay(RequestInterface mRequestInterface, String OrderNumber, Context context) {
        // Balance-payment counterpart of borrowMaAliPay, with the same single OrderNumber key.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BorrowMaYuePay" + "&OrderNumber=" + OrderNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BorrowMaYuePay");
    }

    //    借马币订单微信支付
    public static void borrowMaWeixinPay(RequestInterface mRequestInterface, String OrderNumber, Context context) {
        // The key here is orderNumber with a lower-case o, while borrowMaAliPay and borrowMaYuePay
        // use OrderNumber. Changing its spelling changes what the server receives.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BorrowMaWeixinPay" + "&orderNumber=" + OrderNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BorrowMaWeixinPay");
    }

    //    校验交易密码
    public static void checkMyTradePassword(RequestInterface mRequestInterface, String UID, String TradePassword, Context context) {
        // The password text is sent with UID. The outcome of the check is available only through
        // the callback, because this method returns nothing.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CheckMyTradePassword" + "&UID=" + UID + "&TradePassword=" + TradePassword;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CheckMyTradePassword");
    }

    //    -----------------------------------下单----------------------------------------
    public static void GenerateOrder(RequestInterface mRequestInterface, String UID, String remark, String Consignee, String ConsigneePhone, String ConsigneeAddress, String DiscountId, float BackMaMaxRate, float BaiduX, float BaiduY, String IsArea, String OrderInfo, String IsBuluoArea, String IsCanUseLiquidationDiscountCard, Context context) {
        // After concatenation replaceAll swaps every space in the whole URL for %20, so a remark
        // of gift wrap arrives as gift%20wrap; other characters such as '&' are untouched. The
        // floats BackMaMaxRate, BaiduX and BaiduY pass through Float.toString first, so 0.3f
        // appears as 0.3.
        String url = ("http://www.barter.example/WebService/BarterWS.aspx?method=GenerateOrder" + "&UID=" + UID + "&remark=" + remark + "&OrderInfo=" + OrderInfo + "&Consignee=" + Consignee + "&ConsigneePhone=" + ConsigneePhone + "&ConsigneeAddress=" + ConsigneeAddress + "&DiscountId=" + DiscountId
                + "&BackMaMaxRate=" + BackMaMaxRate + "&BaiduX=" + BaiduX + "&BaiduY=" + BaiduY + "&IsArea=" + IsArea + "&IsBuluoArea=" + IsBuluoArea + "&IsCanUseLiquidationDiscountCard=" + IsCanUseLiquidationDiscountCard).replaceAll(" ", "%20").replaceAll(" ", "%20");
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GenerateOrder");
    }

    //   购物车下单
    public static void getGenerateOrder1(RequestInterface mRequestInterface, String UID, String remark, String Consignee, String ConsigneePhone, String ConsigneeAddress, String DiscountId, float BackMaMaxRate, float BaiduX, float BaiduY, String IsArea, String OrderInfo,String IsBuluoArea, Context context) {
        // Built the same way as GenerateOrder, space replacement included, but it names the
        // GenerateOrder1 server method and sends no IsCanUseLiquidationDiscountCard value.
        String url = ("http://www.barter.example/WebService/BarterWS.aspx?method=GenerateOrder1" + "&UID=" + UID + "&remark=" + remark + "&OrderInfo=" + OrderInfo + "&Consignee=" + Consignee + "&ConsigneePhone=" + ConsigneePhone + "&ConsigneeAddress=" + ConsigneeAddress + "&DiscountId=" + DiscountId
                + "&BackMaMaxRate=" + BackMaMaxRate + "&BaiduX=" + BaiduX + "&BaiduY=" + BaiduY + "&IsArea=" + IsArea + "&IsBuluoArea=" + IsBuluoArea).replaceAll(" ", "%20").replaceAll(" ", "%20");
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GenerateOrder1");
    }

    //   兑换专区下单
    public static void getDuiHuanGenerateOrder1(RequestInterface mRequestInterface, String UID, String remark, String DiscountId, String IsHelpBuy, String HelpBuyUID, float BackMaMaxRate, float BaiduX, float BaiduY, String IsArea, String OrderInfo, String IsBuluoArea,String IsCanUseLiquidationDiscountCard, Context context) {
        // Names the GenerateOrder server method but sends Consignee, ConsigneePhone and
        // ConsigneeAddress with empty values and adds IsHelpBuy and HelpBuyUID. No space
        // replacement is applied, so spaces in remark or OrderInfo stay as spaces.
        String url = ("http://www.barter.example/WebService/BarterWS.aspx?method=GenerateOrder" + "&UID=" + UID + "&remark=" + remark + "&OrderInfo=" + OrderInfo + "&Consignee=" + "&ConsigneePhone=" + "&ConsigneeAddress=" + "&DiscountId=" + DiscountId + "&IsHelpBuy=" + IsHelpBuy + "&HelpBuyUID=" + HelpBuyUID
                + "&BackMaMaxRate=" + BackMaMaxRate + "&BaiduX=" + BaiduX + "&BaiduY=" + BaiduY + "&IsArea=" + IsArea + "&IsBuluoArea=" + IsBuluoArea +"&IsCanUseLiquidationDiscountCard="+IsCanUseLiquidationDiscountCard);
        mBaseRequest = new baseRequest();
        // The label DuiHuanGenerateOrder1 differs from GenerateOrder's label even though both
        // calls reach the same server method.
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DuiHuanGenerateOrder1");
    }

    //    获取默认地址
    public static void getMyDefaultAddress(RequestInterface mRequestInterface, String UID, Context context) {
        // Sends UID alone; only the server decides which address counts as the default.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetMyDefaultAddress" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetMyDefaultAddress");
    }

    //    获取用户信息
    public static void getUserInfoByID(RequestInterface mRequestInterface, String UID, Context context) {
        // A single-key user lookup. The label matches the server method GetUserInfoByID, while
        // GetUserInfoByIDs further down uses its own name.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetUserInfoByID" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetUserInfoByID");
    }

    //    消费者获取交易订单详情
    public static void GetExchangeOrderDetail(RequestInterface mRequestInterface, String ConsumerNumber, String SJID, String TYPE, Context context) {
        // The type key is written in capitals, TYPE, and goes out that way.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetExchangeOrderDetail" + "&ConsumerNumber=" + ConsumerNumber + "&SJID=" + SJID + "&TYPE=" + TYPE;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetExchangeOrderDetail");
    }

    //    完结交易订单
    public static void FinishedExchangeOrder(RequestInterface mRequestInterface, String ConsumerNumber, Context context) {
        // Keyed by ConsumerNumber, the same identifier that GetExchangeOrderDetail and
        // RefundExchangeOrder take.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=FinishedExchangeOrder" + "&ConsumerNumber=" + ConsumerNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "FinishedExchangeOrder");
    }

    //    获取订单详情
    public static void OrderDetail(RequestInterface mRequestInterface, String UID, String OrderID, String Type, Context context) {
        // The Type argument is sent under the lower-case key type, not Type.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=OrderDetail" + "&UID=" + UID + "&OrderID=" + OrderID + "&type=" + Type;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "OrderDetail");
    }

    //    根据订单Id获取订单详情
    public static void GetOrderDetail(RequestInterface mRequestInterface, String UID, String OrderID, Context context) {
        // Uses the same UID and OrderID keys as OrderDetail but names a different server method
        // and sends no type.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetOrderDetail" + "&UID=" + UID + "&OrderID=" + OrderID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetOrderDetail");
    }

    //    获取消费者每种待办事项数量
    public static void GetExchangeOrderStateNum(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent; the counts come back through the callback.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetExchangeOrderStateNum" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetExchangeOrderStateNum");
    }

    //    优惠买单马币支付
    public static void FreePayYuePayRequest(RequestInterface mRequestInterface, String OrderNumber, String UID, Context context) {
        // The first of three payment calls for the same order, each sending OrderNumber then UID
        // and differing only in the server method.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=FreePayYuePayRequest" + "&OrderNumber=" + OrderNumber + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "FreePayYuePayRequest");
    }

    //    优惠买单人民币支付宝支付请求
    public static void GetFreePayAlipayRequest(RequestInterface mRequestInterface, String OrderNumber, String UID, Context context) {
        // Same two keys as FreePayYuePayRequest; only the server method name changes.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetFreePayAlipayRequest" + "&OrderNumber=" + OrderNumber + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetFreePayAlipayRequest");
    }

    //    优惠买单人民币支付微信支付请求
    public static void FreePayWeixinPayRequest(RequestInterface mRequestInterface, String OrderNumber, String UID, Context context) {
        // Third variant of the same pair of keys; the label again equals the server method name.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=FreePayWeixinPayRequest" + "&OrderNumber=" + OrderNumber + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "FreePayWeixinPayRequest");
    }

    //    获取客服信息
    public static void GetCustomerFee(RequestInterface mRequestInterface, Context context) {
        // No parameters besides method, so every call builds exactly the same URL.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetCustomerFee";
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetCustomerFee");
    }

    //    商家申请贷款
    public static void BusinessApplyloanGoods(RequestInterface mRequestInterface, String UID, String ApplyQuota, String AgentHehuorenUserName, Context context) {
        // ApplyQuota is a String, so the amount keeps the caller's formatting.
        // AgentHehuorenUserName is appended raw.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessApplyloanGoods" + "&UID=" + UID + "&ApplyQuota=" + ApplyQuota + "&AgentHehuorenUserName=" + AgentHehuorenUserName;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessApplyloanGoods");
    }

    //    获取我的免单买单列表
    public static void GetMyFreeOrderList(RequestInterface mRequestInterface, String UID, int PageIndex, int PageSize, String OrderType, Context context) {
        // OrderType is passed through as text after the paging ints.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetMyFreeOrderList" + "&UID=" + UID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&OrderType=" + OrderType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetMyFreeOrderList");
    }

    //    商家优惠买单列表
    public static void FreePayOrderList(RequestInterface mRequestInterface, String SJID, int PageIndex, int PageSize, String OrderType, Context context) {
        // Same shape as GetMyFreeOrderList but keyed by SJID instead of UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=FreePayOrderList" + "&SJID=" + SJID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&OrderType=" + OrderType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "FreePayOrderList");
    }

    //    关于我们
    public static void GetAboutUs(RequestInterface mRequestInterface, Context context) {
        // A parameterless request; every call is identical.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetAboutUs";
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetAboutUs");
    }

    //    获取我的搜索记录
    public static void GetMySearchRecord(RequestInterface mRequestInterface, String UID, String sType, Context context) {
        // The key sType starts with a lower-case s and is sent as written.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetMySearchRecord" + "&UID=" + UID + "&sType=" + sType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetMySearchRecord");
    }


    //    拆礼物
    public static void OpenGift(RequestInterface mRequestInterface, String GId, String UId, Context context) {
        // The keys GId and UId, each ending in a lower-case d, are sent exactly as spelled.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=OpenGift" + "&GId=" + GId + "&UId=" + UId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "OpenGift");
    }

    //    普通用户登陆
    public static void OrdinaryUserLogin(RequestInterface mRequestInterface, String UserName, String PassWord, float BaiduX, float BaiduY, Context context) {
        // BaiduUserID and BaiduChannelID are always sent empty and BaiduDeviceType is fixed at 1
        // inside the string. Only UserName, PassWord and the two float coordinates vary, and a
        // coordinate of 0f appears as 0.0.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=OrdinaryUserLogin" + "&UserName=" + UserName + "&PassWord=" + PassWord + "&BaiduUserID=&BaiduChannelID=&BaiduDeviceType=1&BaiduX=" + BaiduX + "&BaiduY=" + BaiduY;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "OrdinaryUserLogin");
    }

    //    购买清算卡
    public static void BuyBusinessLiquidationDiscountCardOrder(RequestInterface mRequestInterface, String UID, String CardType, String CardNumber, Context context) {
        // CardType and CardNumber are Strings passed through with UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BuyBusinessLiquidationDiscountCardOrder" + "&UID=" + UID + "&CardType=" + CardType + "&CardNumber=" + CardNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BuyBusinessLiquidationDiscountCardOrder");
    }

    //    获取消费者的清算卡到期时间等信息
    public static void GetPersonLiquidationInfo(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetPersonLiquidationInfo" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetPersonLiquidationInfo");
    }

    //    商家修改商品自定义分类
    public static void UpdateBusinessGoodsCustomType(RequestInterface mRequestInterface, String GoodsId, String TypeId, Context context) {
        // Moves GoodsId to the category TypeId; neither value is encoded.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=UpdateBusinessGoodsCustomType" + "&GoodsId=" + GoodsId + "&TypeId=" + TypeId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "UpdateBusinessGoodsCustomType");
    }

    //    获取版本
    public static void GetVersion(RequestInterface mRequestInterface, Context context) {
        // A parameterless request.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetVersion";
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetVersion");
    }

    //    获取我的地址
    public static void GetMyAddress(RequestInterface mRequestInterface, String UID, Context context) {
        // Lists addresses for UID; DelAddress, UpAddress and UpDefaultAddress take one of the
        // returned ids as ID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetMyAddress" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetMyAddress");
    }

    //删除地址
    public static void DelAddress(RequestInterface mRequestInterface, String UID, String ID, Context context) {
        // The address is named by ID together with UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DelAddress" + "&UID=" + UID + "&ID=" + ID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DelAddress");
    }

    //获取用户消息列表
    public static void GetUserMessage(RequestInterface mRequestInterface, String UID, int PageIndex, int PageSize, Context context) {
        // Standard paging after UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetUserMessage" + "&UID=" + UID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetUserMessage");
    }

    //修改收货地址
    public static void UpAddress(RequestInterface mRequestInterface, String UID, String ID, String UserName, String tel, String Address, String Memo, Context context) {
        // Only Memo is encoded, so a memo of a b&c becomes a%20b%26c, while UserName, tel and
        // Address are appended as given. Unlike getAddAddress, no %23 follows Address, and the
        // Java signature puts Address after tel rather than second.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=UpAddress" + "&UID=" + UID + "&ID=" + ID + "&UserName=" + UserName + "&tel=" + tel + "&Address=" + Address + "&Memo=" + Uri.encode(Memo);
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "UpAddress");
    }

    //   获取积分记录
    public static void GetIntegralRecord(RequestInterface mRequestInterface, String UID, int PageIndex, int PageSize, Context context) {
        // Paged history for UID, with the same int-to-text rule.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetIntegralRecord" + "&UID=" + UID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetIntegralRecord");
    }

    //    获取每种待办事项数量
    public static void GetOrderStateNum(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetOrderStateNum" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetOrderStateNum");
    }

    //    获取商家每种待办事项数量
    public static void GetBusinessOrderStateNum(RequestInterface mRequestInterface, String UID, String Type, Context context) {
        // Type is passed through as text alongside UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBusinessOrderStateNum" + "&UID=" + UID + "&Type=" + Type;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBusinessOrderStateNum");
    }

    //    获取系统客户管理列表
    public static void GetSystemCustomerManage(RequestInterface mRequestInterface, String UID, String OpType, Context context) {
        // OpType is forwarded unchanged next to UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetSystemCustomerManage" + "&UID=" + UID + "&OpType=" + OpType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetSystemCustomerManage");
    }

    //    代理向系统借马币提交申请
    public static void AgentBorrowMa(RequestInterface mRequestInterface, String UID, String BorrowMoney, Context context) {
        // BorrowMoney is a String, so its formatting is up to the caller.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentBorrowMa" + "&UID=" + UID + "&BorrowMoney=" + BorrowMoney;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentBorrowMa");
    }

    //   获取币相关记录，method为接口名
    public static void getMyM(RequestInterface mRequestInterface, String metod, String UID, int PageIndex, int PageSize, String FlowType, Context context) {
        // metod is both compared and used as the server method name. A null metod throws
        // NullPointerException at equals, and only the exact string GetZhaocaiGuiRecord, case
        // included, takes the branch that adds FlowType.
        if (metod.equals("GetZhaocaiGuiRecord")) {//如果是招财柜
            // For GetZhaocaiGuiRecord with UID 7, page 1, size 10 and FlowType 2, the query ends
            // method=GetZhaocaiGuiRecord&UID=7&PageIndex=1&PageSize=10&FlowType=2.
            String url = "http://www.barter.example/WebService/BarterWS.aspx?method=" + metod + "&UID=" + UID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&FlowType=" + FlowType;
            mBaseRequest = new baseRequest();
            // Both branches pass the label getMyM rather than the server method name, so the label
            // alone does not show which record type was requested.
            mBaseRequest.StartRequest(mRequestInterface, url, context, "getMyM");
        } else {
            // Any other method name gets the same pairs without FlowType, so the FlowType argument
            // is not sent on this path.
            String url = "http://www.barter.example/WebService/BarterWS.aspx?method=" + metod + "&UID=" + UID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
            mBaseRequest = new baseRequest();
            mBaseRequest.StartRequest(mRequestInterface, url, context, "getMyM");
        }
    }

    //    提现
    public static void CarryMoney(RequestInterface mRequestInterface, String UID, String CarryType, String Money, Context context) {
        // Money is a String, so an amount like 100.50 keeps both decimals exactly as typed.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CarryMoney" + "&UID=" + UID + "&CarryType=" + CarryType + "&Money=" + Money;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CarryMoney");
    }

    //    检查支付宝与银行卡的信息是否完善
    public static void CheckAccountRelevantInfo(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent; the result comes back only through the callback.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CheckAccountRelevantInfo" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CheckAccountRelevantInfo");
    }

    //    支付订单
    public static void PayOrder1(RequestInterface mRequestInterface, String SerialNumber, String PayType, Context context) {
        // The order is identified by SerialNumber here, not by OrderNumber as in most other
        // payment calls.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=PayOrder1" + "&SerialNumber=" + SerialNumber + "&PayType=" + PayType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "PayOrder1");
    }

    //    微信支付
    public static void WXPaymentRequest(RequestInterface mRequestInterface, String UID, String OrderNumber, Context context) {
        // Sends UID before OrderNumber.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=WXPaymentRequest" + "&UID=" + UID + "&OrderNumber=" + OrderNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "WXPaymentRequest");
    }

    //    支付宝
    public static void AliPayRequest(RequestInterface mRequestInterface, String UID, String OrderNumber, Context context) {
        // Same two keys as WXPaymentRequest; only the server method and the label differ.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AliPayRequest" + "&UID=" + UID + "&OrderNumber=" + OrderNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AliPayRequest");
    }

    // 设置交易密码
    public static void SetMyTradPassWord(RequestInterface mRequestInterface, String UID, String TradPassword, Context context) {
        // The key TradPassword is spelled without an e, unlike TradePassword in
        // checkMyTradePassword, and is sent as written.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=SetMyTradPassWord" + "&UID=" + UID + "&TradPassword=" + TradPassword;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "SetMyTradPassWord");
    }

    //    商家审核互信
    public static void BusinessExamineMutualTrust(RequestInterface mRequestInterface, String ApplyId, String OpType, Context context) {
        // ApplyId names the application and OpType is passed through as text.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessExamineMutualTrust" + "&ApplyId=" + ApplyId + "&OpType=" + OpType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessExamineMutualTrust");
    }

    //    合伙人审核互信
    public static void AgentHeHuoRenExamineMutualTrust(RequestInterface mRequestInterface, String ApplyId, String OpType, Context context) {
        // Same keys as BusinessExamineMutualTrust but a different server method.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentHeHuoRenExamineMutualTrust" + "&ApplyId=" + ApplyId + "&OpType=" + OpType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentHeHuoRenExamineMutualTrust");
    }

    //    合伙代理处理贷款申请
    public static void AgentHeHuoRenExamineLoanGoodsList(RequestInterface mRequestInterface, String LoanId, String AgentHeHuoRenId, String XieyiImg, Context context) {
        // Three string values; XieyiImg is appended unencoded like the others.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentHeHuoRenExamineLoanGoodsList" + "&LoanId=" + LoanId + "&AgentHeHuoRenId=" + AgentHeHuoRenId + "&XieyiImg=" + XieyiImg;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentHeHuoRenExamineLoanGoodsList");
    }

    //    客户管理详情列表
    public static void GetSystemCustomerDetailList(RequestInterface mRequestInterface, String UID, int PageSize, int PageIndex, String OpType, Context context) {
        // PageSize comes before PageIndex both in the query and in the Java signature, the reverse
        // of most paged calls, so arguments passed in the usual index-then-size order would swap
        // the two values.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetSystemCustomerDetailList" + "&UID=" + UID + "&PageSize=" + PageSize + "&PageIndex=" + PageIndex + "&OpType=" + OpType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetSystemCustomerDetailList");
    }

    //   商家获取互信关系列表
    public static void BusinessGetMutualTrustList(RequestInterface mRequestInterface, String UID, int PageSize, int PageIndex, String OpType, Context context) {
        // Same (PageSize, PageIndex) parameter order as GetSystemCustomerDetailList; the two ints
        // are easy to swap by habit.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessGetMutualTrustList" + "&UID=" + UID + "&PageSize=" + PageSize + "&PageIndex=" + PageIndex + "&OpType=" + OpType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessGetMutualTrustList");
    }

    //    商家获取互信申请列表
    public static void BusinessGetMutualTrustApplyList(RequestInterface mRequestInterface, String UID, int PageSize, int PageIndex, String OpType, Context context) {
        // Again PageSize precedes PageIndex in the signature, with OpType last.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessGetMutualTrustApplyList" + "&UID=" + UID + "&PageSize=" + PageSize + "&PageIndex=" + PageIndex + "&OpType=" + OpType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessGetMutualTrustApplyList");
    }

    //   商家发送互信申请
    public static void BusinessSendMutualTrust(RequestInterface mRequestInterface, String UID, String FriendPhone, Context context) {
        // The other party is named by FriendPhone rather than by an id.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessSendMutualTrust" + "&UID=" + UID + "&FriendPhone=" + FriendPhone;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessSendMutualTrust");
    }

    //   合伙人发送互信申请
    public static void AgentHeHuoRenSendMutualTrust(RequestInterface mRequestInterface, String UID, String FriendPhone, Context context) {
        // Same two keys as BusinessSendMutualTrust with a different server method.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentHeHuoRenSendMutualTrust" + "&UID=" + UID + "&FriendPhone=" + FriendPhone;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentHeHuoRenSendMutualTrust");
    }

    //   创建验证码
    public static void CreateVerificationCode(RequestInterface mRequestInterface, String PhoneNumber, String Type, Context context) {
        // Type is passed through unchanged with the phone number.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CreateVerificationCode" + "&PhoneNumber=" + PhoneNumber + "&Type=" + Type;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CreateVerificationCode");
    }

    //   新创建用户
    public static void NewCreateUser(RequestInterface mRequestInterface, String UserName, String Password, String Verification, String InviteCode, Context context) {
        // An empty InviteCode still sends the key, with nothing after the equals sign.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=NewCreateUser" + "&UserName=" + UserName + "&Password=" + Password + "&Verification=" + Verification + "&InviteCode=" + InviteCode;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "NewCreateUser");
    }

    //  搜索商家
    public static void SerchBusiness(RequestInterface mRequestInterface, float BaiduX, float BaiduY, String City, String Area, String SerchKey, int PageIndex, int PageSize, String BusinessType, String UID, String ShopType, Context context) {
        // Only SerchKey goes through Uri.encode, so a keyword of tea house becomes tea%20house,
        // while City and Area stay raw. BaiduX and BaiduY are formatted by Float.toString.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=SerchBusiness" + "&BaiduX=" + BaiduX + "&BaiduY=" + BaiduY + "&City=" + City + "&Area=" + Area + "&SerchKey=" + Uri.encode(SerchKey)
                + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&BusinessType=" + BusinessType + "&UID=" + UID + "&ShopType=" + ShopType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "SerchBusiness");
    }

    //  获取商家类别
    public static void GetBusinessType(RequestInterface mRequestInterface, Context context) {
        // A parameterless request.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBusinessType";
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBusinessType");
    }

    //获取消费者未评论的订单列表
    public static void GetUserNotCommantOrder(RequestInterface mRequestInterface, String UID, int PageIndex, int PageSize, Context context) {
        // Paged list for UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetUserNotCommantOrder" + "&UID=" + UID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetUserNotCommantOrder");
    }

    //搜索商品
    public static void SerchGoods(RequestInterface mRequestInterface, String UID, String City, String Area, String KeyWord, int PageIndex, int PageSize, Context context) {
        // KeyWord is encoded with Uri.encode; City and Area are not.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=SerchGoods" + "&UID=" + UID + "&City=" + City + "&Area=" + Area + "&KeyWord=" + Uri.encode(KeyWord) + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "SerchGoods");
    }

    //订单申请退款
    public static void OrderRefund(RequestInterface mRequestInterface, String UID, String OrderNumber, String Describe, Context context) {
        // Describe is encoded, so free text with spaces or '&' stays one value, while OrderNumber
        // is appended raw.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=OrderRefund" + "&UID=" + UID + "&OrderNumber=" + OrderNumber + "&Describe=" + Uri.encode(Describe);
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "OrderRefund");
    }

    //    修改用户登陆密码
    public static void UpUserPwdByUID(RequestInterface mRequestInterface, String UID, String YuanPWd, String NewPWd, Context context) {
        // Sends the old value YuanPWd and the new NewPWd; no comparison between them happens in
        // this class.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=UpUserPwdByUID" + "&UID=" + UID + "&YuanPWd=" + YuanPWd + "&NewPWd=" + NewPWd;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "UpUserPwdByUID");
    }

    //    通过手机号找回密码
    public static void FindMyPwd(RequestInterface mRequestInterface, String Phone, String Verification, String NewPwd, Context context) {
        // Phone, Verification and NewPwd are appended as given.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=FindMyPwd" + "&Phone=" + Phone + "&Verification=" + Verification + "&NewPwd=" + NewPwd;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "FindMyPwd");
    }

    //    设置支付宝和银行卡信息
    public static void SetMyAccountInfo(RequestInterface mRequestInterface, String UID, String Type, String Account, Context context) {
        // Type and Account are Strings forwarded unchanged with UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=SetMyAccountInfo" + "&UID=" + UID + "&Type=" + Type + "&Account=" + Account;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "SetMyAccountInfo");
    }

    //    商家获取系统客服消息列表 （客服功能）
    public static void getSystemMessage(RequestInterface mRequestInterface, String SJID, Context context) {
        // The server method name begins with a lower-case g, getSystemMessage, and the label
        // matches it exactly.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=getSystemMessage" + "&SJID=" + SJID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "getSystemMessage");
    }

    //    商家确认系统消息
    public static void CheckBusinessSystemMessage(RequestInterface mRequestInterface, String SJID, String MessageId, Context context) {
        // Names one message by MessageId for the business SJID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CheckBusinessSystemMessage" + "&SJID=" + SJID + "&MessageId=" + MessageId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CheckBusinessSystemMessage");
    }

    //    商家回复系统消息
    public static void ReplySystemMessage(RequestInterface mRequestInterface, String SJID, String MessageId, String Content, Context context) {
        // Content is encoded with Uri.encode; SJID and MessageId are not.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=ReplySystemMessage" + "&SJID=" + SJID + "&MessageId=" + MessageId + "&Content=" + Uri.encode(Content);
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "ReplySystemMessage");
    }

    //商家查询是否有新订单
    public static void CheckBusinessOrderState(RequestInterface mRequestInterface, String SJID, Context context) {
        // Only SJID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CheckBusinessOrderState" + "&SJID=" + SJID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CheckBusinessOrderState");
    }

    //修改交易订单状态
    public static void UpdateBusinessOrderState(RequestInterface mRequestInterface, String SJID, Context context) {
        // Sends SJID only; no state value is included in the request.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=UpdateBusinessOrderState" + "&SJID=" + SJID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "UpdateBusinessOrderState");
    }

    //设置默认地址
    public static void UpDefaultAddress(RequestInterface mRequestInterface, String UID, String ID, Context context) {
        // Marks address ID for UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=UpDefaultAddress" + "&UID=" + UID + "&ID=" + ID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "UpDefaultAddress");
    }

    //确认收货
    public static void ConfirmReceivingGoods(RequestInterface mRequestInterface, String UID, String OrderId, Context context) {
        // Sends UID and OrderId, with OrderId spelled with a lower-case d key as Id.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=ConfirmReceivingGoods" + "&UID=" + UID + "&OrderId=" + OrderId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "ConfirmReceivingGoods");
    }

    //商家确认发货
    public static void SureDelivergoods(RequestInterface mRequestInterface, String OrderNumber, String ExpressNumber, String ExpressCompany, Context context) {
        // ExpressNumber and ExpressCompany are appended raw after OrderNumber.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=SureDelivergoods" + "&OrderNumber=" + OrderNumber + "&ExpressNumber=" + ExpressNumber + "&ExpressCompany=" + ExpressCompany;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "SureDelivergoods");
    }

    //修改邮费
    public static void ModifyMailOrderYoufei(RequestInterface mRequestInterface, String OrderNumber, String SJID, String YouFei, Context context) {
        // YouFei is a String, so the amount goes out in the caller's own format.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=ModifyMailOrderYoufei" + "&OrderNumber=" + OrderNumber + "&SJID=" + SJID + "&YouFei=" + YouFei;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "ModifyMailOrderYoufei");
    }

    //删除订单
    public static void DeleteOrder(RequestInterface mRequestInterface, String OrderNumber, Context context) {
        // Only OrderNumber is sent; no user id accompanies it.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DeleteOrder" + "&OrderNumber=" + OrderNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DeleteOrder");
    }

    //商家确认退款
    public static void SureOrderRefund(RequestInterface mRequestInterface, String OrderNumber, Context context) {
        // Only OrderNumber is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=SureOrderRefund" + "&OrderNumber=" + OrderNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "SureOrderRefund");
    }

    //提醒发货
    public static void RemindDeliverGoods(RequestInterface mRequestInterface, String UID, String OrderId, Context context) {
        // Same UID and OrderId keys as ConfirmReceivingGoods.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=RemindDeliverGoods" + "&UID=" + UID + "&OrderId=" + OrderId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "RemindDeliverGoods");
    }

    //    商家确认交易完成
    public static void PlaceBusinessFinishExchangeOrder(RequestInterface mRequestInterface, String OrderId, Context context) {
        // Keyed by OrderId alone.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=PlaceBusinessFinishExchangeOrder" + "&OrderId=" + OrderId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "PlaceBusinessFinishExchangeOrder");
    }

    //    商家退回马币
    public static void RefundExchangeOrder(RequestInterface mRequestInterface, String ConsumerNumber, Context context) {
        // Keyed by ConsumerNumber, like FinishedExchangeOrder.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=RefundExchangeOrder" + "&ConsumerNumber=" + ConsumerNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "RefundExchangeOrder");
    }

    //取消订单
    public static void CancelOrder(RequestInterface mRequestInterface, String UID, String OrderId, Context context) {
        // UID and OrderId, in that order.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CancelOrder" + "&UID=" + UID + "&OrderId=" + OrderId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CancelOrder");
    }

    //取消商品收藏
    public static void DeleteGoodsCollection(RequestInterface mRequestInterface, String UID, String SCID, Context context) {
        // The entry is named by SCID, not by a goods id.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DeleteGoodsCollection" + "&UID=" + UID + "&SCID=" + SCID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DeleteGoodsCollection");
    }

    //取消商家收藏
    public static void DeleteBusinessCollection(RequestInterface mRequestInterface, String UID, String BCID, Context context) {
        // The entry is named by BCID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DeleteBusinessCollection" + "&UID=" + UID + "&BCID=" + BCID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DeleteBusinessCollection");
    }

    //清空搜索记录
    public static void DeleteMySerchRecord(RequestInterface mRequestInterface, String UID, String KeyId, Context context) {
        // KeyId selects the record to clear for UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DeleteMySerchRecord" + "&UID=" + UID + "&KeyId=" + KeyId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DeleteMySerchRecord");
    }

    //删除我的消息
    public static void DeleteUserSystem(RequestInterface mRequestInterface, String UID, String MessageId, Context context) {
        // MessageId with UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DeleteUserSystem" + "&UID=" + UID + "&MessageId=" + MessageId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DeleteUserSystem");
    }

    //获取用户实名认证详情
    public static void UserRealName(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=UserRealName" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "UserRealName");
    }

    //用户实名认证提交信息
    public static void UserUpdateRealName(RequestInterface mRequestInterface, String UID, String IdCardFontPic, String IdCardBackPic, String Businesslicense, String ShopStorePic, Context context) {
        // The four image values are appended raw after UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=UserUpdateRealName" + "&UID=" + UID + "&IdCardFontPic=" + IdCardFontPic + "&IdCardBackPic=" + IdCardBackPic + "&Businesslicense=" + Businesslicense + "&ShopStorePic=" + ShopStorePic;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "UserUpdateRealName");
    }

    //提交商家验证资料
    public static void AgentLoadBusinessMaterial(RequestInterface mRequestInterface, String UID, String SJPhone, String Type, String URL, Context context) {
        // The parameter URL and the local variable url are different variables, since Java names
        // are case-sensitive; URL is the value sent under the key URL.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentLoadBusinessMaterial" + "&UID=" + UID + "&SJPhone=" + SJPhone + "&Type=" + Type + "&URL=" + URL;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentLoadBusinessMaterial");
    }

    //修改用户信息-----------Sex参数留空
    public static void UpUserInfoByUID1(RequestInterface mRequestInterface, String UID, String Birthday, String QQ, String MobilePhone, String Sex, String Email, String detailAddress, String province, String city, String distinct, String UserTrueName, String UserIdCard, Context context) {
        // The Sex pair is built from a literal empty string, so the server receives Sex with no
        // value here. UpUserInfoByUID sends an int instead, and both methods use the same server
        // method and label.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=UpUserInfoByUID" + "&UID=" + UID + "&Birthday=" + Birthday + "&QQ=" + QQ + "&MobilePhone=" + MobilePhone + "&Sex=" + "" + "&Email=" + Email + "&detailAddress=" + detailAddress + "&province=" + province + "&city=" + city + "&distinct=" + distinct + "&UserTrueName=" + UserTrueName + "&UserIdCard=" + UserIdCard;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "UpUserInfoByUID");
    }

    //修改用户信息
    public static void UpUserInfoByUID(RequestInterface mRequestInterface, String UID, String Birthday, String QQ, String MobilePhone, int Sex, String Email, String detailAddress, String province, String city, String distinct, String UserTrueName, String UserIdCard, Context context) {
        // Sex is an int and appears as its decimal digits, for example Sex=1. The other eleven
        // values are appended raw.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=UpUserInfoByUID" + "&UID=" + UID + "&Birthday=" + Birthday + "&QQ=" + QQ + "&MobilePhone=" + MobilePhone + "&Sex=" + Sex + "&Email=" + Email + "&detailAddress=" + detailAddress + "&province=" + province + "&city=" + city + "&distinct=" + distinct + "&UserTrueName=" + UserTrueName + "&UserIdCard=" + UserIdCard;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "UpUserInfoByUID");
    }

    //获取消费者优惠券
    public static void GetMyConsumerCoupon(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetMyConsumerCoupon" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetMyConsumerCoupon");
    }

    //获取我的马币、人民币等信息
    public static void GetMyMoneyInfo(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetMyMoneyInfo" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetMyMoneyInfo");
    }

    //获取招财柜提现记录，招财柜收入记录
    public static void GetTradeingAreaZhaocaiRecord(RequestInterface mRequestInterface, String UID, int PageIndex, int PageSize, String FlowType, Context context) {
        // FlowType follows the paging ints as text.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetTradeingAreaZhaocaiRecord" + "&UID=" + UID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&FlowType=" + FlowType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetTradeingAreaZhaocaiRecord");
    }

    //用户是否有未读信息
    public static void GetUserHaveNotReadMessage(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetUserHaveNotReadMessage" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetUserHaveNotReadMessage");
    }

    //更新用户消息已读状态
    public static void UpdateUserReadState(RequestInterface mRequestInterface, String UID, Context context) {
        // Sends UID only, with no message id.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=UpdateUserReadState" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "UpdateUserReadState");
    }

    //二维码扫一扫功能检验是否店面员工
    public static void CheckScanningFunction(RequestInterface mRequestInterface, String UID, String SJID, Context context) {
        // Sends both UID and SJID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CheckScanningFunction" + "&UID=" + UID + "&SJID=" + SJID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CheckScanningFunction");
    }

    //获取商家设置信息
    public static void GetBusinessDataSet(RequestInterface mRequestInterface, String SJID, Context context) {
        // Keyed by SJID alone.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBusinessDataSet" + "&SJID=" + SJID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBusinessDataSet");
    }

    //商家针对自己的信息进行设置
    public static void BusinessDataSet(RequestInterface mRequestInterface, String SJID, String CompanyName,
                                       String BusinessType, String BusinessShopImg, String CouponEd, String youfei,
                                       String GiftSet, String ProvinceName, String CityName, String AreaName,
                                       String SuppleAddress, String RelatedLinks, String BaiduX, String BaiduY, String IsOpenCoupon,
                                       String BusinessLike, String BusinessDescribe, String PersonPayRMBBackMaRate, String HelpPayBackMaIsUseHighRate, Context context) {
        // Nineteen values, all Strings, including BaiduX and BaiduY, so unlike the float-taking
        // methods no Float.toString formatting applies and the caller's text is sent unchanged.
        // None is encoded, and the youfei key is lower-case.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessDataSet" + "&SJID=" + SJID +
                "&CompanyName=" + CompanyName + "&BusinessType=" + BusinessType + "&BusinessShopImg=" + BusinessShopImg + "&CouponEd=" + CouponEd +
                "&youfei=" + youfei + "&GiftSet=" + GiftSet + "&ProvinceName=" + ProvinceName + "&CityName=" + CityName + "&AreaName=" + AreaName +
                "&SuppleAddress=" + SuppleAddress + "&RelatedLinks=" + RelatedLinks + "&BaiduX=" + BaiduX + "&BaiduY=" + BaiduY + "&IsOpenCoupon=" + IsOpenCoupon +
                "&BusinessLike=" + BusinessLike + "&BusinessDescribe=" + BusinessDescribe + "&PersonPayRMBBackMaRate=" + PersonPayRMBBackMaRate + "&HelpPayBackMaIsUseHighRate=" + HelpPayBackMaIsUseHighRate;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessDataSet");
    }

//    ------------------------------------------德育成长地图-----------------------------------------------------

    //获取成长之星列表
    public static void GetStateBarList(RequestInterface mRequestInterface, String ProvinceName, String CityName, String DistinctName,
                                       int BarType, int PageIndex, int PageSize, Context context) {
        // BarType is an int and is written as decimal text, like the paging values.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetStateBarList" + "&ProvinceName=" + ProvinceName + "&CityName=" + CityName +
                "&DistinctName=" + DistinctName + "&BarType=" + BarType + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetStateBarList");
    }

    //获取成长之星详情信息
    public static void GetStateBarInfo(RequestInterface mRequestInterface, String BarId, String UID, Context context) {
        // BarId then UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetStateBarInfo" + "&BarId=" + BarId + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetStateBarInfo");
    }

    //用户点赞
    public static void StateBarClickLike(RequestInterface mRequestInterface, String UID, String BarId, Context context) {
        // UID then BarId, the reverse of GetStateBarInfo.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=StateBarClickLike" + "&UID=" + UID + "&BarId=" + BarId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "StateBarClickLike");
    }

    //获取我的成长列表
    public static void GetMyStateBar(RequestInterface mRequestInterface, String UID, int PageIndex, int PageSize, Context context) {
        // Paged list for UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetMyStateBar" + "&UID=" + UID + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetMyStateBar");
    }

    //删除我的成长
    public static void DeleteMyStateBar(RequestInterface mRequestInterface, String UID, String BarId, Context context) {
        // UID and BarId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DeleteMyStateBar" + "&UID=" + UID + "&BarId=" + BarId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DeleteMyStateBar");
    }

    //获取德育类型列表
    public static void GetStateBarTypeList(RequestInterface mRequestInterface, Context context) {
        // This overload sends no parameters. The later overload that takes a UID uses the same
        // server method and the same label.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetStateBarTypeList";
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetStateBarTypeList");
    }

//    -----------------------------------产品招商推广------------------------------------------------
//    获取产品推广的时间
    public static void GetAttractInvestmentTime(RequestInterface mRequestInterface, Context context) {
        // A parameterless request.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetAttractInvestmentTime";
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetAttractInvestmentTime");
    }

//获取产品推广的区域
    public static void GetAttractInvestmentArea(RequestInterface mRequestInterface, Context context) {
        // A parameterless request.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetAttractInvestmentArea";
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetAttractInvestmentArea");
    }

//判断当前场次是否已经有商家产品
    public static void CheckAttractInvestmentIsFirst(RequestInterface mRequestInterface, String UID, Context context) {
        // Sends only UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CheckAttractInvestmentIsFirst" + "&UID=" + UID ;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CheckAttractInvestmentIsFirst");

    }

//    获取产品招商推广详情
    public static void GetAttractInvestmentInfo(RequestInterface mRequestInterface, String InvestId, Context context) {
        // Keyed by InvestId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetAttractInvestmentInfo" + "&InvestId=" + InvestId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetAttractInvestmentInfo");

    }

//    获取产品招商推广列表
    public static void GetAttractInvestmentList(RequestInterface mRequestInterface, String ProvinceName, String CityName, int PageIndex, int PageSize, Context context) {
        // Province and city names are appended raw, followed by the paging ints.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetAttractInvestmentList" + "&ProvinceName=" + ProvinceName + "&CityName=" + CityName +
                "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetAttractInvestmentList");
    }

//    对我的招商产品推广进行充值
    public static void PayAttractInvestment(RequestInterface mRequestInterface, String OrderNumber, int PayType, float PayMa, float PayRMB, Context context) {
        // PayType is an int and PayMa and PayRMB are floats, so paying 12.5 and 0 sends PayType
        // first and then PayMa=12.5&PayRMB=0.0.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=PayAttractInvestment" + "&OrderNumber=" + OrderNumber + "&PayType=" + PayType
                + "&PayMa=" + PayMa + "&PayRMB=" + PayRMB;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "PayAttractInvestment");
    }

//    商家发布产品招商推广
    public static void PublishAttractInvestment(RequestInterface mRequestInterface, String UID, String Title, String Times,
                                                String Areas, String Images, String Phone, Context context) {
        // Title, Times, Areas and Images are appended unencoded.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=PublishAttractInvestment" + "&UID=" + UID + "&Title=" + Title + "&Times=" + Times
                + "&Areas=" + Areas + "&Images=" + Images + "&Phone=" + Phone;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "PublishAttractInvestment");
    }

//    获取我的推广列表
    public static void GetMyAttractInvestmentList(RequestInterface mRequestInterface, String UID, int PageIndex,
                                                int PageSize, Context context) {
        // Paged list for UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetMyAttractInvestmentList" + "&UID=" + UID + "&PageIndex=" + PageIndex
                + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetMyAttractInvestmentList");
    }

//    删除未发布的招商推广
    public static void DeleteMyAttractInvestment(RequestInterface mRequestInterface, String UID, String InvestId, Context context) {
        // UID and InvestId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DeleteMyAttractInvestment" + "&UID=" + UID + "&InvestId=" + InvestId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DeleteMyAttractInvestment");
    }



//    ------------------------------------------------------------------------------------------

//    -----------------------------反馈，商品评论---------------------------------------------------
//    添加反馈
public static void AddFeedBackInfo(RequestInterface mRequestInterface, String UID, String Content, String Images,
                                   String Type, String PhoneType, String ReportType, String AboutId, Context context) {
    // Seven string values follow UID; Content is not encoded.
    String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AddFeedBackInfo" + "&UID=" + UID + "&Content=" + Content + "&Images=" + Images
            + "&Type=" + Type + "&PhoneType=" + PhoneType + "&ReportType=" + ReportType + "&AboutId=" + AboutId;
    mBaseRequest = new baseRequest();
    mBaseRequest.StartRequest(mRequestInterface, url, context, "AddFeedBackInfo");
}

    //产品评价
    public static void EvaluationGoods(RequestInterface mRequestInterface, String UID, String OrderNumber, String Evaluation, int PriceStar,
                                       int ServiceStar, int QualityStar, String Describe, String Images, String OrderType, Context context) {
        // Evaluation and Describe go through Uri.encode, while Images does not. The three star
        // ratings are ints, so 5, 4 and 3 give PriceStar=5&ServiceStar=4&QualityStar=3.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=EvaluationGoods" + "&UID=" + UID + "&OrderNumber=" + OrderNumber + "&Evaluation=" + Uri.encode(Evaluation)
                + "&PriceStar=" + PriceStar + "&ServiceStar=" + ServiceStar + "&QualityStar=" + QualityStar + "&Describe=" + Uri.encode(Describe)
                + "&Images=" + Images + "&OrderType=" + OrderType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "EvaluationGoods");
    }

    //获取评论列表
    public static void GetEvaluationList(RequestInterface mRequestInterface, String GoodsId, String CheckType, int PageIndex, int PageSize, Context context) {
        // CheckType is passed through as text before the paging ints.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetEvaluationList" + "&GoodsId=" + GoodsId + "&CheckType=" + CheckType
                + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetEvaluationList");
    }

//    ----------------------------------------------------------------------------------------------

//-------------------代理月入账单----------------------
    //代理获取月入账单
    public static void GetAgentMonthComeIn(RequestInterface mRequestInterface, String UID, String BID, int PageSize, String Type, Context context) {
        // Sends PageSize but no PageIndex; BID and Type are strings.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetAgentMonthComeIn" + "&UID=" + UID + "&BID=" + BID
                + "&PageSize=" + PageSize + "&Type=" + Type;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetAgentMonthComeIn");
    }

//    -------------------------升级大客户-----------------------------------
//    创建升级大客户订单
    public static void CreateBigCustomerOrder(RequestInterface mRequestInterface, String UID, String ComeMaEdu, float BorrowMa, String Phone,
                                              String IsNeedBorrowMa, String IsBusinessEnterIsDefaultPhone, String BusinessEnterDefaultPhone,
                                              String SignImg, Context context) {
        // PlatFormType is fixed to the text app. IsNeedBorrowMa and the two default-phone values
        // are Strings passed through.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CreateBigCustomerOrder" + "&UID=" + UID+"&ComeMaEdu=" + ComeMaEdu+ "&Phone="
                + Phone + "&PlatFormType=" + "app"+ "&IsNeedBorrowMa=" + IsNeedBorrowMa + "&IsBusinessEnterIsDefaultPhone="
                + IsBusinessEnterIsDefaultPhone + "&BusinessEnterDefaultPhone=" + BusinessEnterDefaultPhone + "&SignImg=" + SignImg;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CreateBigCustomerOrder");
    }

//    升级大客户支付
    public static void BigCustomerPay(RequestInterface mRequestInterface, String OrderNumber, String PayType, Context context) {
        // OrderNumber then PayType.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BigCustomerPay" + "&OrderNumber=" + OrderNumber+ "&PayType=" + PayType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BigCustomerPay");
    }

//---------------------------选择类目-------------------------------------------
//    获取部落行业平台大类别
public static void GetUseProduceBigTitle(RequestInterface mRequestInterface, Context context) {
    // A parameterless request.
    String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetUseProduceBigTitle";
    mBaseRequest = new baseRequest();
    mBaseRequest.StartRequest(mRequestInterface, url, context, "GetUseProduceBigTitle");
}

    //获取部落行业平台小类别
    public static void GetUseProduceSmallTitle(RequestInterface mRequestInterface, String bigTitleId, Context context) {
        // The key bigTitleId starts with a lower-case b.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetUseProduceSmallTitle" + "&bigTitleId=" + bigTitleId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetUseProduceSmallTitle");
    }

//    -------------------------------------课程列表-----------------------------------------------
    //    获取课程老师
    public static void GetTeacher(RequestInterface mRequestInterface, String SearchKey, int PageIndex, int PageSize, Context context) {
        // SearchKey is appended raw here, while the course-list methods below encode theirs.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetTeacher" + "&SearchKey=" + SearchKey+ "&PageIndex="
                + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetTeacher");
    }

//    获取在线课程列表
    public static void GetOnlineCoursesList(RequestInterface mRequestInterface, String SearchKey, int PageIndex, int PageSize,
                                          boolean IsAsc, String OrderBy, String CourseTypeId, Context context) {
        // SearchKey goes through Uri.encode, and IsAsc becomes true or false.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetOnlineCoursesList" + "&SearchKey=" + Uri.encode(SearchKey)+ "&PageIndex="
                + PageIndex + "&PageSize=" + PageSize + "&IsAsc=" + IsAsc+ "&OrderBy="  + OrderBy+ "&CourseTypeId="  + CourseTypeId ;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetOnlineCoursesList");
    }

//    获取课程类别
    public static void GetCourseType(RequestInterface mRequestInterface, Context context) {
        // A parameterless request.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetCourseType";
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetCourseType");
    }

//    获取线下课程列表
    public static void GetoffLineCourseList(RequestInterface mRequestInterface, String SearchKey, int PageIndex, int PageSize,
                                            boolean IsAsc, String OrderBy, String CourseTypeId, Context context) {
        // Built the same way as GetOnlineCoursesList, with an encoded SearchKey, but it names a
        // different server method.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetoffLineCourseList" + "&SearchKey=" + Uri.encode(SearchKey)+ "&PageIndex="
                + PageIndex + "&PageSize=" + PageSize + "&IsAsc=" + IsAsc + "&OrderBy="  + OrderBy+ "&CourseTypeId="  + CourseTypeId ;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetoffLineCourseList");
    }

//    获取老师的课程
    public static void GetTeacherCourse(RequestInterface mRequestInterface, String teacherId, int PageIndex, int PageSize, boolean IsAsc,
                                        String CourseType, String TeachingType, Context context) {
        // The key teacherId starts with a lower-case t. CourseType and TeachingType are Strings
        // passed through.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetTeacherCourse" + "&teacherId=" + teacherId + "&PageIndex=" + PageIndex
                + "&PageSize=" + PageSize + "&IsAsc=" + IsAsc + "&CourseType=" + CourseType+ "&TeachingType=" + TeachingType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetTeacherCourse");
    }

//    获取课程详情
    public static void GetCourseDetail(RequestInterface mRequestInterface, String CourseId, Context context) {
        // Keyed by CourseId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetCourseDetail" + "&CourseId=" + CourseId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetCourseDetail");
    }

//    在线课程视频打开次数+1
    public static void AddOpenVideoNum(RequestInterface mRequestInterface, String CourseId, Context context) {
        // Each call sends one request for CourseId; this class does nothing to guard against
        // repeats.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AddOpenVideoNum" + "&CourseId=" + CourseId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AddOpenVideoNum");
    }

//    创建课程订单
    public static void GenerateCourseOrder(RequestInterface mRequestInterface, String UID, String CourseId, String TeacherId,
                                           float PayMa, float PayKMa, float PayMoney, String IsPersonCrowd, String PersonCrowdId, Context context) {
        // PayMa, PayKMa and PayMoney are floats, so 10f, 0f and 2.5f appear as 10.0, 0.0 and 2.5.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GenerateCourseOrder"+ "&UID=" + UID + "&CourseId=" + CourseId
                + "&TeacherId=" + TeacherId + "&PayMa=" + PayMa + "&PayKMa=" + PayKMa+ "&PayMoney=" + PayMoney+ "&IsPersonCrowd=" + IsPersonCrowd+ "&PersonCrowdId=" + PersonCrowdId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GenerateCourseOrder");
    }

//    支付课程订单
    public static void PayCourseOrder(RequestInterface mRequestInterface, String OrderNumber, int Type, float PayMaFee, Context context) {
        // Type is an int and PayMaFee a float formatted by Float.toString.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=PayCourseOrder"+ "&OrderNumber=" + OrderNumber+ "&Type=" + Type+ "&PayMaFee=" + PayMaFee;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "PayCourseOrder");
    }

//    获取我的课程列表
    public static void GetMyCourseList(RequestInterface mRequestInterface, String UID, int PageIndex, int PageSize, Context context) {
        // Paged list for UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetMyCourseList"+ "&UID=" + UID+ "&PageIndex=" + PageIndex+ "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetMyCourseList");
    }

//    获取学习课程广告
    public static void GetCourseAdvertise(RequestInterface mRequestInterface,  Context context) {
        // A parameterless request.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetCourseAdvertise";
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetCourseAdvertise");
    }

//    根据条形码，获取对应的课程
    public static void CheckWatchNumIsCourse(RequestInterface mRequestInterface, String UID, String CourseId, String WatchNum, Context context) {
        // UID, CourseId and WatchNum, appended raw.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CheckWatchNumIsCourse"+ "&UID=" + UID+ "&CourseId=" + CourseId+ "&WatchNum=" + WatchNum;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CheckWatchNumIsCourse");
    }

//    检查我是否有购买该课程
    public static void CheckMyIsBuyCourse(RequestInterface mRequestInterface, String UID, String CourseId, Context context) {
        // UID and CourseId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CheckMyIsBuyCourse"+ "&UID=" + UID+ "&CourseId=" + CourseId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CheckMyIsBuyCourse");
    }

//---------------------------------------------课程众筹-----------------------------------------
//   获取课程众筹列表
    public static void GetCrowdFundingList(RequestInterface mRequestInterface, String SearchKey, int PageIndex, int PageSize,
                                           boolean IsAsc, String OrderBy, String CourseTypeId, Context context) {
        // Built the same way as GetOnlineCoursesList, SearchKey encoded, for a different server
        // method.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetCrowdFundingList" + "&SearchKey=" + Uri.encode(SearchKey)+ "&PageIndex="
                + PageIndex + "&PageSize=" + PageSize + "&IsAsc=" + IsAsc + "&OrderBy="  + OrderBy+ "&CourseTypeId="  + CourseTypeId ;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetCrowdFundingList");
    }

//获取某个课程众筹用户列表
    public static void GetPersonCrowdFundingList(RequestInterface mRequestInterface, String CourseId,
                                                 int PageIndex, int PageSize, Context context) {
        // CourseId followed by the paging ints.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetPersonCrowdFundingList" + "&CourseId=" + CourseId+ "&PageIndex="
                + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetPersonCrowdFundingList");
    }

//检测用户是否可以发起众筹
    public static void CheckUserIsCanCrowdFunding(RequestInterface mRequestInterface, String UID, String CourseId, Context context) {
        // UID and CourseId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CheckUserIsCanCrowdFunding"+ "&UID=" + UID+ "&CourseId=" + CourseId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CheckUserIsCanCrowdFunding");
    }

//    课程众筹发布
    public static void PublishCrowdFunding(RequestInterface mRequestInterface, String UID, String CourseId, String StartTime,
                                           String Address, Context context) {
        // StartTime and Address are appended unencoded, so a time text with spaces would carry
        // them as is.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=PublishCrowdFunding" + "&UID=" + UID+ "&CourseId=" + CourseId
                + "&StartTime=" + StartTime+ "&Address=" + Address ;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "PublishCrowdFunding");
    }

//    申请成为合伙人(写资料)
    public static void ApplyPartner(RequestInterface mRequestInterface, String UID, String OperaterPhone,
                                    String IsPartnerEnterIsDefaultPhone, String PartnerEnterDefaultPhone, Context context) {
        // OperaterPhone, spelled with er, and the two default-phone values are Strings passed
        // through.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=ApplyPartner" + "&UID=" + UID + "&OperaterPhone=" + OperaterPhone
                + "&IsPartnerEnterIsDefaultPhone=" + IsPartnerEnterIsDefaultPhone + "&PartnerEnterDefaultPhone=" + PartnerEnterDefaultPhone;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "ApplyPartner");
    }

    //    用户申请成为商家或代理
    public static void UserApplySetBusinessOrAgent(RequestInterface mRequestInterface, String UID, String UserType, Context context) {
        // UserType is forwarded as text.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=UserApplySetBusinessOrAgent" + "&UID=" + UID + "&UserType=" + UserType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "UserApplySetBusinessOrAgent");
    }

    //    获取我的伙伴信息
    public static void GetMyPartnerInfo(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetMyPartnerInfo" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetMyPartnerInfo");
    }

    //    获取地区成员信息
    public static void GetBuluoAreaMemberInfo(RequestInterface mRequestInterface, String AreaId, String UID, Context context) {
        // The Java name has a Get prefix, but the server method and label are BuluoAreaMemberInfo.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BuluoAreaMemberInfo" + "&AreaId=" + AreaId + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BuluoAreaMemberInfo");
    }

//  成为部落行业合伙人 创建合伙人订单
    public static void CreatePartnerOrder(RequestInterface mRequestInterface, String UID, String OperaterPhone,Context context) {
        // UID and OperaterPhone.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CreatePartnerOrder" + "&UID=" + UID+ "&OperaterPhone=" + OperaterPhone;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CreatePartnerOrder");
    }

//    部落行业订单支付
    public static void BuluoAreaOrderPay(RequestInterface mRequestInterface, String OrderNumber, String PayType,
                                         String UID, String MemberCard, Context context) {
        // PayType, UID and MemberCard follow OrderNumber, all as raw strings.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BuluoAreaOrderPay" + "&OrderNumber=" + OrderNumber
                + "&PayType=" + PayType+ "&UID=" + UID+ "&MemberCard=" + MemberCard ;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BuluoAreaOrderPay");
    }

//    商家成为半个合伙人支付接口
    public static void BusinessHalfPowerPay(RequestInterface mRequestInterface, String OrderNumber, String PayType, Context context) {
        // OrderNumber then PayType.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessHalfPowerPay" + "&OrderNumber=" + OrderNumber
                + "&PayType=" + PayType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessHalfPowerPay");
    }

//    创建商家成为半个合伙人订单
    public static void CreateOrderToBusinessHalfPower(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CreateOrderToBusinessHalfPower" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CreateOrderToBusinessHalfPower");
    }

//    根据地区id创建一个部落圈地区订单
    public static void CreateBuluoAreaOrder(RequestInterface mRequestInterface, String AreaId, String UID, String TrueName,
                                            String IdNumber, String CarNumber, Context context) {
        // TrueName, IdNumber and CarNumber are appended unencoded after AreaId and UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CreateBuluoAreaOrder" + "&AreaId=" + AreaId
                + "&UID=" + UID+ "&TrueName=" + TrueName+ "&IdNumber=" + IdNumber+ "&CarNumber=" + CarNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CreateBuluoAreaOrder");
    }

//    商家申请贷款支付
    public static void BusinessApplyloanGoodsPay(RequestInterface mRequestInterface, String PayType, String OrderNumber, Context context) {
        // The Java signature takes PayType before OrderNumber, the reverse of most payment calls.
        // Both are Strings, so swapped arguments compile.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessApplyloanGoodsPay" + "&PayType=" + PayType
                + "&OrderNumber=" + OrderNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessApplyloanGoodsPay");
    }

//    合伙人购买订单支付
    public static void PayPartnerOrder(RequestInterface mRequestInterface, String OrderNumber, int Type, Context context) {
        // Type is an int written as decimal text.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=PayPartnerOrder" + "&OrderNumber=" + OrderNumber
                + "&Type=" + Type ;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "PayPartnerOrder");
    }

//    获取运营中心合伙人列表
    public static void GetOperationCenterPartner(RequestInterface mRequestInterface, String UID,
                                          int PageIndex, int PageSize, Context context) {
        // Paged list for UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetOperationCenterPartner" + "&UID=" + UID + "&PageIndex="
                + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetOperationCenterPartner");
    }

//    代理/合伙人/会员获取自己申请贷款列表
    public static void BusinessGetApplyloadGoodsList(RequestInterface mRequestInterface, String UID, String OpType, String UType, int PageIndex,
                                                     int PageSize, Context context) {
        // OpType and UType precede the paging ints.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessGetApplyloadGoodsList" + "&UID=" + UID+ "&OpType=" + OpType
                + "&UType=" + UType+ "&PageIndex=" + PageIndex+ "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessGetApplyloadGoodsList");
    }

//    合伙代理获取互信申请列表
    public static void AgentHeHuoRenGetMutualTrustApplyList(RequestInterface mRequestInterface, String UID, String OpType, int PageIndex,
                                                            int PageSize, Context context) {
        // OpType then paging.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentHeHuoRenGetMutualTrustApplyList" + "&UID=" + UID
                + "&OpType=" + OpType+ "&PageIndex=" + PageIndex+ "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentHeHuoRenGetMutualTrustApplyList");
    }

//    代理/合伙人申请增加提货额度
    public static void AgentHeHuoRenApplyAddTakeDeliveryEdu(RequestInterface mRequestInterface, String UID, String Imgs, Context context) {
        // Imgs is appended raw after UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentHeHuoRenApplyAddTakeDeliveryEdu" + "&UID=" + UID
                + "&Imgs=" + Imgs;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentHeHuoRenApplyAddTakeDeliveryEdu");
    }

//    审核合伙人提货申请
    public static void HeHuoRenOriginatorExamineHeHuoRenTakeDeliveryApply(RequestInterface mRequestInterface, String UID, String ApplyId,
                                                           String ExamineState, Context context) {
        // ExamineState is passed through as text.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=HeHuoRenOriginatorExamineHeHuoRenTakeDeliveryApply" + "&UID=" + UID
                + "&ApplyId=" + ApplyId+ "&ExamineState=" + ExamineState;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "HeHuoRenOriginatorExamineHeHuoRenTakeDeliveryApply");
    }

//    代理/合伙人申请提货
    public static void AgentHeHuoRenApplyTakeDelivery(RequestInterface mRequestInterface, String UID, String BusinessPhone,
                                                      String TakeEdu, Context context) {
        // TakeEdu is a String, so the amount's format is the caller's.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentHeHuoRenApplyTakeDelivery" + "&UID=" + UID
                + "&BusinessPhone=" + BusinessPhone+ "&TakeEdu=" + TakeEdu;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentHeHuoRenApplyTakeDelivery");
    }

//    获取代理合伙人贷款和提货相关数据
    public static void GetLoanAndTakeDeliveryData(RequestInterface mRequestInterface, String UID, String OpType, Context context) {
        // UID and OpType.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetLoanAndTakeDeliveryData" + "&UID=" + UID+ "&OpType=" + OpType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetLoanAndTakeDeliveryData");
    }

//    保备代理数据统计
    public static void BaoBeiAgentDataTongji(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BaoBeiAgentDataTongji" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BaoBeiAgentDataTongji");
    }

//    合伙人获取商家列表
    public static void GetPartnerBusinessList(RequestInterface mRequestInterface, String UID, String UType, int PageIndex,
                                              int PageSize, Context context) {
        // UType then the paging ints.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetPartnerBusinessList" + "&UID=" + UID+ "&UType=" + UType
                + "&PageIndex=" + PageIndex+ "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetPartnerBusinessList");
    }

//    确认商家免偿还贷款货
    public static void BusinessFreeRepaymentGoods(RequestInterface mRequestInterface, String UID, String LoanId,Context context) {
        // UID and LoanId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessFreeRepaymentGoods" + "&UID=" + UID+ "&LoanId=" + LoanId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessFreeRepaymentGoods");
    }

//    课程订单取消--扫码取消订单
    public static void CancelOfflineCourse(RequestInterface mRequestInterface, String WatchNumber,Context context) {
        // Keyed by WatchNumber alone.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CancelOfflineCourse" + "&WatchNumber=" + WatchNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CancelOfflineCourse");
    }

//    获取老师订单
    public static void GetCourseOrderList(RequestInterface mRequestInterface, String TeacherId, int PageIndex, int PageSize, Context context) {
        // TeacherId then paging.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetCourseOrderList" + "&TeacherId=" + TeacherId
                + "&PageIndex=" + PageIndex+ "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetCourseOrderList");
    }

//    话题分享
    public static void TopicAreaShare(RequestInterface mRequestInterface, String TopicId, Context context) {
        // Keyed by TopicId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=TopicAreaShare" + "&TopicId=" + TopicId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "TopicAreaShare");
    }

//    课程订单完成--扫码确认
    public static void FinishedOfflineCourse(RequestInterface mRequestInterface, String UID, String WatchNumber,Context context) {
        // UID and WatchNumber.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=FinishedOfflineCourse" + "&UID=" + UID
                + "&WatchNumber=" + WatchNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "FinishedOfflineCourse");
    }

    //    老师删除课程，意思是删除这个订单
    public static void DeleteTeacherCourse(RequestInterface mRequestInterface, String OrderNumber, Context context) {
        // Keyed by OrderNumber, although the server method name refers to a course.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DeleteTeacherCourse" + "&OrderNumber=" + OrderNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DeleteTeacherCourse");
    }

    //    获取部落圈商家
    public static void GetBuluoBusinessShop(RequestInterface mRequestInterface, String City, String Area,
                                            int PageIndex, int PageSize,String BusinessType, String ShopType, String UID,Context context) {
        // ShopType and BusinessType lead the query, although the signature takes City, Area and
        // the paging ints first and UID last.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBuluoBusinessShop" + "&ShopType=" + ShopType+ "&BusinessType=" + BusinessType
                + "&City=" +City+ "&Area=" +Area+ "&PageIndex=" + PageIndex+ "&PageSize=" + PageSize+ "&UID=" +UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBuluoBusinessShop");
    }


    //------------------------------------------首页数据-----------------------------------------

    /**
     * 获取首页数据
     */
    public static void GetHomeData(RequestInterface mRequestInterface, String City, String Area, String UID, Context context) {
        // City, Area and UID, all appended raw.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetHomeData" + "&City=" + City + "&Area=" + Area + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetHomeData");
    }

    /**
     * 获取首页实时上新商品数据
     */
    public static void GetHomeGoodList(RequestInterface mRequestInterface, String City, String Area, int PageIndex, int PageSize, String UID, Context context) {
        // Paged list with City, Area and UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetHomeGoodList" + "&City=" + City + "&Area=" + Area + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetHomeGoodList");
    }


    /**
     * 根据分类获取商品列表
     */
    public static void GetGoodListByTypeID(RequestInterface mRequestInterface, String typeId, int PageIndex, int PageSize, String UID, Context context) {
        // The key is typeID, spelled in mixed case, and it carries the typeId argument.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetGoodListByTypeID" + "&typeID=" + typeId + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetGoodListByTypeID");
    }
//----------------------------------------------部落圈国色查看列表-----------------------------------------------

    /**
     * 发表评论
     */
    public static void DiscussBar(RequestInterface mRequestInterface, String UID,String  BarId,String  Content,Context context) {
        // Content is appended unencoded here, unlike ReplySystemMessage, which encodes its
        // Content.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DiscussBar" + "&UID=" + UID+ "&BarId=" + BarId+ "&Content=" + Content;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DiscussBar");
    }

/**
 * 获取对国色的评论
 */
    public static void GetDisscussList(RequestInterface mRequestInterface, String  BarId,int PageIndex,int PageSize,Context context) {
        // BarId then paging.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetDisscussList" + "&BarId=" + BarId+ "&PageIndex=" + PageIndex+ "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetDisscussList");
    }

/**
 * 删除国色评论
 */
    public static void DeleteDiscuss(RequestInterface mRequestInterface, String  DiscussId,Context context) {
        // Keyed by DiscussId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DeleteDiscuss" + "&DiscussId=" + DiscussId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DeleteDiscuss");
    }

/**
 * 获取热门成长之星
 */
    public static void GetHotStateBar(RequestInterface mRequestInterface, int PageIndex,int PageSize,Context context) {
        // Paging only.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetHotStateBar" + "&PageIndex=" + PageIndex+ "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetHotStateBar");
    }

    /**
     * 获取德育类型列表
     */
    public static void GetStateBarTypeList(RequestInterface mRequestInterface, String UID ,Context context) {
        // This overload adds UID to the same server method and label as the parameterless
        // GetStateBarTypeList.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetStateBarTypeList" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetStateBarTypeList");
    }

    /**
     * 关注某一个地区的活动
     */
    public static void FollowBarType(RequestInterface mRequestInterface, String UID,String BarId,Context context) {
        // UID and BarId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=FollowBarType"+ "&UID=" + UID+ "&BarId=" + BarId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "FollowBarType");
    }

    /**
     * 取消关注地区
     */
    public static void CancleFollowBarType(RequestInterface mRequestInterface, String UID,String BarId,Context context) {
        // Same keys as FollowBarType under the server method CancleFollowBarType.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CancleFollowBarType"+ "&UID=" + UID+ "&BarId=" + BarId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CancleFollowBarType");
    }

    /**
     * 获取商品列表
     */
    public static void GetGoodsList(RequestInterface mRequestInterface, String UID,String TypeId,Context context) {
        // UID and TypeId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetGoodsList"+ "&UID=" + UID+ "&TypeId=" + TypeId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetGoodsList");
    }
    /**
     * 获取贷款商品详情
     */
    public static void GetLoadGoodsInfo(RequestInterface mRequestInterface,String GoodsId,Context context) {
        // Keyed by GoodsId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetLoadGoodsInfo"+ "&GoodsId=" + GoodsId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetLoadGoodsInfo");
    }
    /**
     * 商品下架
     */
    public static void OfflineGoods(RequestInterface mRequestInterface, String UID, String GoodsId, Context context) {
        // UID and GoodsId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=OfflineGoods" + "&UID=" + UID+ "&GoodsId=" + GoodsId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "OfflineGoods");
    }
    /**
     * 商品上架
     */
    public static void OnlineGoods(RequestInterface mRequestInterface, String UID, String GoodsId, Context context) {
        // Same two keys as OfflineGoods, for the opposite operation.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=OnlineGoods" + "&UID=" + UID+ "&GoodsId=" + GoodsId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "OnlineGoods");
    }
    /**
     * 商家取消互信合作
     */
    public static void BusinessCancleMutualTrust(RequestInterface mRequestInterface, String UID, String SJID, Context context) {
        // UID and SJID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessCancleMutualTrust" + "&UID=" + UID+ "&SJID=" + SJID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessCancleMutualTrust");
    }

    /**
     * 删除商品
     */
    public static void   DeleteGoods(RequestInterface mRequestInterface, String GoodsId, Context context) {
        // Keyed by GoodsId alone.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DeleteGoods"+ "&GoodsId=" + GoodsId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DeleteGoods");
    }

    /**
     * 获取部落圈头条信息
     */
    public static void   GetTribeHeadlines(RequestInterface mRequestInterface,String UID,Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetTribeHeadlines" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetTribeHeadlines");
    }

    /**
     * 获取图标
     */
    public static void   GetIcon(RequestInterface mRequestInterface,Context context) {
        // A parameterless request.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetIcon" ;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetIcon");
    }
    /**
    * 获取首页分类内容
    */
    public static void   GetHomeTypesList(RequestInterface mRequestInterface,String UID,Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetHomeTypesList"+ "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetHomeTypesList");
    }

    /**
     *  获取系统新闻和公告
     */
    public static void   GetSystemNewsAndNotice(RequestInterface mRequestInterface, String Type, int PageIndex,int PageSize, Context context) {
        // Type then paging.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetSystemNewsAndNotice"+ "&Type=" + Type+ "&PageIndex=" + PageIndex+ "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetSystemNewsAndNotice");
    }

    /**
     *  获取商家地图标点
     */
    public static void   GetBusinessMapPoint(RequestInterface mRequestInterface, String BaiduX, String BaiduY, Context context) {
        // BaiduX and BaiduY are Strings here, so unlike the float overloads elsewhere their text
        // is exactly what the caller passes.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBusinessMapPoint" + "&BaiduX=" + BaiduX + "&BaiduY=" + BaiduY;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBusinessMapPoint");
    }



    /**
     * 获取推荐课程
     */
    public static void GetRecommandCourse(RequestInterface mRequestInterface, int PageIndex, int PageSize, Context context) {
        // Paging only.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetRecommandCourse"+ "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetRecommandCourse");
    }

    /**
     * 课程创建订单--报名即可上课
     */
    public static void GenerateCourseOrder1(RequestInterface mRequestInterface, String UID, String  CourseId, String  TeacherId,String IsPersonCrowd,
                                            String  PersonCrowdId,Context context) {
        // Unlike GenerateCourseOrder, no PayMa, PayKMa or PayMoney values are sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GenerateCourseOrder1" + "&UID=" + UID+ "&CourseId=" + CourseId+ "&TeacherId=" + TeacherId +
                "&IsPersonCrowd=" + IsPersonCrowd+ "&PersonCrowdId=" + PersonCrowdId;

        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GenerateCourseOrder1");
    }


    /**
     * 支付课程订单--报名即可上课
     */
    public static void PayCourseOrder1(RequestInterface mRequestInterface, String OrderNumber, int Type, Context context) {

        // Unlike PayCourseOrder, no PayMaFee is sent; Type is an int.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=PayCourseOrder1"+ "&OrderNumber=" + OrderNumber+ "&Type=" + Type;

        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "PayCourseOrder1");
    }

    /**
     * 优惠买单下单
     */
    public static void payFreePay(RequestInterface mRequestInterface, String UID, String Bid, String OrderMoney,String Remark,
                                        String DiscountId,String IsCanInstalments,String FirstEnterMa,String PeriodsNumber,
                                  String IsCanUseLiquidationDiscountCard,String IsDelayedFinishOrder,
                                        Context context) {

        // The server method and label are payFreePay1, while the Java method is payFreePay. The
        // ten values, including OrderMoney, are Strings appended raw.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=payFreePay1"+ "&UID=" + UID+ "&Bid=" + Bid +
                "&OrderMoney=" + OrderMoney+ "&Remark=" + Remark + "&DiscountId=" + DiscountId+
        "&IsCanInstalments=" +IsCanInstalments+ "&FirstEnterMa=" +FirstEnterMa+ "&PeriodsNumber=" +PeriodsNumber+
                "&IsCanUseLiquidationDiscountCard=" + IsCanUseLiquidationDiscountCard +"&IsDelayedFinishOrder="+IsDelayedFinishOrder;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "payFreePay1");
    }

/**
 * 创建升级大客户申请借马
*/
    public static void BigCustomerApplyMa(RequestInterface mRequestInterface, String UID, String  BorrowMa, String SignImg,Context context) {
        // BorrowMa is a String here, while CreateBigCustomerOrder takes a float.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BigCustomerApplyMa"+ "&UID=" + UID+ "&BorrowMa=" + BorrowMa+ "&SignImg=" + SignImg;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BigCustomerApplyMa");
    }
/**
 * 查看升级大客户申请马币列表
*/
    public static void BigCustomerApplyMaList(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BigCustomerApplyMaList"+ "&UID=" + UID;

        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BigCustomerApplyMaList");
    }

    /**
     * 设置锁定用户
     */
    public static void UserUpdateLocker(RequestInterface mRequestInterface, String LockUserName, String UID, Context context) {
        // LockUserName then UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=UserUpdateLocker"+ "&LockUserName=" + LockUserName + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "UserUpdateLocker");
    }

    /**
     * 升级大客户申请马币确认支付
     */
    public static void BigCustomerApplyMaFeePay(RequestInterface mRequestInterface, String OrderNumber, String PayType,Context context) {
        // OrderNumber then PayType.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BigCustomerApplyMaFeePay"+ "&OrderNumber=" + OrderNumber + "&PayType=" + PayType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BigCustomerApplyMaFeePay");
    }

    /**
     * 根据用户Id和设备号获取用户信息
     */
    public static void GetUserInfoByIDs(RequestInterface mRequestInterface, String UID, String DeviceIdNum, Context context) {
        // UID and DeviceIdNum; the label differs from getUserInfoByID's by its trailing s.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetUserInfoByIDs" + "&UID=" + UID + "&DeviceIdNum=" + DeviceIdNum;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetUserInfoByIDs");
    }

    //根据类型获取商品列表
    public static void GetGoodsListByType(RequestInterface mRequestInterface, int PageIndex, int PageSize, String Type, String UID, Context context) {
        // Paging first, then Type and UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetGoodsListByType" + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&Type=" + Type + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetGoodsListByType");

    }
/**
 * 我的账户----优惠下单（获取订单明细、价格）
 */
public static void GetNeedPayData(RequestInterface mRequestInterface, String orderNumber,
                                  String UID,  String SJID,  String IsCanUseLiquidationDiscountCard, Context context) {
    // The key is orderNumber with a lower-case o. IsCanUseLiquidationDiscountCard is passed
    // through as text.
    String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetNeedPayData" + "&orderNumber=" + orderNumber+ "&UID=" + UID+ "&SJID=" + SJID+
    "&IsCanUseLiquidationDiscountCard=" + IsCanUseLiquidationDiscountCard;
    mBaseRequest = new baseRequest();
    mBaseRequest.StartRequest(mRequestInterface, url, context, "GetNeedPayData");
}

/**
 * 精品课程列表
 */
public static void GetBoutiqueCoursesList(RequestInterface mRequestInterface, String SearchKey,int PageIndex, int PageSize,
                                          boolean IsAsc, String OrderBy, String CourseTypeId,Context context) {
    // IsAsc, OrderBy and CourseTypeId lead the query, and SearchKey is encoded.
    String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBoutiqueCoursesList" + "&IsAsc=" + IsAsc+ "&OrderBy="  + OrderBy+ "&CourseTypeId="  + CourseTypeId
            + "&SearchKey=" + Uri.encode(SearchKey)+ "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
    mBaseRequest = new baseRequest();
    mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBoutiqueCoursesList");
}

/**
 * 商品或商家分享
 */
public static void GoodsShare(RequestInterface mRequestInterface, String UID, String GoodsId, String ShareId,Context context) {
    // UID, GoodsId and ShareId.
    String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GoodsShare" + "&UID=" + UID+ "&GoodsId=" + GoodsId+ "&ShareId=" + ShareId;
    mBaseRequest = new baseRequest();
    mBaseRequest.StartRequest(mRequestInterface, url, context, "GoodsShare");
}

//  获取邀请注册的图片
public static void GetInvitationImg(RequestInterface mRequestInterface, Context context) {
    mBaseRequest = new baseRequest();
    // The URL is passed inline with no parameters, so every call sends the same request.
    mBaseRequest.StartRequest(mRequestInterface, "http://www.barter.example/WebService/BarterWS.aspx?method=GetInvitationImg", context, "GetInvitationImg");
}

//    获取借马余额
    public static void CheckBorrowMaEdu(RequestInterface mRequestInterface, String Phone, Context context) {
        // Keyed by Phone.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=CheckBorrowMaEdu"+ "&Phone=" + Phone;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "CheckBorrowMaEdu");
    }
    //    获取该商家可用的优惠券
public static void GetCanUseCoupon(RequestInterface mRequestInterface, String UID, String SJID, Context context) {
    // UID and SJID.
    String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetCanUseCoupon"+ "&UID=" + UID+ "&SJID=" + SJID;
    mBaseRequest = new baseRequest();
    mBaseRequest.StartRequest(mRequestInterface, url, context, "GetCanUseCoupon");
}

/**
 * 记录摇一摇操作
*/
    public static void SetShake(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=SetShake"+ "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "SetShake");
    }

/**
 * 扫一扫摇一摇成功后，显示的礼物
*/
public static void SeekGift(RequestInterface mRequestInterface, String UID, String SJID, Context context) {
    // UID and SJID.
    String url = "http://www.barter.example/WebService/BarterWS.aspx?method=SeekGift"+ "&UID=" + UID+ "&SJID=" + SJID;
    mBaseRequest = new baseRequest();
    mBaseRequest.StartRequest(mRequestInterface, url, context, "SeekGift");
}

    /**
     * 获取物品类别信息
     */
    public static void GetGoodsType(RequestInterface mRequestInterface, String GoodsOrService, Context context) {
        // GoodsOrService is forwarded as text.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetGoodsType"+ "&GoodsOrService=" + GoodsOrService;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetGoodsType");
    }

    /**
     * 获取物品二级类别信息
     */
    public static void GetGoodsTypeSecond(RequestInterface mRequestInterface, String OneId,String UID, Context context) {
        // OneId then UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetGoodsTypeSecond"+ "&OneId=" + OneId+ "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetGoodsTypeSecond");
    }

    /**
     * 购买套餐生成订单号
     */
   public static void BuyEnoupCreateOrder(RequestInterface mRequestInterface, String BuyNum, String SJID, Context context) {
        // BuyNum is a String with SJID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BuyEnoupCreateOrder"+ "&BuyNum=" + BuyNum+ "&SJID=" + SJID;
       mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BuyEnoupCreateOrder");
    }

    /**
     * 购买套餐订单支付
     */
    public static void BuyEnoupOrderPay(RequestInterface mRequestInterface, String UID, String OrderNumber, String PayType, Context context) {
        // UID, OrderNumber and PayType.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BuyEnoupOrderPay"+ "&UID=" + UID+ "&OrderNumber=" + OrderNumber
        + "&PayType=" + PayType;

        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BuyEnoupOrderPay");
    }

/**
 * 获取用户是否已经签到
*/
    public static void GetUserIsSignAndSignData(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetUserIsSignAndSignData"+ "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetUserIsSignAndSignData");
    }

    /**
     * 完成视频的观看
    */
    public static void PlayTaskVideo(RequestInterface mRequestInterface, String UID, String VideoId, Context context) {
        // UID and VideoId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=PlayTaskVideo"+ "&UID=" + UID+ "&VideoId=" + VideoId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "PlayTaskVideo");
    }

    /**
     * 获取举报类型
    */
    public static void GetReportType(RequestInterface mRequestInterface,Context context) {
        // A parameterless request.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetReportType";
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetReportType");
    }

    /**
     * 用户举报
     */
    public static void AddReport(RequestInterface mRequestInterface, String TypeId, String JId,String UID,String JTypeId,Context context) {
        // TypeId, JId, UID and JTypeId, all raw strings.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AddReport"+ "&TypeId=" + TypeId+ "&JId=" + JId+ "&UID=" + UID+ "&JTypeId=" + JTypeId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AddReport");

    }

    /**
     * 完成用户分享之后的记录
     */
    public static void SetRecordAtUserShare(RequestInterface mRequestInterface, String UID, String GoodsId,Context context) {
        // UID and GoodsId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=SetRecordAtUserShare"+ "&UID=" + UID+ "&GoodsId=" + GoodsId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "SetRecordAtUserShare");
    }

    /**
     * 获取学习视频的地址
     */
    public static void GetStudyVideo(RequestInterface mRequestInterface, String UID,Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetStudyVideo"+ "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetStudyVideo");
    }

    /**
     * 删除礼物
     */
    public static void DeleteGift(RequestInterface mRequestInterface, String GiftId,Context context) {
        // Keyed by GiftId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DeleteGift"+ "&GiftId=" + GiftId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DeleteGift");
    }

    /**
     * 获取地区商品列表
     */
    public static void GetAreaGoodsList(RequestInterface mRequestInterface,int PageIndex, int PageSize, Context context) {
        // Paging only, with no user or area value.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetAreaGoodsList"+ "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetAreaGoodsList");
    }
//    获取任务中心信息
public static void GetBuLuoTaskCenterInfo(RequestInterface mRequestInterface, String UID, Context context) {
    // Only UID is sent.
    String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBuLuoTaskCenterInfo"+ "&UID=" + UID;
    mBaseRequest = new baseRequest();
    mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBuLuoTaskCenterInfo");
}

    /**
     * 领取任务奖励
     */
    public static void BuLuoTaskReceiveRewards(RequestInterface mRequestInterface, String UID,String RewardType,Context context) {
        // RewardType is passed through as text.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BuLuoTaskReceiveRewards"+ "&UID=" + UID+ "&RewardType=" + RewardType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BuLuoTaskReceiveRewards");
    }
    /**
     * 创建马币充值套餐订单
     */
    public static void GenerateBuLuoMaRechargeSetMealOrder(RequestInterface mRequestInterface, String UID,String SetMealId,
                                                           String MobilePhone,String EnterSignImg,Context context) {
        // SetMealId, MobilePhone and EnterSignImg follow UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GenerateBuLuoMaRechargeSetMealOrder"+ "&UID=" + UID+ "&SetMealId=" +
                SetMealId+ "&MobilePhone=" + MobilePhone +"&EnterSignImg=" + EnterSignImg;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GenerateBuLuoMaRechargeSetMealOrder");
    }

    /**
     * 马币充值套餐订单支付
     */
    public static void PayBuLuoMaRechargeSetMealOrder(RequestInterface mRequestInterface, String OrderNumber,String PayType, Context context) {
        // PayType precedes OrderNumber in the query, while the signature takes OrderNumber first.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=PayBuLuoMaRechargeSetMealOrder"+ "&PayType=" + PayType+
                "&OrderNumber=" + OrderNumber;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "PayBuLuoMaRechargeSetMealOrder");
    }

    /**
     * 获取充值套餐信息
     */
    public static void GetRechargeSetMealMaInfo(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetRechargeSetMealMaInfo"+ "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetRechargeSetMealMaInfo");
    }

    /**
     * 物品设置区
     */
    public static void GoodsSetArea(RequestInterface mRequestInterface,String GoodsId,String Type, Context context) {
        // GoodsId and Type.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GoodsSetArea"+ "&GoodsId=" + GoodsId+ "&Type=" + Type;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GoodsSetArea");
    }
    /**
     * 商家申请半价商品
     */
    public static void BusinessApplyHalfGoods(RequestInterface mRequestInterface,String GoodsId,String UID, Context context) {
        // GoodsId then UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessApplyHalfGoods"+ "&GoodsId=" + GoodsId+ "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessApplyHalfGoods");
    }
    /**
     * 商家取消半价商品申请
     */
    public static void BusinessCancleHalfGoods(RequestInterface mRequestInterface,String GoodsId,String UID, Context context) {
        // Same keys as BusinessApplyHalfGoods with the cancel server method.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessCancleHalfGoods"+ "&GoodsId=" + GoodsId+ "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessCancleHalfGoods");
    }
/**
 * 获取用户任务信息
*/
public static void GetUserTaskInfo(RequestInterface mRequestInterface, String UID, Context context) {
    // Only UID is sent.
    String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetUserTaskInfo"+ "&UID=" + UID;
    mBaseRequest = new baseRequest();
    mBaseRequest.StartRequest(mRequestInterface, url, context, "GetUserTaskInfo");
}
/*
获取规格信息
 */
public static void BusinessGetGoodsSpecificationsAndAttribute(RequestInterface mRequestInterface,String UID,Context context) {
    // Only UID is sent.
    String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessGetGoodsSpecificationsAndAttribute"+ "&UID=" + UID;
    mBaseRequest = new baseRequest();
    mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessGetGoodsSpecificationsAndAttribute");
}
    /*
用户延迟订单处理
     */
public static void UserDelayOrderDeal(RequestInterface mRequestInterface,String OrderNumber,String OpType,Context context) {
    // OrderNumber and OpType.
    String url = "http://www.barter.example/WebService/BarterWS.aspx?method=UserDelayOrderDeal"+ "&OrderNumber=" + OrderNumber+ "&OpType=" + OpType;
    mBaseRequest = new baseRequest();
    mBaseRequest.StartRequest(mRequestInterface, url, context, "UserDelayOrderDeal");
}

    /*
    删除大分类的规格
     */
    public static void BusinessDeleteGoodsBigSpecificationsAndAttribute(RequestInterface mRequestInterface,String UID,String Models,Context context) {
        // Models is appended raw after UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessDeleteGoodsBigSpecificationsAndAttribute"+ "&UID=" + UID+ "&Models=" + Models;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessDeleteGoodsBigSpecificationsAndAttribute");
    }
    /*
删除小分类的规格
 */
    public static void BusinessDeleteGoodsSpecificationsAndAttribute(RequestInterface mRequestInterface,String UID,String Models,Context context) {
        // Same keys as the big-category deletion but a different server method.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessDeleteGoodsSpecificationsAndAttribute"+ "&UID=" + UID+ "&Models=" + Models;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessDeleteGoodsSpecificationsAndAttribute");
    }
    /*
设置规格
 */
    public static void BusinessSetGoodsSpecificationsAndAttribute(RequestInterface mRequestInterface,String UID,String TypeInfo, Context context) {
        // TypeInfo is appended unencoded, so structured text in it must already be query-safe.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessSetGoodsSpecificationsAndAttribute"+ "&UID=" + UID+ "&TypeInfo=" + TypeInfo;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessSetGoodsSpecificationsAndAttribute");
    }
    /*
添加购物车
 */
    public static void AddShopCart(RequestInterface mRequestInterface,String UID,String GoodsId,String SJID,String PresentPrice,int BuyNum,String Model,int DeliverGoods,Context context) {
        // BuyNum and DeliverGoods are ints written as decimal text, while PresentPrice and Model
        // are Strings, so 2 and 1 give BuyNum=2 and DeliverGoods=1.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AddShopCart"+ "&UID=" + UID+ "&GoodsId=" + GoodsId+ "&SJID=" + SJID+
        "&PresentPrice=" + PresentPrice+ "&BuyNum=" + BuyNum+ "&Model=" + Model  +"&DeliverGoods="+DeliverGoods;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AddShopCart");
    }
    /*
获取购物车
*/
    public static void GetMyShopCart(RequestInterface mRequestInterface,String UID,Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetMyShopCart"+ "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetMyShopCart");
    }
    /*
添加店员信息
*/
    public static void BusinessSalerSet(RequestInterface mRequestInterface,String UID,String TrueName,String UserPhone,String UserPassWord,String VerificationCode,Context context) {
        // Five string values after UID, none encoded.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessSalerSet"+ "&UID=" + UID+ "&TrueName=" + TrueName+ "&UserPhone=" + UserPhone+
                "&UserPassWord=" + UserPassWord+ "&VerificationCode=" + VerificationCode;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessSalerSet");
    }

    /*
获取商家店员信息
*/
    public static void GetBusinessSalerList(RequestInterface mRequestInterface,String UID,int PageIndex, int PageSize,Context context) {
        // Paged list for UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBusinessSalerList"+ "&UID=" + UID+ "&PageIndex=" + PageIndex + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBusinessSalerList");
    }
    /*
修改店员信息
*/
    public static void BusinessUpdateSalerInfo(RequestInterface mRequestInterface,String UID,String TrueName,String UserPhone,String UserPassWord,String SalerId,Context context) {
        // SalerId comes last, after the other four values.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessUpdateSalerInfo"+ "&UID=" + UID+ "&TrueName=" + TrueName+ "&UserPhone=" + UserPhone+
                "&UserPassWord=" + UserPassWord+ "&SalerId=" + SalerId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessUpdateSalerInfo");
    }
    /*
删除店员信息
*/
    public static void BusinessDeleteSaler(RequestInterface mRequestInterface,String SalerId,Context context) {
        // Keyed by SalerId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessDeleteSaler"+ "&SalerId=" + SalerId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessDeleteSaler");
    }
    /*
删除购物车
*/
    public static void DelShopCart(RequestInterface mRequestInterface,String CarId,Context context) {
        // The key is CarId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DelShopCart"+ "&CarId=" + CarId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DelShopCart");
    }

    /**
     * 物流查询
     *
     * @param ExpressName 物流公司名称
     * @param ExpressNum  物流单号
     */
    public static void ExpressQuery(RequestInterface mRequestInterface, String ExpressName, String ExpressNum, Context context) {
        // ExpressName and ExpressNum are appended raw.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=ExpressQuery" + "&ExpressName=" + ExpressName + "&ExpressNum=" + ExpressNum;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "ExpressQuery");
    }


    //获取库存分类列表
    public static void AgentLoadGoodsStoreType(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentLoadGoodsStoreType" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentLoadGoodsStoreType");
    }

    //添加库存分类
    public static void AgentAddGoodsStoreType(RequestInterface mRequestInterface, String UID, String StoreType, Context context) {
        // UID and StoreType.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentAddGoodsStoreType" + "&UID=" + UID + "&StoreType=" + StoreType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentAddGoodsStoreType");
    }

    //代理获取库存商品列表
    public static void AgentGetGoodsStoreList(RequestInterface mRequestInterface, String GoodType, int PageIndex, int PageSize, String UID, Context context) {
        // GoodType leads, then paging, then UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentGetGoodsStoreList" + "&GoodType=" + GoodType + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentGetGoodsStoreList");
    }

    //代理获取单个物品信息
    public static void AgentGetGoodsStoreInfo(RequestInterface mRequestInterface, String GoodsId, Context context) {
        // Keyed by GoodsId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentGetGoodsStoreInfo" + "&GoodsId=" + GoodsId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentGetGoodsStoreInfo");
    }

    //删除分类
    public static void AgentDeleteGoodsStoreType(RequestInterface mRequestInterface, String UID, String StoreType, Context context) {
        // Same keys as AgentAddGoodsStoreType.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentDeleteGoodsStoreType" + "&UID=" + UID + "&StoreType=" + StoreType;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentDeleteGoodsStoreType");
    }

    //代理商品入库出库
    public static void AgentGoodsStoreComeOrOut(RequestInterface mRequestInterface, String GoodsId, String FlowType, String GoodsNum, String GoodsPrice, Context context) {
        // GoodsNum and GoodsPrice are Strings, so quantities keep the caller's format.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentGoodsStoreComeOrOut" + "&GoodsId=" + GoodsId + "&FlowType=" + FlowType + "&GoodsNum=" + GoodsNum + "&GoodsPrice=" + GoodsPrice;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentGoodsStoreComeOrOut");
    }

    //删除物品
    public static void AgentDeleteGoodsStore(RequestInterface mRequestInterface, String GoodsId, Context context) {
        // Keyed by GoodsId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentDeleteGoodsStore" + "&GoodsId=" + GoodsId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentDeleteGoodsStore");
    }

    //获取我的库存出入库记录
    public static void AgentComeAndOutRecord(RequestInterface mRequestInterface, String GoodsId, int PageIndex, int PageSize, String UID, Context context) {
        // GoodsId, paging and then UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentComeAndOutRecord" + "&GoodsId=" + GoodsId + "&PageIndex=" + PageIndex + "&PageSize=" + PageSize + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentComeAndOutRecord");
    }
    //查询分期收款收入列表
    public static void GetInstalmentsOrderInComeList(RequestInterface mRequestInterface, String UID,String OrderNumber,Context context) {
        // UID and OrderNumber.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetInstalmentsOrderInComeList" + "&UID=" + UID + "&OrderNumber=" + OrderNumber ;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetInstalmentsOrderInComeList");
    }
    //    创建马币预存款订单
    public static void GeneratePrestoreOrder(RequestInterface mRequestInterface, String UID,String PreMoney,String RewardMoney,String ComeMaFee,Context context) {
        // PreMoney, RewardMoney and ComeMaFee are Strings passed through.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GeneratePrestoreOrder" + "&UID=" + UID + "&PreMoney=" + PreMoney
                + "&RewardMoney=" + RewardMoney + "&ComeMaFee=" + ComeMaFee;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GeneratePrestoreOrder");
    }

    //    马币预存款支付
    public static void PayPrestoreOrder(RequestInterface mRequestInterface, String OrderNumber,String PayType,Context context) {
        // PayType precedes OrderNumber in the query, though the signature takes OrderNumber first.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=PayPrestoreOrder" + "&PayType=" + PayType
                + "&OrderNumber=" + OrderNumber ;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "PayPrestoreOrder");
    }

    //    获取商家马币预存额度和奖励
    public static void GetBusinessPrestoreQuotaAndReward(RequestInterface mRequestInterface,String UID,Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBusinessPrestoreQuotaAndReward" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBusinessPrestoreQuotaAndReward");
    }
    //    代理查看贷款申请
    public static void AgentBigExperienceGetHeHuoRenGoodsApply(RequestInterface mRequestInterface,String UID,Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentBigExperienceGetHeHuoRenGoodsApply" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentBigExperienceGetHeHuoRenGoodsApply");
    }

    //    商家获取清算卡信息
    public static void GetBusinessLiquidationInfo(RequestInterface mRequestInterface,String UID,Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBusinessLiquidationInfo" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBusinessLiquidationInfo");
    }
    //    合伙人获取自己所有的大体验商家贷款申请列表
    public static void AgentBigExperienceGetHeHuoRenGoodsApplyList(RequestInterface mRequestInterface,int PageIndex,int PageSize,String HeHuoRenId,Context context) {
        // The signature takes PageIndex, PageSize and then HeHuoRenId, while the query writes
        // HeHuoRenId, PageSize and PageIndex; only the key names tie the values together.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentBigExperienceGetHeHuoRenGoodsApplyList" + "&HeHuoRenId=" + HeHuoRenId+ "&PageSize=" + PageSize + "&PageIndex=" + PageIndex;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentBigExperienceGetHeHuoRenGoodsApplyList");
    }
    //    直营店查看小店向自己申请的借马币记录
    public static void AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord(RequestInterface mRequestInterface,int PageIndex,int PageSize,String HeHuoRenId,Context context) {
        // Same argument and key layout as the method above.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord" + "&HeHuoRenId=" + HeHuoRenId+ "&PageSize=" + PageSize + "&PageIndex=" + PageIndex;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord");
    }

    //处理借马币申请
    public static void AgentZhiYingShopExamineYiYiXiaoDianBorrowMa(RequestInterface mRequestInterface,String ApplyId,String Type,Context context) {
        // ApplyId and Type.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentZhiYingShopExamineYiYiXiaoDianBorrowMa" + "&ApplyId=" + ApplyId+ "&Type=" + Type ;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentZhiYingShopExamineYiYiXiaoDianBorrowMa");
    }
    //代理进行处理贷款申请
    public static void AgentBigExperienceOperateHeHuoRenGoodsApply(RequestInterface mRequestInterface,String ApplyId,String Type,Context context) {
        // Same keys as the previous method under a different server method.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentBigExperienceOperateHeHuoRenGoodsApply" + "&ApplyId=" + ApplyId+ "&Type=" + Type;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentBigExperienceOperateHeHuoRenGoodsApply");
    }
    //    小体验合伙人向大体验借贷款
    public static void AgentHeHuoRenApplyGoodsFromBigExperience(RequestInterface mRequestInterface,String UID,String ApplyGoodsMa,String Remark,Context context) {

        // ApplyGoodsMa and Remark are appended raw.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentHeHuoRenApplyGoodsFromBigExperience" + "&UID=" + UID+ "&ApplyGoodsMa=" + ApplyGoodsMa
                + "&Remark=" + Remark;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentHeHuoRenApplyGoodsFromBigExperience");
    }

    //    合伙人申请撤销借贷款
    public static void AgentHeHuoRenCancleGoodsApply(RequestInterface mRequestInterface,String ApplyId,String Type,Context context) {

        // ApplyId and Type.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentHeHuoRenCancleGoodsApply" + "&ApplyId=" + ApplyId + "&Type=" + Type;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentHeHuoRenCancleGoodsApply");
    }

    //    合伙代理添加小体验商家
    public static void AgentHeHuoRenAddSmallExperienceShop(RequestInterface mRequestInterface,String UID,String Phone,String ReceiveRewardPhone,Context context) {

        // Phone and ReceiveRewardPhone follow UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentHeHuoRenAddSmallExperienceShop" + "&UID=" + UID
                + "&Phone=" + Phone + "&ReceiveRewardPhone=" + ReceiveRewardPhone;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentHeHuoRenAddSmallExperienceShop");
    }
    //    合伙代理查看小体验商家列表
    public static void AgentHeHuoRenGetSmallExperienceShopList(RequestInterface mRequestInterface,int PageIndex, int PageSize,String UID, Context context) {

        // The signature takes paging first and UID last, while the query puts UID first.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentHeHuoRenGetSmallExperienceShopList" + "&UID=" + UID
                + "&PageSize=" + PageSize + "&PageIndex=" + PageIndex;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentHeHuoRenGetSmallExperienceShopList");
    }
    //    合伙人查看给小体验商家的贷款记录
    public static void AgentHeHuoRenGetGoodsMaToSmallExperienceShopRecord(RequestInterface mRequestInterface,String SmallExperienceShopId,
                                                                          int PageIndex, int PageSize,String UID, Context context) {

        // SmallExperienceShopId leads, then UID and paging.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentHeHuoRenGetGoodsMaToSmallExperienceShopRecord"
                + "&SmallExperienceShopId=" + SmallExperienceShopId
                + "&UID=" + UID + "&PageSize=" + PageSize + "&PageIndex=" + PageIndex;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentHeHuoRenGetGoodsMaToSmallExperienceShopRecord");
    }
    //    合伙人给小体验商家贷款
    public static void AgentHeHuoRenSetGoodsMaToSmallExperienceShop(RequestInterface mRequestInterface,String SmallExperienceShopId,String SetGoodsMa,String Remark,
                                                                    String FlowType,String UID, Context context) {

        // Five strings; Remark comes last and is unencoded.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AgentHeHuoRenSetGoodsMaToSmallExperienceShop"
                + "&SmallExperienceShopId=" + SmallExperienceShopId
                + "&SetGoodsMa=" + SetGoodsMa+ "&UID=" + UID
                + "&FlowType=" + FlowType
                +"&Remark=" + Remark;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AgentHeHuoRenSetGoodsMaToSmallExperienceShop");
    }
    //    消费记录/入账记录
    public static void GetMyPayRecord(RequestInterface mRequestInterface,String UID, int PageIndex, int PageSize,String Type,Context context) {

        // FlowType is always sent with an empty value, and Type comes last.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetMyPayRecord"
                + "&FlowType=" + ""
                + "&UID=" + UID
                + "&PageSize=" + PageSize
                + "&PageIndex=" + PageIndex
                + "&Type=" + Type
               ;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetMyPayRecord");
    }
    //    获取商家的入驻金额
    public static void GetBusinessEnterMoney(RequestInterface mRequestInterface,String Phone,Context context) {

        // Keyed by Phone.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBusinessEnterMoney"
                + "&Phone=" + Phone;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBusinessEnterMoney");
    }
//    获取马币充值套餐
    public static void GetBuLuoMaRechargeSetMeal(RequestInterface mRequestInterface,String UID, String MobilePhone,Context context) {

        // UID and MobilePhone.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetBuLuoMaRechargeSetMeal"
                + "&UID=" + UID
                + "&MobilePhone=" +MobilePhone;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetBuLuoMaRechargeSetMeal");
    }

    //从服务器获取好友列表
    public static void GetMyFriendList(RequestInterface mRequestInterface,String UID, Context context) {

        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetMyFriendList"
                + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetMyFriendList");
    }

    //从服务器获取好友详情
    public static void GetHuanXinUserInfo(RequestInterface mRequestInterface,String HuanXinId, Context context) {

        // Keyed by HuanXinId.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetHuanXinUserInfo"
                + "&HuanXinId=" + HuanXinId;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetHuanXinUserInfo");
    }

    //根据群Id获取群信息
    public static void GetHuanXinGroup(RequestInterface mRequestInterface,String GroupId,String PageIndex,String PageSize, Context context) {

        // PageIndex and PageSize are Strings here, so the caller supplies their text directly.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetHuanXinGroup"
                + "&GroupId=" + GroupId
                + "&PageIndex=" + PageIndex
                + "&PageSize=" + PageSize;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetHuanXinGroup");
    }


    //    商家缴纳入驻礼包，商家入驻流程
    public static void GenerateBusinessEnterGiftOrder(RequestInterface mRequestInterface,String UID, String SetMealId,
                                                      String MobilePhone,String EnterSignImg,Context context) {

        // Same keys as GenerateBuLuoMaRechargeSetMealOrder under a different server method.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GenerateBusinessEnterGiftOrder"
                + "&UID=" + UID
                + "&SetMealId=" +SetMealId
                + "&MobilePhone=" +MobilePhone
                + "&EnterSignImg=" +EnterSignImg;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GenerateBusinessEnterGiftOrder");
    }

    //    商家支付创建的订单
    public static void BusinessPayEnterGiftOrder(RequestInterface mRequestInterface,String PayType, String OrderNumber,Context context) {

        // The signature takes PayType before OrderNumber, and the query keeps that order.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=BusinessPayEnterGiftOrder"
                + "&PayType=" + PayType
                + "&OrderNumber=" +OrderNumber;
        mBaseRequest = new baseRequest();
        // Writes the full URL to the Android info log under the tag devlog before the request
        // starts.
        Log.i("devlog","BusinessPayEnterGiftOrder: "+url);
        mBaseRequest.StartRequest(mRequestInterface, url, context, "BusinessPayEnterGiftOrder");
    }

    //    获取开发者开通商家数和入账马币信息
    public static void  DeveloperOpenBusinessNumAndComeMaInfo(RequestInterface mRequestInterface,String UID,Context context) {

        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DeveloperOpenBusinessNumAndComeMaInfo"
                + "&UID=" + UID;

        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DeveloperOpenBusinessNumAndComeMaInfo");
    }

    //  合伙人代付马币并提升入账额度
    public static void PartnerPayMaAndPromoteAllComeMaEdu(RequestInterface mRequestInterface,String UID,Context context) {

        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=PartnerPayMaAndPromoteAllComeMaEdu"
                + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        // Logs the full URL under the devlog tag, like BusinessPayEnterGiftOrder.
        Log.i("devlog","PartnerPayMaAndPromoteAllComeMaEdu: "+url);
        mBaseRequest.StartRequest(mRequestInterface, url, context, "PartnerPayMaAndPromoteAllComeMaEdu");
    }

    //  获取我的兑换地址（SelectExchangeAdresssActivity 处理的 GetExchangeList）
    public static void GetExchangeList(RequestInterface mRequestInterface, String UID, Context context) {
        // Only UID is sent.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=GetExchangeList" + "&UID=" + UID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "GetExchangeList");
    }

    //  添加兑换地址
    public static void AddExchangeInfo(RequestInterface mRequestInterface, String UID, String Province, String City, String Area, String SupplyAddress, String Phone, String WeekDay, Context context) {
        // Province, City, Area, SupplyAddress, Phone and WeekDay are appended raw.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=AddExchangeInfo" + "&UID=" + UID + "&Province=" + Province + "&City=" + City
                + "&Area=" + Area + "&SupplyAddress=" + SupplyAddress + "&Phone=" + Phone + "&WeekDay=" + WeekDay;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "AddExchangeInfo");
    }

    //  修改兑换地址
    public static void UpdateExchangeInfo(RequestInterface mRequestInterface, String UID, String ID, String Province, String City, String Area, String SupplyAddress, String Phone, String WeekDay, Context context) {
        // Same keys as AddExchangeInfo plus ID right after UID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=UpdateExchangeInfo" + "&UID=" + UID + "&ID=" + ID + "&Province=" + Province + "&City=" + City
                + "&Area=" + Area + "&SupplyAddress=" + SupplyAddress + "&Phone=" + Phone + "&WeekDay=" + WeekDay;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "UpdateExchangeInfo");
    }

    //  删除兑换地址
    public static void DeleteExchangeInfo(RequestInterface mRequestInterface, String UID, String ID, Context context) {
        // UID and ID.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=DeleteExchangeInfo" + "&UID=" + UID + "&ID=" + ID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "DeleteExchangeInfo");
    }

    //  设为默认兑换地址
    public static void SetDefaultExchange(RequestInterface mRequestInterface, String UID, String ID, Context context) {
        // UID and ID, the same pair DeleteExchangeInfo sends.
        String url = "http://www.barter.example/WebService/BarterWS.aspx?method=SetDefaultExchange" + "&UID=" + UID + "&ID=" + ID;
        mBaseRequest = new baseRequest();
        mBaseRequest.StartRequest(mRequestInterface, url, context, "SetDefaultExchange");
    }

}
