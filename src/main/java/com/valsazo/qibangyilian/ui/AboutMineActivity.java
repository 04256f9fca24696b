/*
 * Shows the installed version and checks it against the latest version the server reports when the
 * user taps check-for-update. initView reads versionName from the package manager once. The
 * GetVersion callback compares the server's ResultData string to it by exact string equality, so
 * any difference, older or newer, is reported as a new version. A loading dialog is shown before
 * the request and hidden at the top of the callback.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们（“我的”页）：显示本机版本，公司简介进 GongSiJianJie，检查更新问 GetVersion，
 * 服务器的 ResultData 是最新版本号。
 */
public class AboutMineActivity extends Activity implements View.OnClickListener {

    /**
     * Starts empty, so if the package lookup fails the label shows no version and the comparison
     * runs against "".
     */
    private String versionName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_mine);
        initView();
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        RelativeLayout rl_gongsi = (RelativeLayout) findViewById(R.id.rl_gongsi);
        RelativeLayout rl_version = (RelativeLayout) findViewById(R.id.rl_version);
        try {
            // Version name of this app's own package; flags 0 because only versionName is needed.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_version.setText("当前版本：" + versionName);
        back.setOnClickListener(this);
        rl_gongsi.setOnClickListener(this);
        rl_version.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_gongsi:// 公司简介
                startActivity(new Intent(this, GongSiJianJie.class));
                break;
            case R.id.rl_version:// 检查更新
                // The dialog stays up until onRequestSuccess hides it.
                UIHelper2.showDialogForLoading(this, "加载中...", false);
                RequestClass.GetVersion(mInterface, this);
                break;
        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            // Hidden before any check, so every response clears the dialog, including empty or
            // unparseable ones.
            UIHelper2.hideDialogForLoading();
            if (tag.equals("GetVersion")) {
                // An empty body means no data; passing it to JSONObject would throw.
                if (result.equals("")) {
                    AbToastUtil.showToast(AboutMineActivity.this, "暂无数据");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // ResultFlag "1" marks success; any other flag shows the server's ResultMsg
                    // instead.
                    if (json.getString("ResultFlag").equals("1")) {
                        String newVersion = json.getString("ResultData");
                        // Exact text match, for example installed "1.2" and server "1.2.0" differ,
                        // so that case is reported as a new version.
                        if (newVersion.equals(versionName)) {
                            Toast.makeText(AboutMineActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AboutMineActivity.this, "发现新版本：" + newVersion, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AboutMineActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
