/*
 * Shows one product's detail page and the sheet used to pick a spec, a quantity and a delivery
 * method. onStart asks RequestClass for the product by gid and uidStr, mInterface copies the
 * GetGoodInfoByID reply into fields, and then it posts UPDATE (and CAR for area goods) to handler,
 * which fills the banner, prices, stock, collection icon and badges. Tapping the buy button or the
 * spec row opens showPopupWindow, where initData2 rebuilds the static mlist of spec groups from
 * NewModels. updata runs when the 刷新库存价格 EventBus message arrives and maps the chosen options back
 * to one NewModels entry for its stock and price. From the sheet the user either goes to
 * ConfirmBuyActivity with postage already worked out, or sends AddShopCart; sharing and collecting
 * go through further request types that mInterface also handles.
 */
package com.valsazo.qibangyilian.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ab.util.AbToastUtil;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.GuiGeBuyAdapter;
import com.valsazo.qibangyilian.base.BaseFragment;
import com.valsazo.qibangyilian.model.GuiGeModel;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.AboutQBYLActivity;
import com.valsazo.qibangyilian.ui.BusinessStoreActivity;
import com.valsazo.qibangyilian.ui.ConfirmBuyActivity;
import com.valsazo.qibangyilian.ui.DuiHuanDianActivity;
import com.valsazo.qibangyilian.ui.HongBaoActivity;
import com.valsazo.qibangyilian.ui.ImageZoom3Activity;
import com.valsazo.qibangyilian.ui.LoginActivity;
import com.valsazo.qibangyilian.ui.RatingListActivity;
import com.valsazo.qibangyilian.ui.ShouHouWebViewActivity;
import com.valsazo.qibangyilian.ui.SuggestActivity;
import com.valsazo.qibangyilian.ui.YongHuZiXunActivity;
import com.valsazo.qibangyilian.view.CustomDialog;
import com.valsazo.qibangyilian.view.LeftAlertDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户 商品Fragment
 */
