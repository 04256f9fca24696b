/*
 * Uploads a batch of local images, one request per image, and reports the server paths once the
 * whole batch has succeeded. Compression runs either on the caller's thread (upload) or on a
 * worker thread that hands each Base64 string to mHandler, which starts the POST on the main
 * thread. The batch state, uploaded and onUploaded, belongs to the instance, so one batch should
 * finish before the next starts. If any image fails, the count never reaches the batch size and
 * onUploaded is not called.
 */
package com.valsazo.qibangyilian.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.valsazo.qibangyilian.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传（EditPostActivity、UpdatePictureActivity、EditInviteMerchant、UploadGoodsActivity 共用）：每张
 * 本地图片经 UpdateImg 压缩、转 Base64，以加密的 LoadPic POST（HeadImage、FileName "ImgHead.jpg"、Type）
 * 上传，服务器在 ResultData 里回它的路径。这一批都回来后，把路径按返回先后交给 OnUploaded。
 * 失败时关掉加载框；空回应提示“暂无数据”，ResultFlag 不为 1 时提示 ResultMsg。
 */
public class PicUpload {

    public interface OnUploaded {
        void onUploaded(List<String> paths);
    }

    private final Context context;
    private final String service, key, iv, type;
    /**
     * Server paths collected for the current batch; cleared at the start of each batch.
     */
    private final List<String> uploaded = new ArrayList<String>();
    private OnUploaded onUploaded;

    /**
     * Runs on the main looper; message 6 carries the Base64 image in obj and the batch size in
     * arg1.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 6) {
                LoadPic((String) msg.obj, msg.arg1);
            }
        }
    };

    /**
     * service 是以 "?" 结尾的服务地址，key、iv 是加密 "method=LoadPic" 用的，type 是提交的 Type
     */
    public PicUpload(Context context, String service, String key, String iv, String type) {
        this.context = context;
        this.service = service;
        this.key = key;
        this.iv = iv;
        this.type = type;
    }

    /**
     * 在当前线程逐张压缩并上传
     */
    public void upload(List<String> paths, OnUploaded onUploaded) {
        this.onUploaded = onUploaded;
        uploaded.clear();
        for (int i = 0; i < paths.size(); i++) {
            // Every image carries the batch size paths.size(); an empty list sends nothing and
            // never calls back.
            LoadPic(UpdateImg.file2String(new File(UpdateImg.getimage(paths.get(i)))), paths.size());
        }
    }

    /**
     * 上传 items 的 sourcePath；压缩和 Base64 在子线程里做，每张做完交给主线程上传
     */
    public void uploadInBackground(List<ImageItem> items, OnUploaded onUploaded) {
        this.onUploaded = onUploaded;
        uploaded.clear();
        // The paths are copied before the thread starts, so the worker never reads items.
        final List<String> paths = new ArrayList<String>();
        for (int i = 0; i < items.size(); i++) {
            paths.add(items.get(i).sourcePath);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < paths.size(); i++) {
                    String img = UpdateImg.getimage(paths.get(i));
                    // what is 6, arg1 is the batch size, arg2 is 0 and obj is the Base64 string.
                    mHandler.sendMessage(mHandler.obtainMessage(6, paths.size(), 0, UpdateImg.file2String(new File(img))));
                }
            }
        }).start();
    }

    /**
     * 上传一张图片；返回的路径凑齐 number 张后交给 onUploaded
     */
    private void LoadPic(String imageBase64Str, final int number) {
        try {
            // The query string is the AES-encrypted method name appended to service.
            String url = service + AES.Encrypt("method=LoadPic", key, iv);
            AbRequestParams params = new AbRequestParams();
            params.put("HeadImage", imageBase64Str);
            params.put("FileName", "ImgHead.jpg");
            params.put("Type", type);
            AbHttpUtil.getInstance(context).post(url, params, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    // A failed request only hides the loading dialog; the image is not counted.
                    UIHelper2.hideDialogForLoading();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        // An empty body adds no path, so it counts like a failure.
                        if (content.equals("")) {
                            UIHelper2.hideDialogForLoading();
                            AbToastUtil.showToast(context, "暂无数据");
                        } else {
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.getString("ResultFlag").equals("1")) {
                                uploaded.add(jsonObject.getString("ResultData"));
                                // The test is equality, so the callback fires once, when the last
                                // path of the batch arrives: with 3 images it fires on the third
                                // success.
                                if (number == uploaded.size()) {
                                    // A copy is handed over, so clearing uploaded for a later
                                    // batch leaves it unchanged.
                                    onUploaded.onUploaded(new ArrayList<String>(uploaded));
                                }
                            } else {
                                UIHelper2.hideDialogForLoading();
                                Toast.makeText(context, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UIHelper2.hideDialogForLoading();
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the request are only logged, and the image is not counted.
            e.printStackTrace();
        }
    }
}
