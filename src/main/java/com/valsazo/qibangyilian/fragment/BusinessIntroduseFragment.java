package com.valsazo.qibangyilian.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.base.BaseFragment;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store-introduction tab of BusinessStoreActivity: loads the business's introduction
 * (BusinessProduce) for the business bID as seen by the user uid, and shows its name, phone,
 * customer-service phone and QQ.
 */
public class BusinessIntroduseFragment extends BaseFragment {
    private String bID;//商家id
    private String uid;
    private TextView tv_business_name, tv_phone, tv_kefu_phone, tv_qq;

    /**
     * The system recreates the page with this constructor; the values come back from the
     * arguments.
     */
    public BusinessIntroduseFragment() {
    }

    /**
     * @param shoucang whether the user has collected the store; the store screen itself shows and
     *                 changes that state, so the introduction does not use it
     */
    @SuppressLint("ValidFragment")
    public BusinessIntroduseFragment(String bID, String uid, boolean shoucang) {
        this.bID = bID;
        this.uid = uid;
        Bundle args = new Bundle();
        args.putString("bID", bID);
        args.putString("uid", uid);
        setArguments(args);
    }

    @Override
    protected int setView() {
        return R.layout.fragment_business_introduse;
    }

    @Override
    protected void init(View view) {
        bID = getArguments().getString("bID");
        uid = getArguments().getString("uid");
        tv_business_name = (TextView) view.findViewById(R.id.tv_business_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_kefu_phone = (TextView) view.findViewById(R.id.tv_kefu_phone);
        tv_qq = (TextView) view.findViewById(R.id.tv_qq);
        RequestClass.GetBusinessProduce(mInterface, bID, uid, getContext());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            if (tag.equals("BusinessProduce")) {
                try {
                    JSONObject job = new JSONObject(result);
                    if (job.getString("ResultFlag").equals("1")) {
                        JSONObject data = job.getJSONObject("ResultData");
                        tv_business_name.setText(data.getString("BusinessName"));
                        tv_phone.setText("联系电话：" + data.getString("Phone"));
                        tv_kefu_phone.setText("客服电话：" + data.getString("KeFuPhone"));
                        tv_qq.setText("QQ：" + data.getString("QQ"));
                    } else {
                        Toast.makeText(getContext(), job.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
