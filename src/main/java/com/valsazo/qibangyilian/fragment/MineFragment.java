/*
 * Builds the account page. It reads the logged-in uid from the "settings" preferences and, on
 * every resume, asks the server for account data. It then shows the balances, the avatar and the
 * menu grids, which depend on the user's role. All server replies arrive in one RequestInterface,
 * mInterface. The GetMyAccountInfo reply fires GetUserInfoByIDs, and that second reply commits
 * many flags to preferences and posts message 1 to mHandler, which rebuilds gradview3 and
 * gradview4 and refreshes the text views. The grid click listeners turn a position into a screen
 * using the same flags, so their cases must stay aligned with the item arrays the handler builds.
 * The fragment also runs logout, the upgrade popup and the avatar result coming back from child
 * screens.
 */
package com.valsazo.qibangyilian.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ab.util.AbToastUtil;
import com.alibaba.security.biometrics.util.HandlerUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.valsazo.DemoHelper;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.LockingPeopleActivity;
import com.valsazo.qibangyilian.activity.MerchantsInOptionsActivity;
import com.valsazo.qibangyilian.activity.OrderManagementActivity;
import com.valsazo.qibangyilian.activity.PrestoreActivity;
import com.valsazo.qibangyilian.activity.RealizationActivity;
import com.valsazo.qibangyilian.adapter.MyGridAdapter;
import com.valsazo.qibangyilian.jpush.ExampleUtil;
import com.valsazo.qibangyilian.tool.ActionSheet;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.AboutMineActivity;
import com.valsazo.qibangyilian.ui.AboutQBYLActivity;
import com.valsazo.qibangyilian.ui.BaoBeiActivity;
import com.valsazo.qibangyilian.ui.BigCustomerApplyMaActivity;
import com.valsazo.qibangyilian.ui.BusinessSalerListActivity;
import com.valsazo.qibangyilian.ui.ErWeiMaActivity;
import com.valsazo.qibangyilian.ui.HongBaoActivity2;
import com.valsazo.qibangyilian.ui.InventoryCategoryActivity;
import com.valsazo.qibangyilian.ui.LoginActivity;
import com.valsazo.qibangyilian.ui.ManageAddrActivity;
import com.valsazo.qibangyilian.ui.MyMDetailActivity;
import com.valsazo.qibangyilian.ui.MyPostBarActivity;
import com.valsazo.qibangyilian.ui.MyStoreActivity;
import com.valsazo.qibangyilian.ui.PartnerManageActivity;
import com.valsazo.qibangyilian.ui.PersonCenterActivity;
import com.valsazo.qibangyilian.ui.TiHuoActivity;
import com.valsazo.qibangyilian.ui.TiHuoActivity2;
import com.valsazo.qibangyilian.ui.TiHuoshenqingActivity;
import com.valsazo.qibangyilian.ui.TiYanActivity;
import com.valsazo.qibangyilian.ui.TongYongSetActivity;
import com.valsazo.qibangyilian.ui.UpdatePictureActivity;
import com.valsazo.qibangyilian.ui.WebViewActivity;
import com.valsazo.qibangyilian.ui.YouHuiQuanNewActivity;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.CircleImageView;
import com.valsazo.qibangyilian.view.CustomDialog;
import com.valsazo.qibangyilian.view.MyGridView;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header widgets through onClick, and as
 * ActionSheet.MenuItemClickListener through onItemClick(int). That method opens
 * UpdatePictureActivity with tag "0", "1" or "2". Its state lives in the fields below, and two
 * paths fill them: the "settings" preferences at view creation, and the two account replies
 * handled in mInterface.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, ActionSheet.MenuItemClickListener {
    private TextView tv_username, tv_my_M, tv_my_rmb, tv_money, xianshikemian2, shouxukemian2, tv_my;
    private TextView tv_my_jbM;
    private CircleImageView circleImage;
    private ImageView iv_shengji, img_shou;
    /**
     * Server values are kept as the raw strings the replies return. Most are compared against "1"
     * or "0", and the amounts are turned into numbers only when displayed. A field that only a
     * reply sets stays null until that reply arrives. A check written as "1".equals(field)
     * therefore treats a null field as not "1".
     */
    private String uidStr, DeviceIdNum, loginStatus, userType, myMa, isTeacher, myRMB, headerImage, isAgentExamine, allSetMealMa, giveSetMealMa,
            userName, isTradePassWord, image_account_url, ZhuanMaZhuanYongMa, myJbM, FirstPayMark, BusinessIsFinishEnter, LockerIsEnterBusiness,
            IsHaveZhuanMaZHuanYong, LockerUserName, HaveNews, IsHaveApplyMaLiquidation, IsHeHuoRenOriginator,
            IsBaoBei, IsAgentHeHuoRen, IsAgentBaoBei, IsNeedAgainBindDeveloper;
    /**
     * Shows amounts with exactly one decimal place. For example, 12.34 shows as "12.3" and 5 shows
     * as "5.0". DecimalFormat rounds half-even by default, so 0.25 becomes "0.2".
     */
    DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Assigned in initView and again in lazyLoad. Both read the same "settings" file in private
     * mode, and the file is shared with other screens through its keys, such as "uid" and
     * "loginStatus".
     */
    private SharedPreferences setting;
    /**
     * Created only in initView. onClick and both reply branches write through it, so they depend
     * on initView having run first.
     */
    private SharedPreferences.Editor editor;
    private LinearLayout ll_my_jbM, ll_shangjia, ll_teacherCenter;
    /**
     * Only mHandler message 1 gives these grids an adapter. Until then they show no items and
     * their click listeners cannot fire.
     */
    private MyGridView gradview3, gradview4;
    /**
     * Inflated once and kept for the fragment's lifetime, so widgets and the field references to
     * them survive when the fragment's view is recreated.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only on the first call, so a re-attached fragment keeps the same widget tree.
        // Passing null as the root means no parent is used to build layout params during
        // inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mine, null);
        }
        // A cached view can still be attached to the previous container. Detaching it first
        // matters because Android throws when a view that already has a parent is added to
        // another.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // initView runs on every onCreateView, even when the view was reused. Each call re-reads
        // the preferences, rebuilds the fixed grids and registers the listeners again.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        // Each resume re-reads the uid and starts the GetMyAccountInfo request, which starts the
        // whole refresh chain. Nothing is drawn here: the UI changes later, when mInterface gets
        // the second reply and posts to mHandler, so coming back from any child screen refreshes
        // the balances.
        super.onResume();
        uidStr = setting.getString("uid", "");
        Log.i("yyid", "onResume: " + uidStr);
        RequestClass.getMyAccountInfo(mInterface, uidStr, "", getActivity());
        // Re-read so that the loginStatus checked in onClick and the avatar URL match whatever was
        // last committed to preferences, for example by the logout branch in onClick.
        isTradePassWord = setting.getString("IsTradePassWord", "");
        loginStatus = setting.getString("loginStatus", "");
        image_account_url = setting.getString("image_account_url", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the shared loading dialog if a request from the upgrade popup is still waiting for
        // its reply when the fragment is destroyed.
        UIHelper2.hideDialogForLoading();
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        // Reads the cached ids and flags before building widgets. Every getString has an
        // empty-string default, so these fields are non-null after this point unless a null was
        // stored under the key.
        setting = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // A fresh random UUID each time the view is built, not a stable device id. It is passed as
        // the third argument of GetUserInfoByIDs in mInterface.
        DeviceIdNum = UUID.randomUUID().toString();
        IsHaveApplyMaLiquidation = setting.getString("IsHaveApplyMaLiquidation", "");
        // IsBaoBei, IsAgentHeHuoRen and IsAgentBaoBei are first assigned in mHandler message 1,
        // together with a fresh read of this flag. gradview4 only gets items in that same step, so
        // all four are set before any gradview4 click.
        IsHeHuoRenOriginator = setting.getString("IsHeHuoRenOriginator", "");
        uidStr = setting.getString("uid", "");
        // Starts from the cached value. The UserType in each successful GetMyAccountInfo reply
        // later replaces it, and the gradview3 listener and mHandler both branch on it.
        userType = setting.getString("UserType", "");
        isTradePassWord = setting.getString("IsTradePassWord", "");
        // The single editor that every write in this fragment goes through. Writes only reach the
        // file when commit or apply is called on it.
        editor = setting.edit();
        loginStatus = setting.getString("loginStatus", "");
        image_account_url = setting.getString("image_account_url", "");
        tv_username = (TextView) view.findViewById(R.id.tv_username);//用户名称
        circleImage = (CircleImageView) view.findViewById(R.id.image_mycommunity_account_pic);//头像
        RelativeLayout mySetLayout = (RelativeLayout) view.findViewById(R.id.my_set);//头像下面一栏，点击进入信息

        img_shou = (ImageView) view.findViewById(R.id.img_shou);
        iv_shengji = (ImageView) view.findViewById(R.id.iv_shengji);
        Button btExit = (Button) view.findViewById(R.id.bt_exit);
        ImageView ivSetting = (ImageView) view.findViewById(R.id.iv_shezhi);

        LinearLayout ll_my_m = (LinearLayout) view.findViewById(R.id.ll_my_M);
        LinearLayout ll_my_money = (LinearLayout) view.findViewById(R.id.ll_my_money);
        xianshikemian2 = (TextView) view.findViewById(R.id.xianshikemian);//限时可买
        shouxukemian2 = (TextView) view.findViewById(R.id.shouxukemian);//首续可买
        tv_my_M = (TextView) view.findViewById(R.id.tv_my_M);//招财柜
        tv_my_rmb = (TextView) view.findViewById(R.id.tv_my_rmb);//现金（¥）
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        ll_my_jbM = (LinearLayout) view.findViewById(R.id.ll_my_jbM);
        tv_my_jbM = (TextView) view.findViewById(R.id.tv_my_jbM);
        tv_my = (TextView) view.findViewById(R.id.tv_my);//我的易码（M）
        ll_shangjia = (LinearLayout) view.findViewById(R.id.ll_shangjia);
        ll_teacherCenter = (LinearLayout) view.findViewById(R.id.ll_teacherCenter);//教师中心

        // This grid has three fixed entries, and positions 0 to 2 match the cases of its listener
        // below. isTeacher has not been set by any reply when this adapter is built.
        MyGridView gv_myorder = (MyGridView) view.findViewById(R.id.gv_myorder);//订单管理+优惠券+地址管理
        String[] gridview_items = new String[]{"订单管理", "优惠券", "地址管理"};
        int[] img = new int[]{R.drawable.img_gd1, R.drawable.img_gd25, R.drawable.img_gd4};
        MyGridAdapter gridAdapter = new MyGridAdapter(getContext(), gridview_items, img, isTeacher);
        gv_myorder.setAdapter(gridAdapter);

        gradview4 = (MyGridView) view.findViewById(R.id.gradview4);
        // Three fixed entries, in the same order as the cases of the gv_myorder2 listener.
        MyGridView gv_myorder2 = (MyGridView) view.findViewById(R.id.gv_myorder2);//转发锁定+我的邦吧+我的收藏
        String[] gridview_items2 = new String[]{"转发锁定", "我的邦吧", "我的收藏"};
        int[] img2 = new int[]{R.drawable.img_gd6, R.drawable.img_gd29, R.drawable.img_gd7};
        MyGridAdapter gridAdapter2 = new MyGridAdapter(getContext(), gridview_items2, img2, isTeacher);
        gv_myorder2.setAdapter(gridAdapter2);
        gradview3 = (MyGridView) view.findViewById(R.id.gradview3);

        // Position i is the index into gridview_items: 0 is "订单管理", 1 is "优惠券", 2 is "地址管理". Any
        // other position does nothing.
        gv_myorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent;
                switch (i) {
                    case 0:
                        // Passes the current userType, which is the cached value or the one from
                        // the last GetMyAccountInfo reply.
                        startActivity(new Intent(getActivity(), OrderManagementActivity.class).putExtra("UserType", userType));
                        break;
                    case 1:
                        // Opens the coupon list with the uid, an empty bid and flag "nopay".
                        intent = new Intent(getActivity(), YouHuiQuanNewActivity.class);
                        intent.putExtra("uid", uidStr);
                        intent.putExtra("bid", "");
                        intent.putExtra("flag", "nopay");
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), ManageAddrActivity.class);
                        startActivity(intent);
                        break;
                }

            }
        });
        gv_myorder2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                switch (position) {
                    case 0:
                        // IsNeedAgainBindDeveloper comes from the GetUserInfoByIDs reply. Only the
                        // exact value "0" opens the web page. "1", any other value, or null before
                        // the first reply opens LockingPeopleActivity with the locker details from
                        // that same reply.
                        if ("0".equals(IsNeedAgainBindDeveloper)) {
                            Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                            intent1.putExtra("web", "zhuanfasuoding");
                            startActivity(intent1);
                        } else {
                            intent = new Intent(getActivity(), LockingPeopleActivity.class);
                            intent.putExtra("LockerIsEnterBusiness", LockerIsEnterBusiness);
                            intent.putExtra("LockerUserName", LockerUserName);
                            intent.putExtra("uidStr", uidStr);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        // isMyPost "1" is passed as a string extra to MyPostBarActivity.
                        intent = new Intent(getActivity(), MyPostBarActivity.class);
                        intent.putExtra("isMyPost", "1");
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), MyStoreActivity.class);
                        startActivity(intent);
                        break;

                }
            }
        });
        // The two branches must mirror the lists mHandler gives gradview3. UserType "0" gets three
        // items, and "1" gets four or five, where position 4 ("易码变现") exists only in the five-item
        // list. Any UserType other than "0" takes the else branch.
        gradview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                if (userType.equals("0")) {
                    switch (position) {
                        case 0:
                            // Passes UType "2" and the uid as bsOfId to the partner screen.
                            intent = new Intent(getActivity(), PartnerManageActivity.class);
                            intent.putExtra("UType", "2");
                            intent.putExtra("bsOfId", uidStr);
                            startActivity(intent);
                            break;
                        case 1:
                            // Sets the host activity's theme to ActionSheetStyleIOS7 before
                            // showActionSheet2 builds the sheet from getContext().
                            getActivity().setTheme(R.style.ActionSheetStyleIOS7);
                            showActionSheet2();
                            break;
                        case 2:
                            intent = new Intent(getActivity(), InventoryCategoryActivity.class);
                            intent.putExtra("UType", "2");
                            intent.putExtra("uidStr", uidStr);
                            startActivity(intent);
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            intent = new Intent(getActivity(), MerchantsInOptionsActivity.class);
                            startActivity(intent);
                            break;
                        case 1:
                            intent = new Intent(getActivity(), BusinessSalerListActivity.class);
                            // Request code 996 is not checked in onActivityResult, which reacts
                            // only to resultCode 1002.
                            startActivityForResult(intent, 996);
                            break;
                        case 2:
                            intent = new Intent(getActivity(), BigCustomerApplyMaActivity.class);
                            startActivityForResult(intent, 996);
                            break;
                        case 3:
                            intent = new Intent(getActivity(), ErWeiMaActivity.class);
                            intent.putExtra("uidShangJia", uidStr);
                            startActivity(intent);
                            break;
                        case 4:
                            intent = new Intent(getActivity(), RealizationActivity.class);
                            intent.putExtra("UID", uidStr);
                            startActivity(intent);
                            break;
                    }
                }

            }
        });
        // Rebuilds the same four-flag decision tree mHandler used to fill gradview4. Each leaf's
        // switch must list its targets in the same order as that leaf's label array, so changing
        // one side needs the matching change on the other. Example: with all four flags "1" there
        // are seven items and position 4 opens BaoBeiActivity. With only IsBaoBei "1" there are
        // three items and position 0 opens TiHuoActivity2.
        gradview4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                if (IsHeHuoRenOriginator.equals("1")) {
                    if (IsBaoBei.equals("1")) {
                        if (IsAgentHeHuoRen.equals("1")) {
                            if (IsAgentBaoBei.equals("1")) {
                                // All four flags "1": seven entries, running from "信贷提货" to
                                // "关于我们".
                                switch (position) {
                                    case 0:
                                        intent = new Intent(getActivity(), TiHuoActivity.class);
                                        intent.putExtra("dingdan_model", "互信申请审核");
                                        intent.putExtra("type", "1");
                                        intent.putExtra("OrderType", "0");
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        intent = new Intent(getActivity(), TiYanActivity.class);
                                        intent.putExtra("dingdan_model", "体验");
                                        intent.putExtra("type", "1");
                                        intent.putExtra("OrderType", "0");
                                        startActivity(intent);
                                        break;
                                    case 2:
                                        intent = new Intent(getActivity(), TiHuoActivity2.class);
                                        intent.putExtra("UType", "1");
                                        intent.putExtra("IsBaoBei", "1");
                                        startActivity(intent);
                                        break;
                                    case 3:
                                        intent = new Intent(getActivity(), TiHuoshenqingActivity.class);
                                        intent.putExtra("UType", "1");
                                        startActivity(intent);
                                        break;
                                    case 4:
                                        intent = new Intent(getActivity(), BaoBeiActivity.class);
                                        startActivity(intent);
                                        break;
                                    case 5:
                                        intent = new Intent(getActivity(), AboutQBYLActivity.class);
                                        intent.putExtra("web", "shangwuhezuo");
                                        startActivity(intent);
                                        break;
                                    case 6:
                                        intent = new Intent(getActivity(), AboutMineActivity.class);
                                        startActivity(intent);
                                        break;
                                }
                            } else {
                                // IsAgentBaoBei is not "1", so "运营中心报备" is absent and "商务合作" moves
                                // up to position 4.
                                switch (position) {
                                    case 0:
                                        intent = new Intent(getActivity(), TiHuoActivity.class);
                                        intent.putExtra("dingdan_model", "互信申请审核");
                                        intent.putExtra("type", "1");
                                        intent.putExtra("OrderType", "0");
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        intent = new Intent(getActivity(), TiYanActivity.class);
                                        intent.putExtra("dingdan_model", "体验");
                                        intent.putExtra("type", "1");
                                        intent.putExtra("OrderType", "0");
                                        startActivity(intent);
                                        break;
                                    case 2:
                                        intent = new Intent(getActivity(), TiHuoActivity2.class);
                                        intent.putExtra("UType", "1");
                                        intent.putExtra("IsBaoBei", "1");
                                        startActivity(intent);
                                        break;
                                    case 3:
                                        intent = new Intent(getActivity(), TiHuoshenqingActivity.class);
                                        intent.putExtra("UType", "1");
                                        startActivity(intent);
                                        break;
                                    case 4:
                                        intent = new Intent(getActivity(), AboutQBYLActivity.class);
                                        intent.putExtra("web", "shangwuhezuo");
                                        startActivity(intent);
                                        break;
                                    case 5:
                                        intent = new Intent(getActivity(), AboutMineActivity.class);
                                        startActivity(intent);
                                        break;
                                }
                            }
                        } else {
                            // IsAgentHeHuoRen is not "1": four entries starting with "报备", with no
                            // "信贷提货" or "体验商户开通".
                            switch (position) {
                                case 0:
                                    intent = new Intent(getActivity(), TiHuoActivity2.class);
                                    intent.putExtra("UType", "1");
                                    intent.putExtra("IsBaoBei", "1");
                                    startActivity(intent);
                                    break;
                                case 1:
                                    intent = new Intent(getActivity(), TiHuoshenqingActivity.class);
                                    intent.putExtra("UType", "1");
                                    startActivity(intent);
                                    break;
                                case 2:
                                    intent = new Intent(getActivity(), AboutQBYLActivity.class);
                                    intent.putExtra("web", "shangwuhezuo");
                                    startActivity(intent);
                                    break;
                                case 3:
                                    intent = new Intent(getActivity(), AboutMineActivity.class);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    } else {
                        // IsBaoBei is not "1", so the "报备" entry (TiHuoActivity2) drops out of
                        // every list below, and "提货审核" (TiHuoshenqingActivity) sits at position 2.
                        if (IsAgentHeHuoRen.equals("1")) {
                            if (IsAgentBaoBei.equals("1")) {
                                // Six entries. BaoBeiActivity at position 3 matches "运营中心报备".
                                switch (position) {
                                    case 0:
                                        intent = new Intent(getActivity(), TiHuoActivity.class);
                                        intent.putExtra("dingdan_model", "互信申请审核");
                                        intent.putExtra("type", "1");
                                        intent.putExtra("OrderType", "0");
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        intent = new Intent(getActivity(), TiYanActivity.class);
                                        intent.putExtra("dingdan_model", "体验");
                                        intent.putExtra("type", "1");
                                        intent.putExtra("OrderType", "0");
                                        startActivity(intent);
                                        break;
                                    case 2:
                                        intent = new Intent(getActivity(), TiHuoshenqingActivity.class);
                                        intent.putExtra("UType", "1");
                                        startActivity(intent);
                                        break;
                                    case 3:
                                        intent = new Intent(getActivity(), BaoBeiActivity.class);
                                        intent.putExtra("UType", "1");
                                        startActivity(intent);
                                        break;
                                    case 4:
                                        intent = new Intent(getActivity(), AboutQBYLActivity.class);
                                        intent.putExtra("web", "shangwuhezuo");
                                        startActivity(intent);
                                        break;
                                    case 5:
                                        intent = new Intent(getActivity(), AboutMineActivity.class);
                                        startActivity(intent);
                                        break;
                                }
                            } else {
                                switch (position) {
                                    case 0:
                                        intent = new Intent(getActivity(), TiHuoActivity.class);
                                        intent.putExtra("dingdan_model", "互信申请审核");
                                        intent.putExtra("type", "1");
                                        intent.putExtra("OrderType", "0");
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        intent = new Intent(getActivity(), TiYanActivity.class);
                                        intent.putExtra("dingdan_model", "体验");
                                        intent.putExtra("type", "1");
                                        intent.putExtra("OrderType", "0");
                                        startActivity(intent);
                                        break;
                                    case 2:
                                        intent = new Intent(getActivity(), TiHuoshenqingActivity.class);
                                        intent.putExtra("UType", "1");
                                        startActivity(intent);
                                        break;
                                    case 3:
                                        intent = new Intent(getActivity(), AboutQBYLActivity.class);
                                        intent.putExtra("web", "shangwuhezuo");
                                        startActivity(intent);
                                        break;
                                    case 4:
                                        intent = new Intent(getActivity(), AboutMineActivity.class);
                                        startActivity(intent);
                                        break;
                                }
                            }
                        } else {
                            // Only IsHeHuoRenOriginator is "1": three entries starting with
                            // "提货审核".
                            switch (position) {
                                case 0:
                                    intent = new Intent(getActivity(), TiHuoshenqingActivity.class);
                                    intent.putExtra("UType", "1");
                                    startActivity(intent);
                                    break;
                                case 1:
                                    intent = new Intent(getActivity(), AboutQBYLActivity.class);
                                    intent.putExtra("web", "shangwuhezuo");
                                    startActivity(intent);
                                    break;
                                case 2:
                                    intent = new Intent(getActivity(), AboutMineActivity.class);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    }
                } else if (IsBaoBei.equals("1")) {
                    if (IsAgentHeHuoRen.equals("1")) {
                        if (IsAgentBaoBei.equals("1")) {
                            switch (position) {
                                case 0:
                                    intent = new Intent(getActivity(), TiHuoActivity.class);
                                    intent.putExtra("dingdan_model", "互信申请审核");
                                    intent.putExtra("type", "1");
                                    intent.putExtra("OrderType", "0");
                                    startActivity(intent);
                                    break;
                                case 1:
                                    intent = new Intent(getActivity(), TiYanActivity.class);
                                    intent.putExtra("dingdan_model", "体验");
                                    intent.putExtra("type", "1");
                                    intent.putExtra("OrderType", "0");
                                    startActivity(intent);
                                    break;
                                case 2:
                                    intent = new Intent(getActivity(), TiHuoActivity2.class);
                                    intent.putExtra("UType", "1");
                                    intent.putExtra("IsBaoBei", "1");
                                    startActivity(intent);
                                    break;
                                case 3:
                                    intent = new Intent(getActivity(), BaoBeiActivity.class);
                                    startActivity(intent);
                                    break;
                                case 4:
                                    intent = new Intent(getActivity(), AboutQBYLActivity.class);
                                    intent.putExtra("web", "shangwuhezuo");
                                    startActivity(intent);
                                    break;
                                case 5:
                                    intent = new Intent(getActivity(), AboutMineActivity.class);
                                    startActivity(intent);
                                    break;
                            }
                        } else {
                            switch (position) {
                                case 0:
                                    intent = new Intent(getActivity(), TiHuoActivity.class);
                                    intent.putExtra("dingdan_model", "互信申请审核");
                                    intent.putExtra("type", "1");
                                    intent.putExtra("OrderType", "0");
                                    startActivity(intent);
                                    break;
                                case 1:
                                    intent = new Intent(getActivity(), TiYanActivity.class);
                                    intent.putExtra("dingdan_model", "体验");
                                    intent.putExtra("type", "1");
                                    intent.putExtra("OrderType", "0");
                                    startActivity(intent);
                                    break;
                                case 2:
                                    intent = new Intent(getActivity(), TiHuoActivity2.class);
                                    intent.putExtra("UType", "1");
                                    intent.putExtra("IsBaoBei", "1");
                                    startActivity(intent);
                                    break;
                                case 3:
                                    intent = new Intent(getActivity(), AboutQBYLActivity.class);
                                    intent.putExtra("web", "shangwuhezuo");
                                    startActivity(intent);
                                    break;
                                case 4:
                                    intent = new Intent(getActivity(), AboutMineActivity.class);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    } else {
                        // IsBaoBei "1" alone: "报备", "商务合作", "关于我们".
                        switch (position) {
                            case 0:
                                intent = new Intent(getActivity(), TiHuoActivity2.class);
                                intent.putExtra("UType", "1");
                                intent.putExtra("IsBaoBei", "1");
                                startActivity(intent);
                                break;
                            case 1:
                                intent = new Intent(getActivity(), AboutQBYLActivity.class);
                                intent.putExtra("web", "shangwuhezuo");
                                startActivity(intent);
                                break;
                            case 2:
                                intent = new Intent(getActivity(), AboutMineActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }
                } else {
                    // Neither IsHeHuoRenOriginator nor IsBaoBei is "1". The remaining entries come
                    // only from the agent flags.
                    if (IsAgentHeHuoRen.equals("1")) {
                        if (IsAgentBaoBei.equals("1")) {
                            switch (position) {
                                case 0:
                                    intent = new Intent(getActivity(), TiHuoActivity.class);
                                    intent.putExtra("dingdan_model", "互信申请审核");
                                    intent.putExtra("type", "1");
                                    intent.putExtra("OrderType", "0");
                                    startActivity(intent);
                                    break;
                                case 1:
                                    intent = new Intent(getActivity(), TiYanActivity.class);
                                    intent.putExtra("dingdan_model", "体验");
                                    intent.putExtra("type", "1");
                                    intent.putExtra("OrderType", "0");
                                    startActivity(intent);
                                    break;
                                case 2:
                                    intent = new Intent(getActivity(), BaoBeiActivity.class);
                                    startActivity(intent);
                                    break;
                                case 3:
                                    intent = new Intent(getActivity(), AboutQBYLActivity.class);
                                    intent.putExtra("web", "shangwuhezuo");
                                    startActivity(intent);
                                    break;
                                case 4:
                                    intent = new Intent(getActivity(), AboutMineActivity.class);
                                    startActivity(intent);
                                    break;
                            }
                        } else {
                            switch (position) {
                                case 0:
                                    intent = new Intent(getActivity(), TiHuoActivity.class);
                                    intent.putExtra("dingdan_model", "互信申请审核");
                                    intent.putExtra("type", "1");
                                    intent.putExtra("OrderType", "0");
                                    startActivity(intent);
                                    break;
                                case 1:
                                    intent = new Intent(getActivity(), TiYanActivity.class);
                                    intent.putExtra("dingdan_model", "体验");
                                    intent.putExtra("type", "1");
                                    intent.putExtra("OrderType", "0");
                                    startActivity(intent);
                                    break;
                                case 2:
                                    intent = new Intent(getActivity(), AboutQBYLActivity.class);
                                    intent.putExtra("web", "shangwuhezuo");
                                    startActivity(intent);
                                    break;
                                case 3:
                                    intent = new Intent(getActivity(), AboutMineActivity.class);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    } else {
                        // No flag is "1": only "商务合作" and "关于我们", at positions 0 and 1.
                        switch (position) {
                            case 0:
                                intent = new Intent(getActivity(), AboutQBYLActivity.class);
                                intent.putExtra("web", "shangwuhezuo");
                                startActivity(intent);
                                break;
                            case 1:
                                intent = new Intent(getActivity(), AboutMineActivity.class);
                                startActivity(intent);
                                break;
                        }
                    }
                }
            }
        });
        //点击头像
        circleImage.setOnClickListener(this);
        mySetLayout.setOnClickListener(this);
        ll_my_jbM.setOnClickListener(this);
        btExit.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ll_my_money.setOnClickListener(this);
        ll_my_m.setOnClickListener(this);
        img_shou.setOnClickListener(this);
        iv_shengji.setOnClickListener(this);
    }

    /**
     * Bound to the main looper, so updates posted from the request callbacks touch widgets on the
     * UI thread. Message 1 comes from the GetUserInfoByIDs reply and message 2 from
     * onActivityResult. Other codes are ignored.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The role flags are read back from preferences, not from the reply object, so
                    // they hold what that reply just committed. A missing key gives "", which
                    // counts as not "1".
                    IsHeHuoRenOriginator = setting.getString("IsHeHuoRenOriginator", "");
                    IsBaoBei = setting.getString("IsBaoBei", "");
                    IsAgentHeHuoRen = setting.getString("IsAgentHeHuoRen", "");
                    IsAgentBaoBei = setting.getString("IsAgentBaoBei", "");
                    IsHaveApplyMaLiquidation = setting.getString("IsHaveApplyMaLiquidation", "");
                    // Picks gradview4's labels from four flags. The sixteen combinations reduce to
                    // twelve lists. "信贷提货" and "体验商户开通" appear only with IsAgentHeHuoRen, "运营中心报备"
                    // only when IsAgentBaoBei is "1" as well, "报备" with IsBaoBei and "提货审核" with
                    // IsHeHuoRenOriginator. Every list ends with "商务合作" and "关于我们".
                    if ("1".equals(IsHeHuoRenOriginator)) {
                        if ("1".equals(IsBaoBei)) {
                            if ("1".equals(IsAgentHeHuoRen)) {
                                if ("1".equals(IsAgentBaoBei)) {
                                    // Labels and images are parallel arrays. They must keep the
                                    // same length and order, and the gradview4 listener relies on
                                    // that order.
                                    String[] gridview_items = new String[]{"信贷提货", "体验商户开通", "报备", "提货审核", "运营中心报备", "商务合作", "关于我们"};
                                    int[] img = new int[]{R.drawable.img_xindai, R.drawable.img_tiyan, R.drawable.img_baobei, R.drawable.img_tihuo, R.drawable.icon_yunyingbaobei,
                                            R.drawable.img_gdshangwu, R.drawable.img_gd8};
                                    // A new adapter is built on every refresh. isTeacher is the
                                    // value set by the last successful GetMyAccountInfo reply.
                                    MyGridAdapter gridAdapter = new MyGridAdapter(getContext(), gridview_items, img, isTeacher);
                                    gradview4.setAdapter(gridAdapter);
                                } else {
                                    String[] gridview_items = new String[]{"信贷提货", "体验商户开通", "报备", "提货审核", "商务合作", "关于我们"};
                                    int[] img = new int[]{R.drawable.img_xindai, R.drawable.img_tiyan, R.drawable.img_baobei, R.drawable.img_tihuo,
                                            R.drawable.img_gdshangwu, R.drawable.img_gd8};
                                    MyGridAdapter gridAdapter = new MyGridAdapter(getContext(), gridview_items, img, isTeacher);
                                    gradview4.setAdapter(gridAdapter);
                                }
                            } else {
                                String[] gridview_items = new String[]{"报备", "提货审核", "商务合作", "关于我们"};
                                int[] img = new int[]{R.drawable.img_baobei, R.drawable.img_tihuo, R.drawable.img_gdshangwu, R.drawable.img_gd8};
                                MyGridAdapter gridAdapter = new MyGridAdapter(getContext(), gridview_items, img, isTeacher);
                                gradview4.setAdapter(gridAdapter);
                            }
                        } else {
                            if ("1".equals(IsAgentHeHuoRen)) {
                                if ("1".equals(IsAgentBaoBei)) {
                                    String[] gridview_items = new String[]{"信贷提货", "体验商户开通", "提货审核", "运营中心报备", "商务合作", "关于我们"};
                                    int[] img = new int[]{R.drawable.img_xindai, R.drawable.img_tiyan, R.drawable.img_tihuo, R.drawable.icon_yunyingbaobei,
                                            R.drawable.img_gdshangwu, R.drawable.img_gd8};
                                    MyGridAdapter gridAdapter = new MyGridAdapter(getContext(), gridview_items, img, isTeacher);
                                    gradview4.setAdapter(gridAdapter);
                                } else {
                                    String[] gridview_items = new String[]{"信贷提货", "体验商户开通", "提货审核", "商务合作", "关于我们"};
                                    int[] img = new int[]{R.drawable.img_xindai, R.drawable.img_tiyan, R.drawable.img_tihuo, R.drawable.img_gdshangwu, R.drawable.img_gd8};
                                    MyGridAdapter gridAdapter = new MyGridAdapter(getContext(), gridview_items, img, isTeacher);
                                    gradview4.setAdapter(gridAdapter);
                                }
                            } else {
                                String[] gridview_items = new String[]{"提货审核", "商务合作", "关于我们"};
                                int[] img = new int[]{R.drawable.img_tihuo, R.drawable.img_gdshangwu, R.drawable.img_gd8};
                                MyGridAdapter gridAdapter = new MyGridAdapter(getContext(), gridview_items, img, isTeacher);
                                gradview4.setAdapter(gridAdapter);
                            }
                        }
                    } else {
                        if ("1".equals(IsBaoBei)) {
                            if ("1".equals(IsAgentHeHuoRen)) {
                                if ("1".equals(IsAgentBaoBei)) {
                                    String[] gridview_items = new String[]{"信贷提货", "体验商户开通", "报备", "运营中心报备", "商务合作", "关于我们"};
                                    int[] img = new int[]{R.drawable.img_xindai, R.drawable.img_tiyan, R.drawable.img_baobei, R.drawable.icon_yunyingbaobei,
                                            R.drawable.img_gdshangwu, R.drawable.img_gd8};
                                    MyGridAdapter gridAdapter = new MyGridAdapter(getContext(), gridview_items, img, isTeacher);
                                    gradview4.setAdapter(gridAdapter);
                                } else {
                                    String[] gridview_items = new String[]{"信贷提货", "体验商户开通", "报备", "商务合作", "关于我们"};
                                    int[] img = new int[]{R.drawable.img_xindai, R.drawable.img_tiyan, R.drawable.img_baobei, R.drawable.img_gdshangwu, R.drawable.img_gd8};
                                    MyGridAdapter gridAdapter = new MyGridAdapter(getContext(), gridview_items, img, isTeacher);
                                    gradview4.setAdapter(gridAdapter);
                                }
                            } else {
                                String[] gridview_items = new String[]{"报备", "商务合作", "关于我们"};
                                int[] img = new int[]{R.drawable.img_baobei, R.drawable.img_gdshangwu, R.drawable.img_gd8};
                                MyGridAdapter gridAdapter = new MyGridAdapter(getContext(), gridview_items, img, isTeacher);
                                gradview4.setAdapter(gridAdapter);
                            }
                        } else {
                            if ("1".equals(IsAgentHeHuoRen)) {
                                if ("1".equals(IsAgentBaoBei)) {
                                    String[] gridview_items = new String[]{"信贷提货", "体验商户开通", "运营中心报备", "商务合作", "关于我们"};
                                    int[] img = new int[]{R.drawable.img_xindai, R.drawable.img_tiyan, R.drawable.icon_yunyingbaobei, R.drawable.img_gdshangwu, R.drawable.img_gd8};
                                    MyGridAdapter gridAdapter = new MyGridAdapter(getContext(), gridview_items, img, isTeacher);
                                    gradview4.setAdapter(gridAdapter);
                                } else {
                                    String[] gridview_items = new String[]{"信贷提货", "体验商户开通", "商务合作", "关于我们"};
                                    int[] img = new int[]{R.drawable.img_xindai, R.drawable.img_tiyan, R.drawable.img_gdshangwu, R.drawable.img_gd8};
                                    MyGridAdapter gridAdapter = new MyGridAdapter(getContext(), gridview_items, img, isTeacher);
                                    gradview4.setAdapter(gridAdapter);
                                }
                            } else {
                                String[] gridview_items = new String[]{"商务合作", "关于我们"};
                                int[] img = new int[]{R.drawable.img_gdshangwu, R.drawable.img_gd8};
                                MyGridAdapter gridAdapter = new MyGridAdapter(getContext(), gridview_items, img, isTeacher);
                                gradview4.setAdapter(gridAdapter);
                            }
                        }
                    }

                    /*更新 ui*/
                    tv_username.setText(userName);
                    // UserType "0" gets three fixed entries and "1" gets four or five. Any other
                    // value leaves gradview3 with whatever adapter an earlier refresh gave it.
                    if (userType.equals("0")) {
                        String[] gridview_items2 = new String[]{"月结收益", "商家资质上传", "仓库管理"};
                        int[] img2 = new int[]{R.drawable.img_gd21, R.drawable.img_gd22, R.drawable.img_inventory};
                        MyGridAdapter gridAdapter2 = new MyGridAdapter(getContext(), gridview_items2, img2, isTeacher);
                        gradview3.setAdapter(gridAdapter2);
                    } else if (userType.equals("1")) {
                        // myMa is the field from the last successful GetMyAccountInfo reply. The
                        // minimum is read from preferences that GetUserInfoByIDs has just
                        // committed.
                        double cunmima = NumTypeExchange.StringToFload(myMa);
                        double canshenqingma = NumTypeExchange.StringToFload(setting.getString("MinBusinessApplyMaLiquidation", ""));
                        // The fifth item ("易码变现") is added when the stored 易码 exceeds the stored
                        // minimum, or when the liquidation flag is "1". For example, MyMa "120.5"
                        // with a minimum of "100" gives five items. IsHaveApplyMaLiquidation here
                        // is the value this response has just stored.
                        if (cunmima > canshenqingma || TextUtils.equals("1", IsHaveApplyMaLiquidation)) {
                            String[] gridview_items2 = new String[]{"商户入驻", "进宝柜授权", "易码预支", "收款二维码", "易码变现"};
                            int[] img2 = new int[]{R.drawable.img_gd15, R.drawable.jinbaogui, R.drawable.img_gd18, R.drawable.img_gd17, R.drawable.img_gd31};
                            MyGridAdapter gridAdapter2 = new MyGridAdapter(getContext(), gridview_items2, img2, isTeacher);
                            gradview3.setAdapter(gridAdapter2);
                        } else {
                            String[] gridview_items2 = new String[]{"商户入驻", "进宝柜授权", "易码预支", "收款二维码"};
                            int[] img2 = new int[]{R.drawable.img_gd15, R.drawable.jinbaogui, R.drawable.img_gd18, R.drawable.img_gd17};
                            MyGridAdapter gridAdapter2 = new MyGridAdapter(getContext(), gridview_items2, img2, isTeacher);
                            gradview3.setAdapter(gridAdapter2);
                        }
                    }
                    // Each amount is parsed with StringToFload and shown through df. For example,
                    // a reply value "3" shows as "3.0".
                    tv_my_rmb.setText(df.format(NumTypeExchange.StringToFload(myRMB)));//现金
                    shouxukemian2.setText(df.format(NumTypeExchange.StringToFload(allSetMealMa)));//可买
                    xianshikemian2.setText(df.format(NumTypeExchange.StringToFload(giveSetMealMa)));//限时可买
                    // Shows the sum of MyMa and ZhuanMaZhuanYongMa. For example, "10.5" plus
                    // "2.25" is 12.75, which half-even rounding shows as "12.8".
                    tv_my_M.setText(df.format(NumTypeExchange.StringToFload(myMa) + NumTypeExchange.StringToFload(ZhuanMaZhuanYongMa)));


                    // Visibility by UserType. "0" shows ll_my_jbM and ll_teacherCenter only for
                    // teachers and hides both icons. "1" always shows ll_my_jbM and hides the
                    // teacher centre. "2" hides the business area and shows the upgrade icon.
                    if (userType.equals("0")) {
                        // isTeacher is "" when the reply has no IsTeacher key. Neither branch
                        // matches then, so ll_my_jbM keeps its current visibility.
                        if ("1".equals(isTeacher)) {
                            ll_my_jbM.setVisibility(View.VISIBLE);
                        } else if ("0".equals(isTeacher)) {
                            ll_my_jbM.setVisibility(View.GONE);
                        }
                        tv_my_jbM.setText(df.format(NumTypeExchange.StringToFload(myJbM)));
                        tv_money.setText("现金(¥)");
                        // Both branches set ll_teacherCenter the same way, so in practice only
                        // isTeacher decides its visibility.
                        if ("1".equals(isAgentExamine)) {
                            if ("1".equals(isTeacher)) {
                                ll_teacherCenter.setVisibility(View.VISIBLE);
                            } else if ("0".equals(isTeacher)) {
                                ll_teacherCenter.setVisibility(View.GONE);
                            }
                        } else {
                            if ("1".equals(isTeacher)) {
                                ll_teacherCenter.setVisibility(View.VISIBLE);
                            } else if ("0".equals(isTeacher)) {
                                ll_teacherCenter.setVisibility(View.GONE);
                            }
                        }
                        img_shou.setVisibility(View.GONE);
                        iv_shengji.setVisibility(View.GONE);
                        ll_shangjia.setVisibility(View.VISIBLE);
                        tv_my.setText("招财柜(M)");
                    } else if (userType.equals("1")) {
                        tv_my_jbM.setText(df.format(NumTypeExchange.StringToFload(myJbM)));
                        ll_shangjia.setVisibility(View.VISIBLE);
                        ll_my_jbM.setVisibility(View.VISIBLE);
                        img_shou.setVisibility(View.GONE);
                        iv_shengji.setVisibility(View.GONE);
                        ll_teacherCenter.setVisibility(View.GONE);
                        tv_my.setText("招财柜(M)");
                    } else if (userType.equals("2")) {//个人会员
                        tv_my.setText("我的易码(M)");
                        ll_my_jbM.setVisibility(View.GONE);
                        // img_shou is shown unless FirstPayMark is exactly "1", so a missing or
                        // null value also shows it.
                        if (!"1".equals(FirstPayMark)) {
                            img_shou.setVisibility(View.VISIBLE);
                        } else {
                            img_shou.setVisibility(View.GONE);
                        }
                        iv_shengji.setVisibility(View.VISIBLE);
                        ll_shangjia.setVisibility(View.GONE);
                        ll_teacherCenter.setVisibility(View.GONE);

                    }
                    // Glide loads the reply's HeaderImage, first as a half-size thumbnail. An
                    // empty string falls back to the bundled user_pic drawable.
                    if (!"".equals(headerImage)) {
                        Glide.with(getActivity()).load(headerImage)
                                .thumbnail(0.5f).into(circleImage);
                    } else {
                        circleImage.setImageResource(R.drawable.user_pic);
                    }
                    // HaveNews "1" opens HongBaoActivity2 on every refresh in which the reply
                    // still reports it, and each onResume starts a refresh.
                    if ("1".equals(HaveNews)) {
                        Intent intent = new Intent(getContext(), HongBaoActivity2.class);
                        startActivityForResult(intent, 996);
                    }
                    break;
                case 2:
                    // Shows the URL that onActivityResult stored. An empty URL leaves the current
                    // image in place.
                    if (!"".equals(image_account_url)) {
                        Glide.with(getActivity()).load(image_account_url)
                                .thumbnail(0.5f).into(circleImage);
                    }
                    break;
            }
        }
    };

    /**
     * One callback object serves all three requests. The reqURL string selects the branch, and a
     * reply with any other reqURL is ignored.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String reqURL) {
            if (reqURL.equals("GetMyAccountInfo")) {
                try {
                    // Sent before the first response is parsed, so the second request goes out
                    // even when ResultFlag is not "1" or the JSON fails to parse. In that case the
                    // handler runs with the fields left from the last successful load, or with
                    // unset (null) ones on the first load.
                    RequestClass.GetUserInfoByIDs(mInterface, uidStr, DeviceIdNum, getActivity());
                    JSONObject jsonObject = new JSONObject(result);
                    // Only ResultFlag "1" updates the fields and preferences. Any other flag keeps
                    // all the previous values.
                    String strFlag = jsonObject.getString("ResultFlag");
                    if (strFlag.equals("1")) {
                        JSONObject jsonData = jsonObject
                                .getJSONObject("ResultData");
                        // tag records whether ResultData has an IsTeacher key, so a missing key
                        // gives isTeacher "" instead of the JSONException getString would throw.
                        int tag = 0;
                        Iterator iter = jsonData.keys();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            if (key.equals("IsTeacher")) {
                                tag = 1;
                            }
                        }
                        if (tag == 0) {
                            isTeacher = "";
                        } else if (tag == 1) {
                            isTeacher = jsonData.getString("IsTeacher");//是否是教师
                        }
                        Log.i("GetUserInfoByIDs", "onRequestSuccess: " + jsonData);
                        // getString throws JSONException for a missing key. That aborts the rest
                        // of this block, including the commit below, while the fields already
                        // assigned above keep their new values.
                        myMa = jsonData.getString("MyMa");//我的易码
                        myRMB = jsonData.getString("MyRMB");
                        myJbM = jsonData.getString("zhaicaigui");
                        ZhuanMaZhuanYongMa = jsonData.getString("ZhuanMaZhuanYongMa");
                        userType = jsonData.getString("UserType");
                        headerImage = jsonData.getString("HeaderImage");
                        isAgentExamine = jsonData.getString("IsAgentExamine");
                        isTradePassWord = jsonData.getString("IsTradePassWord");
                        FirstPayMark = jsonData.getString("FirstPayMark");
                        BusinessIsFinishEnter = jsonData.getString("BusinessIsFinishEnter");
                        HaveNews = jsonData.getString("HaveNews");
                        // Only these four values are persisted. The other fields live in memory
                        // until the next reply. commit writes synchronously on this thread.
                        editor.putString("UserType", userType);
                        editor.putString("MyMa", myMa);
                        editor.putString("IsTradePassWord", isTradePassWord);
                        editor.putString("HeaderImage", headerImage);
                        editor.commit();

                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else if (reqURL.equals("GetUserInfoByIDs")) {
                // Hidden before parsing, so the loading dialog closes even when the body cannot be
                // parsed.
                UIHelper2.hideDialogForLoading();
                try {
                    // ResultFlag is not checked in this branch. A body without ResultData throws,
                    // and then nothing is stored and no message is sent.
                    JSONObject jsonData = new JSONObject(result).getJSONObject("ResultData");
                    // 日志中不输出环信密码
                    JSONObject logData = new JSONObject(jsonData.toString());
                    logData.remove("HuanXinUserPwd");
                    LogUtils.d("信息222222", logData);
                    Log.i("hideDialogForLoadingqq", "onRequestSuccess: " + logData);
                    // These values stay in fields only and are read by the click handlers:
                    // IsHaveZhuanMaZHuanYong by ll_my_M, and the locker values by gv_myorder2
                    // position 0.
                    IsHaveZhuanMaZHuanYong = jsonData.getString("IsHaveZhuanMaZHuanYong");
                    LockerIsEnterBusiness = jsonData.getString("LockerIsEnterBusiness");
                    LockerUserName = jsonData.getString("LockerUserName");
                    // Logs the value from the previous reply, because the field is assigned on the
                    // next line.
                    Log.i("qqqqqqqqqqwwwwww", "onRequestSuccess: "+IsNeedAgainBindDeveloper);
                    IsNeedAgainBindDeveloper = jsonData.getString("IsNeedAgainBindDeveloper");

                    userName = jsonData.getString("UserName");//用户名称
                    allSetMealMa = jsonData.getString("AllSetMealMa");//可买
                    giveSetMealMa = jsonData.getString("GiveSetMealMa");//限时可买
                    // Each getString throws on a missing key. One absent key skips every later
                    // put, the commit and the handler message, and the UI keeps its last state.
                    editor.putString("IsPartnerEnterIsDefaultPhone", jsonData.getString("IsPartnerEnterIsDefaultPhone"));
                    editor.putString("PartnerEnterDefaultPhone", jsonData.getString("PartnerEnterDefaultPhone"));
                    editor.putString("IsBusinessEnterIsDefaultPhone", jsonData.getString("IsBusinessEnterIsDefaultPhone"));
                    editor.putString("BusinessEnterDefaultPhone", jsonData.getString("BusinessEnterDefaultPhone"));
                    editor.putString("IsCanInstalments", jsonData.getString("IsCanInstalments"));
                    editor.putString("PrestoreCash", jsonData.getString("PrestoreCash"));
                    editor.putString("UserShopType", jsonData.getString("UserShopType"));
                    editor.putString("IsAgentHeHuoRen", jsonData.getString("IsAgentHeHuoRen"));//是否代理合伙人
                    editor.putString("TrueName", jsonData.getString("TrueName"));
                    editor.putString("IsCanUseLiquidationDiscountCard", jsonData.getString("IsCanUseLiquidationDiscountCard"));
                    // MinBusinessApplyMaLiquidation and IsHaveApplyMaLiquidation decide whether
                    // gradview3 gets its fifth entry for UserType "1".
                    editor.putString("MinBusinessApplyMaLiquidation", jsonData.getString("MinBusinessApplyMaLiquidation"));
                    editor.putString("IsHaveApplyMaLiquidation", jsonData.getString("IsHaveApplyMaLiquidation"));
                    editor.putString("IsShiMing", jsonData.getString("IsShiMing"));
                    // The four role flags written here are the ones message 1 reads back to build
                    // gradview4 and the ones the gradview4 listener branches on.
                    editor.putString("IsHeHuoRenOriginator", jsonData.getString("IsHeHuoRenOriginator"));
                    editor.putString("IsBaoBei", jsonData.getString("IsBaoBei"));
                    editor.putString("BusinessvalidityDay", jsonData.getString("BusinessvalidityDay"));
                    editor.putString("BusinessTypes", jsonData.getString("BusinessTypes"));
                    editor.putString("IsAgentBigAreaManager", jsonData.getString("IsAgentBigAreaManager"));
                    editor.putString("IsAgentBaoBei", jsonData.getString("IsAgentBaoBei"));
                    editor.putString("IsOpenAgentHeHuoRenCircle", jsonData.getString("IsOpenAgentHeHuoRenCircle"));
                    editor.putString("UserName", jsonData.getString("UserName"));
                    editor.putString("BusinessvalidityDay", jsonData.getString("BusinessvalidityDay"));
                    editor.putString("AllSetMealMa", jsonData.getString("AllSetMealMa"));//可买

                    editor.putString("HuanXinUserId", jsonData.getString("HuanXinUserId"));//环信账号
                    editor.putString("HuanXinUserPwd", jsonData.getString("HuanXinUserPwd"));//环信密码
                    editor.putString("HuanXinBusinessName", jsonData.getString("HuanXinBusinessName"));//环信昵称
                    editor.putString("HuanXinBusinessHeaderImg", jsonData.getString("HuanXinBusinessHeaderImg"));//环信头像
                    editor.putString("IsNeedAgainBindDeveloper", jsonData.getString("IsNeedAgainBindDeveloper"));//是否需要再次绑定转发锁定

                    editor.putString("UserName", userName);
                    // Commits synchronously before message 1 is sent, so the handler reads the new
                    // flags back from preferences.
                    editor.commit();
                    // The handler sees what 1. sendEmptyMessage posts a new message carrying that
                    // code.
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    mHandler.sendEmptyMessage(message.what);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (reqURL.equals("UserApplySetBusinessOrAgent")) {
                // Reply to the upgrade request started from showShengJi. The server's ResultMsg is
                // shown in a dialog whatever ResultFlag says. An empty body shows a toast instead.
                UIHelper2.hideDialogForLoading();
                try {
                    if (result.equals("")) {
                        AbToastUtil.showToast(getActivity(), "暂无数据");
                    } else {
                        JSONObject jsonObject = new JSONObject(result);

                        String ss = jsonObject.getString("ResultMsg");
                        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                        builder.setTitle("提示");
                        builder.setMessage(ss);
                        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // The dialog's only button just dismisses it. Nothing is refreshed after
                        // an upgrade request.
                        builder.create().show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void lazyLoad() {
        // Only refreshes setting and uidStr. It does not recreate editor and sends no request.
        setting = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        uidStr = setting.getString("uid", "");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Logout runs in this order: toast, stop push, reset the login keys in "settings" and
            // commit, clear "PREF_USERINFO", post a MessageEvent on EventBus, log out through
            // DemoHelper, then open LoginActivity.
            case R.id.bt_exit:
                Toast.makeText(getActivity(), "退出成功!", Toast.LENGTH_SHORT).show();
                JPushInterface.stopPush(getActivity());
                // The listed keys are overwritten with logged-out defaults rather than removed.
                // The role flags stored from replies are replaced on the next successful reply.
                editor.putString("loginStatus", "0");
                editor.putString("uid", "");
                editor.putString("UserType", "");
                editor.putString("userName", "您还未登录，请点击登录");
                editor.putString("image_account_url", "");
                editor.putString("ordernumber", "0");
                editor.putString("IsHalfPower", "0");
                editor.putString("BusinessIsFinishEnter", "0");
                editor.putString("IsCanInstalments", "");
                editor.commit();
                // This second preferences file is wiped completely. apply writes it in the
                // background, while "settings" was committed synchronously above.
                getActivity().getSharedPreferences("PREF_USERINFO", Context.MODE_PRIVATE).edit().clear().apply();

                // Posted after the commit, so the new values are already in "settings" when
                // subscribers receive the event.
                EventBus.getDefault().post(new MessageEvent("退出成功"));
                logout();
                startActivityForResult(new Intent(getActivity(),
                        LoginActivity.class), 996);
                break;
            case R.id.image_mycommunity_account_pic:
                // 点击头像与点击信息栏处理相同
            case R.id.my_set:
                // loginStatus is refreshed in onResume. Anything other than "1" sends the user to
                // LoginActivity, and the profile screen opens only when it is "1".
                if (!loginStatus.equals("1")) {
                    startActivityForResult(new Intent(getActivity(),
                            LoginActivity.class), 996);
                } else {
                    Intent intent11 = new Intent(getActivity(), PersonCenterActivity.class);
                    intent11.putExtra("userType", userType);
                    // onActivityResult does not check request code 1001. It only looks for
                    // resultCode 1002 and reads the "imgUrl" extra.
                    startActivityForResult(intent11, 1001);
                }
                break;
            case R.id.img_shou:
                AlertDialog dialog1 = new AlertDialog(getContext()).builder();
                dialog1.setTitle("提示");
                dialog1.setMsg("部落个人会员首笔消费, 该订单交易时个人会员无易码管理费, 交易商家无易码手续费!");
                // This listener does nothing of its own. The button only closes the dialog, if
                // AlertDialog closes it.
                dialog1.setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog1.show();
                break;
            case R.id.iv_shengji:
                // Dims the window to 40% opacity while the popup is open. The popup's dismiss
                // listener sets the alpha back to 1.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 0.4f;
                getActivity().getWindow().setAttributes(lp);
                showShengJi(v);
                break;
            case R.id.iv_shezhi:
                intent = new Intent(getActivity(), TongYongSetActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_my_jbM: {
                // Opens MyMDetailActivity with tag "2", Type "2" and money "0".
                Intent intent1 = new Intent(getActivity(), MyMDetailActivity.class);
                intent1.putExtra("tag", "2");
                intent1.putExtra("Type", "2");
                intent1.putExtra("money", "0");
                startActivity(intent1);

                break;
            }


            case R.id.ll_my_money://我的金额
                // BusinessIsFinishEnter comes only from the GetMyAccountInfo reply. Until that
                // reply succeeds it is null and the else branch opens MyMDetailActivity with the
                // current myRMB.
                if ("1".equals(BusinessIsFinishEnter)) {
                    Intent intent1 = new Intent(getActivity(), PrestoreActivity.class);
                    intent1.putExtra("tag", "1");
                    intent1.putExtra("money", myRMB);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(getActivity(), MyMDetailActivity.class);
                    intent1.putExtra("tag", "1");
                    intent1.putExtra("Type", "3");
                    intent1.putExtra("money", myRMB);
                    startActivityForResult(intent1, 996);
                }
                break;
            case R.id.ll_my_M://我的招财柜
                // IsHaveZhuanMaZHuanYong comes from the GetUserInfoByIDs reply. Only "1" opens
                // PrestoreActivity, and any other value, null included, opens the detail list with
                // Type "1".
                if ("1".equals(IsHaveZhuanMaZHuanYong)) {
                    Intent intent1 = new Intent(getActivity(), PrestoreActivity.class);
                    intent1.putExtra("IsHaveZhuanMaZHuanYong", "1");
                    intent1.putExtra("money", myRMB);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(getActivity(), MyMDetailActivity.class);
                    intent1.putExtra("tag", "0");
                    intent1.putExtra("Type", "1");
                    intent1.putExtra("money", "0");
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * Reached from gradview3 position 1 when UserType is "0". Both entries open
     * UpdatePictureActivity with number 8 and differ only in tag, "3" or "4". Any other position
     * does nothing.
     */
    private void showActionSheet2() {
        ActionSheet as2 = new ActionSheet(getContext());
        as2.setCancelButtonTitle("取消");//设置取消按钮
        as2.addItems("易易部落企业会员协议认证", "企业会员产品清单认证");//设置不同item
        as2.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    Intent intent1 = new Intent(getContext(), UpdatePictureActivity.class);
                    intent1.putExtra("tag", "3");
                    intent1.putExtra("number", 8);
                    startActivity(intent1);
                } else if (position == 1) {
                    Intent intent1 = new Intent(getContext(), UpdatePictureActivity.class);
                    intent1.putExtra("tag", "4");
                    intent1.putExtra("number", 8);
                    startActivity(intent1);
                }
            }
        });
        // Touching outside the menu closes it without an item click.
        as2.setCancelableOnTouchMenuOutside(true);//设置是否可点击屏幕外退出
        as2.showMenu();//显示出ActionSheet
    }

    @Override
    public void onItemClick(int position) {
        // Position 0 uses number 1, while positions 1 and 2 use 8. Positions beyond 2 are ignored.
        // showActionSheet2 does not route through this method, because it registers its own
        // listener.
        if (position == 0) {
            Intent intent = new Intent(getContext(), UpdatePictureActivity.class);
            intent.putExtra("tag", "0");
            intent.putExtra("number", 1);
            startActivity(intent);
        } else if (position == 1) {
            Intent intent = new Intent(getContext(), UpdatePictureActivity.class);
            intent.putExtra("tag", "1");
            intent.putExtra("number", 8);
            startActivity(intent);
        } else if (position == 2) {
            Intent intent = new Intent(getContext(), UpdatePictureActivity.class);
            intent.putExtra("tag", "2");
            intent.putExtra("number", 8);
            startActivity(intent);
        }
    }

    /**
     * Turns a JPush tag/alias result code into toast text: 0 reports success, 6002 a timeout with
     * a retry hint, and any other code is reported by number.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }

            // Shows the text through the project's ExampleUtil, using the current activity.
            ExampleUtil.showToast(logs, getActivity());
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1002 is handled, whatever the request code. Such a result is expected to
        // carry an Intent with an "imgUrl" extra.
        if (resultCode == 1002) {
            // Kept in the field only. The next onResume replaces it with the "image_account_url"
            // value stored in preferences.
            image_account_url = data.getStringExtra("imgUrl");
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Reuses the help_buy_dialog layout: the zhifubao row is hidden and the two labels are
     * rewritten as upgrade choices. rl_yue sends type "1" and rl_weixin sends type "2" to
     * UserApplySetBusinessOrAgent, whose reply goes to mInterface.
     */
    private void showShengJi(View v) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.help_buy_dialog, null);
        TextView tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
        RelativeLayout rl_weixin = (RelativeLayout) view.findViewById(R.id.rl_weixin);
        RelativeLayout rl_zhifubao = (RelativeLayout) view.findViewById(R.id.rl_zhifubao);
        RelativeLayout rl_yue = (RelativeLayout) view.findViewById(R.id.rl_yue);
        RelativeLayout rl_cancle = (RelativeLayout) view.findViewById(R.id.rl_cancle);

        TextView text1 = (TextView) view.findViewById(R.id.text1);
        TextView text2 = (TextView) view.findViewById(R.id.text2);


        rl_zhifubao.setVisibility(View.GONE);

        tv_total_money.setText("请选择账户的升级类型,审核通过后无法更改!");
        text1.setText("申请成为商家用户");
        text2.setText("申请成为运营中心");
        // The popup is focusable and outside-touchable, so tapping outside dismisses it. That runs
        // the dismiss listener and restores the window alpha.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        popupWindow.showAsDropDown(v);
        rl_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the dimmed window before the loading dialog appears.
                // That dialog is hidden in the UserApplySetBusinessOrAgent branch of mInterface or
                // in onDestroy.
                popupWindow.dismiss();
                UIHelper2.showDialogForLoading(getActivity(), "加载中", false);
                RequestClass.UserApplySetBusinessOrAgent(mInterface, uidStr, "1", getActivity());

            }
        });
        rl_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                UIHelper2.showDialogForLoading(getActivity(), "加载中", false);
                RequestClass.UserApplySetBusinessOrAgent(mInterface, uidStr, "2", getActivity());
            }
        });
        rl_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses. The dismiss listener still resets the window alpha.
                popupWindow.dismiss();
            }
        });
    }

    void logout() {
        // Shows a progress dialog that a touch outside cannot close. Only the logout callbacks
        // below dismiss it.
        final ProgressDialog pd = new ProgressDialog(getContext());
        String st = getResources().getString(R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // Calls DemoHelper's logout with true. Both callbacks move to the UI thread through
        // HandlerUtils.runOnUiThread before they touch the dialog.
        DemoHelper.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                HandlerUtils.runOnUiThread(new Runnable() {

                    public void run() {
                        pd.dismiss();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // On error the dialog still closes and a toast reports the failure. The
                // preferences were already reset in onClick before logout was called.
                HandlerUtils.runOnUiThread(new Runnable() {

                    public void run() {
                        pd.dismiss();
                        Toast.makeText(getContext(), "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }
}
