/*
 * Base listener for submit requests; subclasses supply only onResultOk, which runs after a
 * response flagged as successful.
 */
package com.valsazo.qibangyilian.tool;

import android.content.Context;
import android.widget.Toast;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交类 AbHttpUtil POST 的回应（EditPostActivity、UploadGoodsActivity 共用）：关掉加载框；空回应提示
 * “暂无数据”，否则提示服务器的 ResultMsg，ResultFlag 为 "1" 时调 onResultOk。
 */
public abstract class ResultMsgListener extends AbStringHttpResponseListener {
    private final Context context;

    public ResultMsgListener(Context context) {
        this.context = context;
    }

    public abstract void onResultOk();

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(int statusCode, String content, Throwable error) {
        // A failed request shows no toast.
        UIHelper2.hideDialogForLoading();
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        // The dialog is hidden before parsing, so it goes away for empty, failed-flag and
        // malformed replies alike.
        UIHelper2.hideDialogForLoading();
        try {
            if (content.equals("")) {
                AbToastUtil.showToast(context, "暂无数据");
            } else {
                JSONObject jsonObject = new JSONObject(content);
                // ResultMsg is shown whatever the flag, before onResultOk runs.
                Toast.makeText(context, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                // A missing ResultMsg or ResultFlag throws JSONException, so onResultOk is
                // skipped.
                if (jsonObject.getString("ResultFlag").equals("1")) {
                    onResultOk();
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; the user sees no message.
            e.printStackTrace();
        }
    }
}