public class GoodsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message codes for handler: UPDATE repaints the page from the parsed fields and CAR hides the
     * cart button; STATE is posted when StoreNum is empty and reaches the default branch of the
     * switch.
     */
    public static final int UPDATE = 0;
    private static final int STATE = 1;
    private static final int CAR = 2;
    /**
     * Full banner image URLs with the host prefix, rebuilt on each UPDATE in page order and passed
     * whole to ImageZoom3Activity when a banner page is tapped.
     */
    public List<String> mDataList = new ArrayList<>();
    private TextView tvBaoyou;
    private ImageView iv_ems, iv_dhd, iv_sale;
    private ConvenientBanner goodPicturesBanner;
    private TextView tv_name, tv_price, tv_price_pop, tv_descrip;
    private TextView tv_sale, tv_sale_pop, tv_collect, tv_kucun, tv_company_name, tv_buynum, txt_busiessFanMa, txt_xitongFanMa, tv_RackPrice, tv_rating;
    private Button bt_cut, bt_add, bt_buy_pop, bt_add_goods_car;
    private EditText mGoodsNumEditText;
    private RelativeLayout rl_message, rl_url, rl_fanma;
    private View view_line;
    private String SimpleDescribe;
    /**
     * buy_num is the quantity in the popup and is pulled down to storeNum by updata and the plus
     * button; deliverType comes from DeliveryType (0, 1 or 2, and empty reads as 0); storeNum is
     * the product's stock, or the stock of the chosen spec after updata finds a match.
     */
    private int buy_num = 1, deliverType, storeNum;
    private String companyName, imageUrl, salesImg, youfei, IsBaoyou;
    /**
     * price is display text: one decimal from df after loading, or the raw third field of a
     * NewModels entry once initData2 or updata has run; model is the chosen spec string and stays
     * empty until every spec group has a choice.
     */
    private String price, model, goodName, zhanshiImgUrl, bid, isCollection;
    /**
     * Delivery choice sent with a purchase or cart request: 0 for the cb_ems option, 1 for the
     * cb_dhd option, and 100 while neither is chosen, which stops bt_buy_pop from going on.
     */
    int tag = 100;
    private String uidStr;// 用户id
    private SharedPreferences.Editor editor;
    /**
     * true means the next tap on tv_collect shows the filled icon and sends the collection
     * request; false means the next tap shows the empty icon. handler sets it from IsCollection,
     * and onClick flips it as soon as it sends the request.
     */
    private boolean shoucang = true;
    /**
     * One decimal place, e.g. 12.34 formats as 12.3 and 5 as 5.0; it is used for both price and
     * RackPrice.
     */
    DecimalFormat df = new DecimalFormat("0.0");
    /**
     * NewModels lists every spec combination as entries joined by '|', each
     * 'name,value;name,value-stock-price', as the splits in initData2 and updata read it;
     * backMaRate becomes "5" when the server sends it empty.
     */
    private String NewModels, isopenSystemsubsidy, backMaRate;//多型号
    private String IsDiscountArea, IsEnjoyArea;    // 是否优惠区   是否成难会员专享区
    private String shareUrl, shareImgUrl, shareTittle, shareContent;//分享参数
    private String AgentPhone, duihuanAddress, duihuanTime, duihuanPhone, number;//兑换点信息AgentPhone
    /**
     * Spec groups shown by GuiGeBuyAdapter. The field is static, so every GoodsFragment shares one
     * list, and init and initData2 clear it first. Each group's list holds maps with "content"
     * (the option text) and "isSelect" ("1" when chosen), which updata reads.
     */
    public static List<GuiGeModel> mlist = new ArrayList<GuiGeModel>();
    /**
     * Strings from the product reply: SetGoodsNum is the quantity covered by the base postage and
     * AddYoufei the extra postage per unit beyond it (see toConfirmBuyActivity); BrandNum says how
     * many badge slots to fill; an empty RelatedLinks hides rl_url.
     */
    private String DiscussNum, BrandType, BrandNum, IsBigCustomer, SetGoodsNum, AddYoufei, RelatedLinks, JId;  //评论数   牌子    是否是大客户    满足购买数量时
    /**
     * 0 when the reply's RackPrice is empty; handler then shows the label with no number.
     */
    private float RackPrice;
    /**
     * Area flag from the constructor arguments; "1" here, like IsEnjoyArea or IsDiscountArea at
     * "1", posts CAR and can trigger the not-allowed cart dialog.
     */
    private String isArea;
    /**
     * isgift 1 together with isopengift 0 makes handler open HongBaoActivity when UPDATE is
     * handled; empty strings in the reply read as 0.
     */
    private int isopengift, isgift;
    /**
     * Five badge slots, filled from index 0 upward by handler, one slot for each unit of BrandNum.
     */
    private ImageView img_pai[] = new ImageView[5];
    private CustomDialog.Builder builder;
    private GuiGeBuyAdapter guigeAdpter;
    /**
     * Built with the no-argument Handler, so messages run on the looper of the thread that creates
     * the fragment. UPDATE expects mInterface to have set all the fields it reads before it posts
     * the message.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE:
                    // With RackPrice 0 only the label shows; otherwise, e.g., 199.5 shows as
                    // 门市价:199.5M.
                    if (RackPrice == 0)
                        tv_RackPrice.setText("门市价:");
                    else {
                        tv_RackPrice.setText("门市价:" + df.format(RackPrice) + "M");
                    }
                    // GoodsPic is either one path or paths joined by ';'; when it is empty the
                    // banner keeps its current pages.
                    if (!imageUrl.equals("")) {
                        // 重新加载时避免图片列表重复
                        mDataList.clear();
                        // A single path becomes one banner page; mDataList gets the same URL so
                        // the zoom screen lines up with it.
                        if (!imageUrl.contains(";")) {
                            String[] arr13 = {"http://img.mall.example" + imageUrl};
                            mDataList.add("http://img.mall.example" + imageUrl);
                            goodPicturesBanner.setPageIndicator(
                                    new int[]{R.drawable.dot_f2, R.drawable.dot_t2})
                                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                                    .setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                        @Override
                                        public NetworkImageHolderView createHolder() {
                                            return new NetworkImageHolderView();
                                        }
                                    }, Arrays.asList(arr13));
                        } else {
                            // Split on ';' and skip empty pieces, so ';a.jpg;b.jpg' gives two
                            // pages, not three.
                            String[] arr1 = imageUrl.split(";");
                            List<Object> list = new ArrayList<Object>();
                            for (int i = 0; i < arr1.length; i++) {
                                if (!arr1[i].equals("")) {
                                    list.add(arr1[i]);
                                    mDataList.add("http://img.mall.example" + arr1[i]);
                                }
                            }
                            // arr and mDataList get the same URLs in the same order, so the
                            // position a page reports indexes mDataList correctly.
                            String[] arr = new String[list.size()];
                            for (int i = 0; i < list.size(); i++) {
                                arr[i] = "http://img.mall.example" + list.get(i);
                            }
                            goodPicturesBanner.setPageIndicator(
                                    new int[]{R.drawable.dot_f2, R.drawable.dot_t2})
                                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                                    .setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                        @Override
                                        public NetworkImageHolderView createHolder() {
                                            return new NetworkImageHolderView();
                                        }
                                    }, Arrays.asList(arr));
                        }
                    }
                    tv_name.setText(goodName);
                    tv_descrip.setText(SimpleDescribe);
                    // deliverType 0 hides the exchange point icon and the rl_message row; 1 hides
                    // the ems icon; 2 keeps both visible.
                    if (deliverType == 0) {
                        iv_dhd.setVisibility(View.GONE);
                        rl_message.setVisibility(View.GONE);
                    } else if (deliverType == 1) {
                        iv_ems.setVisibility(View.GONE);
                    }
                    tv_price.setText(price + "M");
                    tv_company_name.setText(companyName);
                    tv_sale.setText("已易出：" + number);
                    tv_kucun.setText("库存： " + storeNum);
                    // getResources and Glide.with(getActivity()) need the fragment to be attached,
                    // so the seller image and the collection icon are skipped after it detaches.
                    if (isAdded()) {
                        if (!salesImg.equals("")) {
                            Glide.with(getActivity()).load("http://img.mall.example" + salesImg).into(iv_sale);
                        }
                        // Sets the icon and shoucang from the server, so the next tap shows the
                        // other icon: "1" shows store_red and sets shoucang to false.
                        if (isCollection.equals("1")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.store_red);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_collect.setCompoundDrawables(null, drawable, null, null);
                            shoucang = false;
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.store);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_collect.setCompoundDrawables(null, drawable, null, null);
                            shoucang = true;
                        }
                    }
                    // A gift product that has not been opened yet launches HongBaoActivity with
                    // this gid.
                    if (isAdded() && isgift == 1 && isopengift == 0) {
                        Intent intent = new Intent(getActivity(), HongBaoActivity.class);
                        intent.putExtra("GID", gid);
                        startActivity(intent);
                    }
                    // Only "1" changes the text; any other value keeps the layout's default.
                    if (IsBaoyou.equals("1"))
                        tvBaoyou.setText("包邮");
                    // Both lines show the same backMaRate, e.g. 5 gives 现金返码比例:5%; the platform
                    // line is set only when IsopenSystemsubsidy is "1".
                    if (!backMaRate.equals("")) {
                        txt_busiessFanMa.setText("现金返码比例:" + backMaRate + "%");
                        if (isopenSystemsubsidy.equals("1")) {
                            txt_xitongFanMa.setText("另享受平台赠码:" + backMaRate + "%");
                        }

                    }
                    tv_rating.setText("评价(" + DiscussNum + ")");
                    // BrandType "0", "1" or "2" picks one of three drawables, and BrandNum, e.g.
                    // "3", fills img_pai[0] to img_pai[2]; any other BrandType leaves the slots as
                    // they are.
                    if (isAdded() && !BrandNum.equals("")) {
                        if (BrandType.equals("0")) {
                            for (int i = 0; i < Integer.valueOf(BrandNum); i++) {
                                img_pai[i].setImageDrawable(getResources().getDrawable(R.drawable.tongpai));
                            }
                        } else if (BrandType.equals("1")) {
                            for (int i = 0; i < Integer.valueOf(BrandNum); i++) {
                                img_pai[i].setImageDrawable(getResources().getDrawable(R.drawable.yinpai));
                            }
                        } else if (BrandType.equals("2")) {
                            for (int i = 0; i < Integer.valueOf(BrandNum); i++) {
                                img_pai[i].setImageDrawable(getResources().getDrawable(R.drawable.jinpai));
                            }
                        }
                    }
                    // IsBigCustomer "2" hides the rebate row and the divider under it.
                    if (IsBigCustomer.equals("2")) {
                        rl_fanma.setVisibility(View.GONE);
                        view_line.setVisibility(View.GONE);
                    }
                    if (RelatedLinks.equals("")) {
                        rl_url.setVisibility(View.GONE);
                    } else {
                        rl_url.setVisibility(View.VISIBLE);
                    }
                    break;
                // Posted for area goods; init has already hidden this button, and this keeps it
                // hidden.
                case CAR:
                    //隐藏购物车按钮
                    bt_add_goods_car.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    String content;
    // 请求接口
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestType) {
            LogUtils.e("商品详情33", requestType + "请求类型" + result);
            // Product detail reply: hides the loading dialog, copies ResultData into fields, and
            // only then posts UPDATE, so handler reads a full set.
            if (requestType.equals("GetGoodInfoByID")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsObj = new JSONObject(result);
                    String ResultFlag = jsObj.getString("ResultFlag");
                    // ResultData is read before ResultFlag is tested, so a reply without that
                    // object goes straight to the catch.
                    JSONObject jsObj2 = jsObj.getJSONObject("ResultData");
                    if (ResultFlag.equals("1")) {
                        AgentPhone = jsObj2.getString("AgentPhone");
                        goodName = jsObj2.getString("GoodsTitle");
                        companyName = jsObj2.getString("SJName");
                        number = jsObj2.getString("SaleNumber");
                        NewModels = jsObj2.getString("NewModels");
                        youfei = jsObj2.getString("Youfei");
                        IsBaoyou = jsObj2.getString("IsBaoyou");
                        IsDiscountArea = jsObj2.getString("IsDiscountArea");
                        IsEnjoyArea = jsObj2.getString("IsEnjoyArea");
                        // An empty BackMaRate falls back to "5".
                        if (jsObj2.getString("BackMaRate").equals("")) {
                            backMaRate = "5";
                        } else {
                            backMaRate = jsObj2.getString("BackMaRate");
                        }
                        isopenSystemsubsidy = jsObj2.getString("IsopenSystemsubsidy");
                        SimpleDescribe = jsObj2.getString("SimpleDescribe");
                        editor.commit();

                        // An empty Price reads as "0"; otherwise the value is parsed with
                        // NumTypeExchange.StringToFload and reformatted by df, e.g. "12.34"
                        // becomes "12.3".
                        if (jsObj2.getString("Price").equals("")) {
                            price = "0";
                        } else {
                            price = df.format(NumTypeExchange.StringToFload(jsObj2.getString("Price")));
                        }
                        bid = jsObj2.getString("SJId");
                        // An empty DeliveryType counts as 0, which is the ems-only layout.
                        if (jsObj2.getString("DeliveryType").equals("")) {
                            deliverType = 0;
                        } else {
                            deliverType = Integer.valueOf(jsObj2.getString("DeliveryType"));
                        }
                        duihuanTime = jsObj2.getString("DuihuanTime");
                        duihuanAddress = jsObj2.getString("DuihuanAddress");
                        duihuanPhone = jsObj2.getString("DuihuanPhone");
                        jsObj2.getString("StoreNum");
                        //是否是大众区商品  或者优惠区商品
                        if ("1".equals(IsEnjoyArea) || "1".equals(IsDiscountArea) || "1".equals(isArea)) {
                            Message message = new Message();
                            message.what = CAR;
                            handler.sendMessage(message);
                        }

                        // An empty StoreNum counts as 0 stock and posts STATE; otherwise the
                        // string is parsed as an int.
                        if (jsObj2.getString("StoreNum").equals("")) {
                            storeNum = 0;
                            Message message = new Message();
                            message.what = STATE;
                            handler.sendMessage(message);
                        } else {
                            storeNum = Integer.valueOf(jsObj2.getString("StoreNum"));
                        }
                        // zhanshiImgUrl is stored with the host prefix, while imageUrl and
                        // salesImg keep the paths as sent and get the prefix where they are used.
                        zhanshiImgUrl = "http://img.mall.example" + jsObj2.getString("ImagesZhanshi");
                        imageUrl = jsObj2.getString("GoodsPic");
                        salesImg = jsObj2.getString("SJIMG");
                        // "1" means the user has already collected this product; handler reads it
                        // to pick the icon.
                        isCollection = jsObj2.getString("IsCollection");
                        model = jsObj2.getString("Model");
                        // Empty gift flags count as 0, which keeps HongBaoActivity from opening.
                        if (jsObj2.getString("Isopengift").equals("")) {
                            isopengift = 0;
                        } else {
                            isopengift = Integer.valueOf(jsObj2.getString("Isopengift"));
                        }
                        if (jsObj2.getString("IsGift").equals("")) {
                            isgift = 0;
                        } else {
                            isgift = Integer.valueOf(jsObj2.getString("IsGift"));
                        }
                        String RackPriceStr = jsObj2.getString("RackPrice");
                        if (RackPriceStr.equals("")) {
                            RackPrice = 0;
                        } else {
                            RackPrice = NumTypeExchange.StringToFload(RackPriceStr);
                        }
                        DiscussNum = jsObj2.getString("DiscussNum");
                        BrandType = jsObj2.getString("BrandType");
                        BrandNum = jsObj2.getString("BrandNum");
                        IsBigCustomer = jsObj2.getString("IsBigCustomer");
                        SetGoodsNum = jsObj2.getString("SetGoodsNum");
                        AddYoufei = jsObj2.getString("AddYoufei");
                        RelatedLinks = jsObj2.getString("RelatedLinks");
                        JId = jsObj2.getString("goodsId");
                        // Posted after every field is set; handler applies them on its own looper.
                        Message message = new Message();
                        message.what = UPDATE;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestType.equals("AddGoodsCollection")) {// 进行收藏商品或取消收藏商品
                try {
                    // An empty body shows 暂无数据 instead of being parsed; otherwise the toast
                    // repeats the server's message for adding or removing.
                    if (result.equals("")) {
                        AbToastUtil.showToast(getContext(), "暂无数据");
                    } else {
                        JSONObject jsObj = new JSONObject(result);
                        // 获取返回结果
                        if (jsObj.getString("ResultFlag").equals("1")) {
                            String ResultMsg = jsObj.getString("ResultMsg");
                            if (ResultMsg.equals("收藏商品成功")) {
                                Toast.makeText(getActivity(), "收藏商品成功", Toast.LENGTH_SHORT).show();

                            }
                            else if (ResultMsg.equals("取消收藏商品成功")) {
                                Toast.makeText(getActivity(), "取消收藏商品成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestType.equals("ShareBusiness")) {
                // 保存分享参数
                try {
                    // ShareBusiness only stores the share fields; Images is kept as sent, without
                    // the host prefix that the GoodsShare branch adds.
                    JSONObject jsObj = new JSONObject(result);
                    if (jsObj.getString("ResultFlag").equals("1")) {
                        JSONObject jsResult = jsObj.getJSONObject("ResultData");
                        shareUrl = jsResult.getString("Url");
                        shareImgUrl = jsResult.getString("Images");
                        shareTittle = jsResult.getString("Title");
                        shareContent = jsResult.getString("Content");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestType.equals("GoodsShare")) {
                // 点击分享弹窗
                try {
                    // Second step of sharing: fills the share fields, stores isQianDaoShare "0" in
                    // settings and opens the share sheet through showShare.
                    JSONObject jsObj = new JSONObject(result);
                    if (jsObj.getString("ResultFlag").equals("1")) {
                        JSONObject jsResult = jsObj.getJSONObject("ResultData");
                        shareUrl = jsResult.getString("Url");
                        shareImgUrl = "http://img.mall.example" + jsResult.getString("Images");
                        shareTittle = jsResult.getString("Title");
                        shareContent = jsResult.getString("Content");
                        editor.putString("isQianDaoShare", "0");
                        editor.commit();
                        showShare();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestType.equals("SetRecordAtUserShare")) {
                // 记录分享后获取分享内容
                try {
                    // First step after tapping share: the ResultData of the record call goes on to
                    // GoodsShare, and that reply opens the sheet.
                    JSONObject jsObj = new JSONObject(result);
                    if (jsObj.getString("ResultFlag").equals("1")) {
                        RequestClass.GoodsShare(mInterface, uidStr, gid, jsObj.getString("ResultData"), getContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestType.equals("AddShopCart")) {
                // 添加到购物车
                UIHelper2.hideDialogForLoading();
                try {
                    // Cart reply: hides the loading dialog shown by bt_buy_pop and shows the
                    // server's ResultMsg whatever ResultFlag is.
                    JSONObject jsObj = new JSONObject(result);
                    Toast.makeText(getContext(), jsObj.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Product id; the constructor sets it, and init reads it again from the arguments, so it also
     * survives recreation through the no-argument constructor.
     */
    String gid;

    /**
     * The system recreates the page with this constructor; the values come back from the
     * arguments.
     */
    public GoodsFragment() {
    }

    /**
     * Keeps gid and isArea in fields and in the arguments Bundle; init later overwrites the fields
     * from the arguments.
     */
    public GoodsFragment(String gid, String isArea) {
        this.gid = gid;
        this.isArea = isArea;
        Bundle args = new Bundle();
        args.putString("gid", gid);
        args.putString("isArea", isArea);
        setArguments(args);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads the product each time the fragment starts, so coming back from another screen
        // refreshes stock, price and collection state.
        RequestClass.getGoodInfoByID(mInterface, gid, uidStr, getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
        // Matches the register call at the end of init.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("刷新库存价格") && guigeAdpter != null) {
            guigeAdpter.notifyDataSetChanged();
            updata();
        }
    }

    //刷新库存和价格
    private void updata() {
        // Joins the chosen option of each group into 'name,value;name,value' in mlist order, with
        // one flag per group saying whether it has a choice. If any group has none, model is
        // cleared and the popup is left as it was. Otherwise the string is compared with the spec
        // part of each NewModels entry: a match sets model, storeNum and price, and no match sets
        // stock 0 and price "0".
        String[] lis = {};
        List lists = new ArrayList();
        String agree = "";
        String flag = "0";
        for (int j = 0; j < mlist.size(); j++) {
            flag = "0";
            for (int i = 0; i < mlist.get(j).getList().size(); i++) {
                if (mlist.get(j).getList().get(i).get("isSelect").equals("1")) {
                    // Example: group 颜色 with 红 chosen and group 尺码 with L chosen give 颜色,红;尺码,L
                    // once the last ';' is cut off.
                    agree += mlist.get(j).getGuiGeName() + "," + mlist.get(j).getList().get(i).get("content") + ";";
                    flag = "1";
                }
            }
            lists.add(flag);
        }
        // Drops the final ';' so the string matches the spec part of a NewModels entry.
        if (agree.length() > 0) {
            agree = agree.substring(0, agree.length() - 1);
        }
        if (lists.contains("0")) {
            model = "";
        } else {
            // An entry such as '颜色,红;尺码,L-8-25.0' splits on '-' into the spec, stock 8 and price
            // 25.0.
            lis = NewModels.split("\\|");
            flag = "0";
            for (int j = 0; j < lis.length; j++) {
                String k = lis[j];
                String[] str = k.split("-");
                if (str[0].equals(agree)) {
                    model = agree;
                    flag = "1";
                    storeNum = NumTypeExchange.StringToInt(str[1]);
                    price = str[2];
                }
            }
            if (flag.equals("0")) {
                storeNum = 0;
                price = "0";
            }
            // Pulls the quantity down to the new stock: buy_num 5 with stock 3 becomes 3; with
            // stock 0 it becomes 0, and a later positive stock raises it back to 1.
            if (buy_num > storeNum) {
                buy_num = storeNum;
                tv_buynum.setText(storeNum + "");
            }
            if (buy_num == 0 && storeNum > 0) {
                buy_num = 1;
                tv_buynum.setText(buy_num + "");
            }
            tv_price_pop.setText(price + "M");
            tv_sale_pop.setText("库存：" + storeNum);
            // Button states: at or above stock only minus is enabled, at 0 only plus, and strictly
            // between both are enabled; the storeNum test below then overrides the buy and minus
            // buttons.
            if (buy_num >= storeNum) {
                bt_add.setEnabled(false);
                bt_cut.setEnabled(true);
            }
            if (buy_num == 0) {
                bt_add.setEnabled(true);
                bt_cut.setEnabled(false);
            }
            if (buy_num > 0 && buy_num < storeNum) {
                bt_add.setEnabled(true);
                bt_cut.setEnabled(true);
            }
            // Zero stock greys out and disables buying and minus; any stock enables both again.
            if (storeNum == 0) {
                bt_buy_pop.setBackgroundResource(R.drawable.btn_grey);
                bt_buy_pop.setEnabled(false);
                bt_cut.setEnabled(false);
            } else {
                bt_buy_pop.setBackgroundResource(R.drawable.button_bg_circle);
                bt_buy_pop.setEnabled(true);
                bt_cut.setEnabled(true);
            }
        }
    }

    @Override
    protected int setView() {
        return R.layout.fragment_goods;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Reads gid and isArea back from the arguments, binds the views and click listeners, makes the
     * image block square, loads uid and the settings editor, clears the shared spec list and
     * registers for EventBus.
     */
    @Override
    protected void init(View view) {
        gid = getArguments().getString("gid");
        isArea = getArguments().getString("isArea");
        tvBaoyou = (TextView) view.findViewById(R.id.tv_baoyou);
        TextView tv_share = (TextView) view.findViewById(R.id.tv_share);// 分享
        LinearLayout ll_img_goods = (LinearLayout) view.findViewById(R.id.ll_img_goods);
        RelativeLayout rl_select_Color = (RelativeLayout) view.findViewById(R.id.rl_selectColor);
        RelativeLayout rl_shouhou = (RelativeLayout) view.findViewById(R.id.rl_shouhou);
        rl_message = (RelativeLayout) view.findViewById(R.id.rl_message);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_sale = (TextView) view.findViewById(R.id.tv_sale);
        tv_kucun = (TextView) view.findViewById(R.id.tv_kucun);
        TextView tv_zx = (TextView) view.findViewById(R.id.tv_zx);// 商家客服
        TextView tv_dp = (TextView) view.findViewById(R.id.tv_dp);// 商家店铺
        tv_descrip = (TextView) view.findViewById(R.id.tv_descrip);
        iv_sale = (ImageView) view.findViewById(R.id.iv_sale);
        TextView tv_zixun = (TextView) view.findViewById(R.id.tv_zixun);
        TextView tv_dianpu = (TextView) view.findViewById(R.id.tv_dianpu);
        tv_collect = (TextView) view.findViewById(R.id.tv_collect);
        Button bt_buy = (Button) view.findViewById(R.id.bt_buy);
        bt_add_goods_car = (Button) view.findViewById(R.id.bt_add_goods_car);
        // Hidden from the start; CAR hides it again for area goods.
        bt_add_goods_car.setVisibility(View.GONE);
        tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
        iv_dhd = (ImageView) view.findViewById(R.id.iv_dhd);
        iv_ems = (ImageView) view.findViewById(R.id.iv_ems);
        view_line = view.findViewById(R.id.view_line);
        goodPicturesBanner = (ConvenientBanner) view.findViewById(R.id.goodPicturesBanner);
        RelativeLayout rl_chengnuo = (RelativeLayout) view.findViewById(R.id.rl_chengnuo);
        rl_fanma = (RelativeLayout) view.findViewById(R.id.rl_fanma);
        rl_url = (RelativeLayout) view.findViewById(R.id.rl_url);
        txt_busiessFanMa = (TextView) view.findViewById(R.id.txt_busiessFanMa);
        txt_xitongFanMa = (TextView) view.findViewById(R.id.txt_xitongFanMa);
        tv_RackPrice = (TextView) view.findViewById(R.id.tv_RackPrice);
        tv_rating = (TextView) view.findViewById(R.id.tv_rating);
        img_pai[0] = (ImageView) view.findViewById(R.id.img_img1);
        img_pai[1] = (ImageView) view.findViewById(R.id.img_img2);
        img_pai[2] = (ImageView) view.findViewById(R.id.img_img3);
        img_pai[3] = (ImageView) view.findViewById(R.id.img_img4);
        img_pai[4] = (ImageView) view.findViewById(R.id.img_img5);
        tv_share.setOnClickListener(this);// 分享
        rl_select_Color.setOnClickListener(this);
        tv_zixun.setOnClickListener(this);
        tv_dianpu.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        bt_buy.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        tv_zx.setOnClickListener(this);
        tv_dp.setOnClickListener(this);
        rl_shouhou.setOnClickListener(this);
        tv_rating.setOnClickListener(this);
        rl_chengnuo.setOnClickListener(this);
        rl_url.setOnClickListener(this);
        bt_add_goods_car.setOnClickListener(this);
        // 获取当前屏幕分辨率
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) ll_img_goods.getLayoutParams();
        ll.height = screenWidth;
        ll_img_goods.setLayoutParams(ll);
        // An empty uidStr means no login; the share, consult, collect, cart and buy paths all test
        // for that.
        SharedPreferences sp = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = sp.edit();// 在使用之前应该要先能获取Editor;
        // mlist is static, so this drops spec groups left by another product page.
        mlist.clear();
        uidStr = sp.getString("uid", "");
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The spec row and the buy button both open the popup in buy mode ("0") after dimming
            // the window to 0.4; the popup's dismiss listener sets it back to 1.
            case R.id.rl_selectColor://选择规格
            case R.id.bt_buy: // 选取商品型号及购买数量
                WindowManager.LayoutParams p = getActivity().getWindow().getAttributes();
                p.alpha = 0.4f;
                getActivity().getWindow().setAttributes(p);
                showPopupWindow(v, "0");
                break;
            case R.id.bt_add_goods_car://加入到购物车
                // The "0" test comes first, so "0" in any of the three flags opens the cart flow;
                // only when none is "0" does a "1" show the not-allowed dialog, and with neither
                // value nothing happens.
                if ("0".equals(isArea) || "0".equals(IsEnjoyArea) || "0".equals(IsDiscountArea)) {
                    // With no login this opens the login screen and finishes the host activity;
                    // otherwise it dims the window and opens the popup in cart mode ("1").
                    if (uidStr == null || uidStr.equals("")) {
                        Intent intent3 = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent3);
                        getActivity().finish();
                    } else {
                        WindowManager.LayoutParams p1 = getActivity().getWindow().getAttributes();
                        p1.alpha = 0.4f;
                        getActivity().getWindow().setAttributes(p1);
                        showPopupWindow(v, "1");
                    }
                } else if ("1".equals(isArea) || "1".equals(IsEnjoyArea) || "1".equals(IsDiscountArea)) {
                    new LeftAlertDialog(getContext())
                            .builder()
                            .setTitle("提示")
                            .setMsg("此商品不可以加入到购物车！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }
                break;
            case R.id.rl_shouhou:
                // 售后
                String url1 = "http://www.mall.example/WebService/shouhou.aspx?Bid=" + bid;
                Intent askIntent = new Intent(getActivity(), ShouHouWebViewActivity.class);
                askIntent.putExtra("url", url1);
                startActivity(askIntent);
                break;
            case R.id.rl_chengnuo:// 承诺了解
                // Builds the shop's commitment text with companyName as the signer; Html.fromHtml
                // turns the entities and tags into styled text, and String.valueOf keeps only its
                // characters for the dialog.
                String html = String.valueOf(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;为了让消费者选购到价格实惠、质量可靠、服务有保障的产品，本店铺郑重承诺："
                        + "<br />"
                        + "&nbsp;&nbsp;&nbsp;&nbsp;1：价格承诺：本店铺所有商品均不高于店面销售价或网购价（二者以低为依据），保证提供同类产品的最低价。<br />"
                        + "&nbsp;&nbsp;&nbsp;&nbsp;2：质量承诺：消费者在本店铺购买的所有产品均符合《三包法》和《产品质量法》的有关规定 ，消费者均可以享受到正价产品同等的质量保证。<br />"
                        + "&nbsp;&nbsp;&nbsp;&nbsp;3：服务承诺：本店铺对所有消费者的订单均在三日内给予积极处理及反馈，并对客户异议给予诚恳的配合。"
                        + "<br />"
                        + "&nbsp;&nbsp;&nbsp;&nbsp;<strong>本店愿接受所有客户的监督与评价。</strong><br />&nbsp;&nbsp;&nbsp;&nbsp;承诺人："
                        + companyName + "<br />"));
                new LeftAlertDialog(getContext())
                        .builder()
                        .setTitle("提示")
                        .setMsg(html)
                        .setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                break;
            case R.id.tv_dianpu:// 商家店铺
            case R.id.tv_dp:// 商家店铺
                // Both shop entries open BusinessStoreActivity with the same bid.
                Intent dianpu = new Intent(getActivity(), BusinessStoreActivity.class);
                dianpu.putExtra("BID", bid);
                startActivity(dianpu);
                break;
            case R.id.tv_share:// 分享按钮
                // Sharing needs a login; it starts the SetRecordAtUserShare, then GoodsShare,
                // chain that mInterface handles.
                if (uidStr != null && !uidStr.equals("")) {
                    RequestClass.SetRecordAtUserShare(mInterface, uidStr, gid, getContext());
                } else {
                    Intent intent3 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent3);
                    getActivity().finish();
                }
                break;
            case R.id.tv_zixun:// 商品点击咨询
                // Here the login screen opens without finishing the host activity, unlike the
                // share and cart paths.
                if (uidStr.equals("")) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent suggestionIntent = new Intent(getContext(), SuggestActivity.class);
                    suggestionIntent.putExtra("Type", "2");
                    suggestionIntent.putExtra("AboutId", gid);
                    startActivity(suggestionIntent);
                }
                break;
            case R.id.tv_zx:// 商家客服
                // Opens the shop's customer chat with bid and uidStr, whether or not the user is
                // logged in.
                Intent zxIntent = new Intent(getActivity(), YongHuZiXunActivity.class);
                zxIntent.putExtra("bID", bid);
                zxIntent.putExtra("uid", this.uidStr);
                startActivity(zxIntent);
                break;
            case R.id.rl_message://兑换点
                // Dims the window to 0.5 before opening the exchange point screen; onResume sets
                // alpha back to 1 on return.
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 0.5f;
                getActivity().getWindow().setAttributes(params);
                Intent messageIntent = new Intent(getActivity(), DuiHuanDianActivity.class);
                messageIntent.putExtra("BusinessName", companyName);
                messageIntent.putExtra("Address", duihuanAddress);
                messageIntent.putExtra("Phone", duihuanPhone);
                messageIntent.putExtra("AgentPhone", AgentPhone);
                messageIntent.putExtra("Time", duihuanTime);
                startActivity(messageIntent);
                break;
            case R.id.tv_collect:// 点击个商品收藏
                // With no login a login dialog opens. Otherwise the icon and shoucang flip at once
                // and the same collection request goes out in both cases; the reply's ResultMsg
                // says whether it added or removed.
                if (this.uidStr.equals("")) {
                    dialog();
                } else {
                    // 收藏
                    if (shoucang) {
                        Drawable drawable = getResources().getDrawable(R.drawable.store_red);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_collect.setCompoundDrawables(null, drawable, null, null);
                        RequestClass.getAddGoodsCollection(mInterface, this.uidStr, gid, getActivity());
                        shoucang = false;
                    }
                    // 取消收藏
                    else {
                        Drawable drawable = getResources().getDrawable(R.drawable.store);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_collect.setCompoundDrawables(null, drawable, null, null);
                        RequestClass.getAddGoodsCollection(mInterface, this.uidStr, gid, getActivity());
                        shoucang = true;
                    }
                }
                break;
            case R.id.tv_rating://点击评论
                // Review list for this product, keyed by gid.
                Intent intent = new Intent(getContext(), RatingListActivity.class);
                intent.putExtra("GoodsId", gid);
                startActivity(intent);
                break;
            case R.id.rl_url://点击进入关联网站
                Intent intent1 = new Intent(getActivity(), AboutQBYLActivity.class);
                intent1.putExtra("web", "dianpuUrl");
                intent1.putExtra("dianpuUrlStr", "http://" + RelatedLinks);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the ShareSDK sheet with the fields filled by the GoodsShare reply; the title link and
     * the share link are both shareUrl.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(shareTittle);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText(shareContent);
        // 分享图片的网络地址
        oks.setImageUrl(shareImgUrl);
        // 分享的链接
        oks.setUrl(shareUrl);
        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * Builds a new spec and quantity sheet each time it opens. isShopCar "0" makes the buy button
     * go to ConfirmBuyActivity, and "1" sends AddShopCart. initData2 fills mlist, the adapter
     * shows it, and updata then runs each time the 刷新库存价格 event arrives.
     */
    private void showPopupWindow(View mView, String isShopCar) {
        // 加载popupWindow的布局文件
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.select_color, null);
        //popupWindows中的listview脚部
        View HeadView = View.inflate(getContext(), R.layout.selector_foodview, null);
        tv_price_pop = (TextView) contentView.findViewById(R.id.tv_price);// 商品价格
        tv_sale_pop = (TextView) contentView.findViewById(R.id.tv_sale);// 产品库存
        bt_buy_pop = (Button) contentView.findViewById(R.id.bt_buy_pop);// 购买
        ImageView img_goodszhanshi = (ImageView) contentView.findViewById(R.id.img_goodszhanshi);// 商品展示图
        ImageView img_cancel = (ImageView) contentView.findViewById(R.id.img_cancle);// 关闭
        ListView listview = (ListView) contentView.findViewById(R.id.listview);// 规格列表
        // Quantity, delivery radios and counters sit in a footer that cannot be selected as a list
        // row.
        listview.addFooterView(HeadView, null, false);//加到ListView里面去

        bt_cut = ((Button) HeadView.findViewById(R.id.bt_cut));
        tv_buynum = (TextView) HeadView.findViewById(R.id.tv_buynum);
        bt_add = (Button) HeadView.findViewById(R.id.bt_add);
        RadioGroup rb_btn = (RadioGroup) HeadView.findViewById(R.id.rb_button);// 配送方式
        RadioButton cb_ems = (RadioButton) HeadView.findViewById(R.id.cb_ems);// ems
        RadioButton cb_dhd = (RadioButton) HeadView.findViewById(R.id.cb_dhd);// dhd
        TextView tv_ems = (TextView) HeadView.findViewById(R.id.tv_ems);// ems字样
        // Clearing model means a spec must be chosen again each time; initData2 sets it again when
        // every group has only one option.
        model = "";//选择型号----调用初始化数据函数
        // Runs after the popup views are bound because updata may write to them; it also resets
        // storeNum and price to the first NewModels entry.
        initData2();

        guigeAdpter = new GuiGeBuyAdapter(getContext(), mlist);
        listview.setAdapter(guigeAdpter);
        // 点击数量
        tv_buynum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View DialogView = View.inflate(getContext(), R.layout.customtxt_buy_num, null);
                new AlertDialog.Builder(getContext())
                        .setMessage("请输入购买数量")
                        .setCancelable(false)
                        .setView(DialogView)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mGoodsNumEditText = (EditText) DialogView.findViewById(R.id.updateyoufei);
                                        String num = mGoodsNumEditText.getText().toString().trim();
                                        if (!num.equals("")) {
                                            int bug_num = Integer.valueOf(num);
                                            if (bug_num == 0) {
                                                ToastUtils.showToast(getActivity(), "输入格式有误");
                                            } else if (bug_num > storeNum) {
                                                ToastUtils.showToast(getActivity(), "该商家库存不足");
                                            } else {
                                                buy_num = bug_num;
                                                tv_buynum.setText(buy_num + "");
                                            }
                                        } else {
                                            ToastUtils.showToast(getActivity(), "请输入购买数量");
                                        }
                                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(mGoodsNumEditText.getWindowToken(), 0);
                                        dialog.cancel();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only hides the keyboard and closes the dialog; buy_num keeps its
                        // value.
                        mGoodsNumEditText = (EditText) DialogView.findViewById(R.id.updateyoufei);
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mGoodsNumEditText.getWindowToken(), 0);
                        dialog.cancel();
                    }
                }).show();
            }
        });
        // Delivery defaults: type 0 checks ems and locks dhd (tag 0); type 1 checks dhd and hides
        // ems (tag 1); type 2 takes tag from whichever radio is checked, or 100 when neither is.
        // Any other deliverType keeps the tag from before.
        if (deliverType == 0) {
            cb_ems.setChecked(true);// ems
            cb_dhd.setClickable(false);
            tag = 0;
        } else if (deliverType == 1) {
            cb_dhd.setChecked(true);
            cb_ems.setClickable(false);
            cb_ems.setVisibility(View.GONE);
            tv_ems.setVisibility(View.GONE);
            tag = 1;
        } else if (deliverType == 2) {
            if (cb_ems.isChecked() && cb_dhd.isChecked() == false) {
                tag = 0;
            }
            if (cb_dhd.isChecked() && cb_ems.isChecked() == false) {
                tag = 1;
            }
            if (cb_dhd.isChecked() == false && cb_ems.isChecked() == false) {
                tag = 100;
            }
        }
        // Shows the stock and price of the first NewModels entry, or of the matched spec if
        // initData2 already called updata.
        tv_price_pop.setText(price + "M");
        tv_sale_pop.setText("库存：" + storeNum);
        tv_buynum.setText(buy_num + "");
        // Loads the preview image with a half-size thumbnail shown first.
        Glide.with(getActivity()).load(zhanshiImgUrl).thumbnail(0.5f).into(img_goodszhanshi);
        // Focusable and touchable outside, so tapping outside or pressing back dismisses it, and
        // the dismiss listener sets the window alpha back.
        final PopupWindow popupwindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Every kind of dismissal brings the host window back to full alpha.
            public void onDismiss() {
                //当popupWindow消失时，popupWindow背后的窗口恢复原样
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        // 动画效果
        popupwindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupwindow.setFocusable(true);
        popupwindow.setOutsideTouchable(true);
        // 显示位置
        popupwindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupwindow.showAsDropDown(mView);
        // 取消按钮
        img_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupwindow.dismiss();
                // 通过修改popupWindow背后的背景
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        // Follows the delivery radios: dhd sets tag 1 and ems sets tag 0.
        rb_btn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.cb_dhd:
                        tag = 1;
                        break;
                    case R.id.cb_ems:
                        tag = 0;
                        break;
                }
            }
        });

        /**
         * 购买数量自增1
         */
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_cut.setEnabled(true);
                // At zero stock or at the limit, plus disables itself and shows 抱歉，库存不足; otherwise
                // buy_num goes up by one, and plus disables once it reaches storeNum, e.g. stock
                // 3: 1, 2, 3, then blocked.
                if (storeNum == 0 || storeNum == buy_num) {
                    bt_add.setEnabled(false);
                    builder = new CustomDialog.Builder(getContext());
                    builder.setTitle("提示");
                    builder.setMessage("抱歉，库存不足");
                    builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    buy_num++;
                    tv_buynum.setText(buy_num + "");
                    if (buy_num >= storeNum) {
                        bt_add.setEnabled(false);
                        bt_cut.setEnabled(true);
                    }
                }
            }
        });

        // Starting state from the current stock: 0 greys out buying and disables minus, and 1
        // disables minus because the quantity cannot go below 1.
        if (storeNum == 0) {
            bt_buy_pop.setBackgroundResource(R.drawable.btn_grey);
            bt_buy_pop.setEnabled(false);
            bt_cut.setEnabled(false);
        }
        if (storeNum == 1) {
            bt_cut.setEnabled(false);
        }

        /**
         * 购买数量自减1
         */
        bt_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_add.setEnabled(true);
                if (storeNum == 0) {
                    bt_cut.setEnabled(false);
                }
                // Minus never takes the quantity below 1: at 1 it only disables itself.
                if (buy_num <= 1) {
                    bt_cut.setEnabled(false);
                    bt_add.setEnabled(true);
                } else {
                    buy_num--;
                    tv_buynum.setText(buy_num + "");
                }
            }
        });

        bt_buy_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks in order: login, a full spec choice (model not empty), not the seller's
                // own goods (uidStr equal to bid), then a delivery choice (tag not 100).
                if (uidStr.equals("")) {
                    ToastUtils.showToast(getActivity(), "您还未登录，请登录");
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                    getActivity().finish();
                } else if (model.equals("")) {
                    ToastUtils.showToast(getActivity(), "请选择规格型号!");
                } else if (uidStr.equals(bid)) {
                    ToastUtils.showToast(getActivity(), "您不能购买自己的商品");
                } else if (tag == 100) {
                    ToastUtils.showToast(getActivity(), "请选择一种配送方式");
                } else {
                    // Buy mode opens ConfirmBuyActivity; cart mode shows a loading dialog and
                    // sends AddShopCart with price, quantity, model and tag, and mInterface
                    // handles the reply.
                    if (isShopCar.equals("0")) {
                        toConfirmBuyActivity();
                        popupwindow.dismiss();
                    } else {
                        UIHelper2.showDialogForLoading((Activity) getContext(), "加载中...", false);
                        RequestClass.AddShopCart(mInterface, uidStr, gid, bid, price, buy_num, model, tag, getContext());
                        popupwindow.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Banner page view: ConvenientBanner calls createView for each holder and then UpdateUI with a
     * URL and its position; as an inner class it uses the fragment's getContext and startActivity.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            // Each call loads the URL again and rebinds the click with this page's position, so a
            // reused holder opens the right image.
            Glide.with(context).load(data).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), ImageZoom3Activity.class);
                    // mDataList is an ArrayList, so the cast to Serializable holds, and the zoom
                    // screen gets every URL plus the tapped index.
                    intent.putExtra("image_list", (Serializable) mDataList);
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Turns NewModels into spec groups for mlist. Group names come from the first entry, and for
     * each position k every entry's k-th value is collected once, in the order first seen.
     * Example: 'c,red;s,L-5-9.9|c,blue;s,L-0-9.9' gives group c with red and blue and group s with
     * L, with storeNum 5 and price "9.9" from the first entry.
     */
    private void initData2() {
        mlist.clear();
        String[] lis = NewModels.split("\\|");
        // Each entry is spec-stock-price, so s[1] is the stock and s[2] the price of the first
        // combination.
        String[] s = lis[0].split("-");
        String[] value = s[0].split(";");
        int value_nums = value.length;
        storeNum = NumTypeExchange.StringToInt(s[1]);
        price = s[2];
        // name[i] is the label before ',' in the first entry's i-th pair.
        String[] name = new String[value.length];
        for (int i = 0; i < value.length; i++) {
            name[i] = value[i].split(",")[0];
        }
        List list = new ArrayList();
        //添加规格
        for (int i = 0; i < value_nums; i++) {
            list.add(new ArrayList());
        }
        for (int i = 0; i < value_nums; i++) {
            for (int j = 0; j < lis.length; j++) {
                String[] str = lis[j].split("-");
                String[] str2 = str[0].split(";");
                for (int k = 0; k < str2.length; k++) {
                    String[] str3 = str2[k].split(",");
                    // Position k's list gets a value only if it does not already hold it, so
                    // values that entries share, and repeated scans, leave one copy each.
                    if (((List) list.get(k)).size() == 0) {
                        ((List) list.get(k)).add(str3[1]);
                    } else if (!((List) list.get(k)).contains(str3[1])) {
                        ((List) list.get(k)).add(str3[1]);
                    }
                }
            }
        }
        // One GuiGeModel for each position, with every option unselected ("isSelect" "0"), texts
        // in the same order and type "1".
        for (int i = 0; i < list.size(); i++) {
            GuiGeModel gui = new GuiGeModel();
            gui.setGuiGeName(name[i]);
            List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
            ArrayList<String> list2 = new ArrayList<String>();
            for (int j = 0; j < ((List) list.get(i)).size(); j++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("content", ((List) list.get(i)).get(j) + "");
                list2.add(((List) list.get(i)).get(j) + "");
                map.put("isSelect", "0");
                listData.add(map);
            }
            gui.setTexts(list2);
            gui.setList(listData);
            gui.setType("1");
            mlist.add(gui);
        }
        // 每种规格只有一个选项时默认全部选中
        boolean bln = true;
        for (int i = 0; i < mlist.size(); i++) {
            if (mlist.get(i).getList().size() != 1) {
                bln = false;
            }
        }
        // Here updata sets model, stock and price, so the buyer can go ahead without tapping any
        // option.
        if (bln) {
            for (int i = 0; i < mlist.size(); i++) {
                mlist.get(i).getList().get(0).put("isSelect", "1");
            }
            updata();
        }
    }

    // 跳转到确认购买页面
    private void toConfirmBuyActivity() {
        // Sets the window back to full alpha before leaving; the popup is dismissed only after
        // this method returns.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 1f;
        getActivity().getWindow().setAttributes(params);
        float youfei2;
        Intent intent = new Intent(getActivity(), ConfirmBuyActivity.class);
        // Postage is the base Youfei plus AddYoufei for each unit beyond SetGoodsNum, e.g. Youfei
        // 10, AddYoufei 2, SetGoodsNum 3 and a quantity of 5 give 10 + 2×2 = 14.0.
        if (buy_num > Integer.valueOf(SetGoodsNum)) {
            int num = (buy_num - Integer.valueOf(SetGoodsNum));
            youfei2 = NumTypeExchange.StringToFload(youfei) + (num * NumTypeExchange.StringToFload(AddYoufei));
        } else {
            youfei2 = NumTypeExchange.StringToFload(youfei);
        }
        // The postage is saved in settings under youfei and also sent as an extra.
        editor.putString("youfei", youfei2 + "");
        editor.commit();

        // 传递到购买页面
        if (tag == 1) {
            // Exchange point details go along only for the dhd choice (tag 1).
            intent.putExtra("BusinessName", companyName);// 兑换点店名
            intent.putExtra("Address", duihuanAddress);// 兑换点地址
            intent.putExtra("Phone", duihuanPhone);// 电话
            intent.putExtra("AgentPhone", AgentPhone);// 电话
            intent.putExtra("Time", duihuanTime);// 营业时间
        }
        intent.putExtra("Model", model);
        intent.putExtra("name", goodName);
        intent.putExtra("buyNum", buy_num);
        intent.putExtra("price", price);
        intent.putExtra("companyName", companyName);// 出售商品
        intent.putExtra("GID", gid);// 商品ID
        intent.putExtra("BID", bid);// 商铺ID
        intent.putExtra("imageUrl", zhanshiImgUrl);
        intent.putExtra("salesImg", "http://img.mall.example" + salesImg);
        // DeliveryType carries tag, the user's choice, not the product's deliverType.
        intent.putExtra("DeliveryType", tag);// 配选的状态
        intent.putExtra("youfei", youfei2 + "");// 运费
        intent.putExtra("backMaRate", backMaRate);// 返码
        intent.putExtra("IsArea", isArea);
        intent.putExtra("IsDiscountArea", IsDiscountArea);
        startActivityForResult(intent, 0);
    }

    // 定义弹框提示用户登录
    private void dialog() {
        // Login prompt for collecting: confirm opens login and finishes the host activity, and
        // cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("您尚未登录,去登录?");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 点击确认登录跳转到登录界面
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(loginIntent);
                getActivity().finish();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets back any dimming left from the exchange point screen or the popup when the fragment
        // comes back into view.
        WindowManager.LayoutParams params1 = getActivity().getWindow().getAttributes();
        params1.alpha = 1f;
        getActivity().getWindow().setAttributes(params1);
    }
}
