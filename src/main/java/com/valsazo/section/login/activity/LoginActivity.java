/*
 * Signs the user in to the Hyphenate chat service (EMClient) with an account read from the private
 * "settings" preferences. onCreate fills the two fields from the stored values and wires the
 * button to login(), which sends the trimmed field contents and reacts in the EMCallBack. Both
 * reactions show toasts, and one finishes the activity, so each is posted with runOnUiThread.
 */
package com.valsazo.section.login.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.valsazo.qibangyilian.R;

/**
 * Chat sign-in. The app's login stores the chat account ("HuanXinUserId", "HuanXinUserPwd" in
 * "settings"); this screen offers it and signs in to the chat service with it, then closes.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText etUser, etPwd;

    /**
     * Lets callers open this screen without building the Intent themselves.
     */
    public static void startAction(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_login);
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        etUser = (EditText) findViewById(R.id.et_chat_user);
        etPwd = (EditText) findViewById(R.id.et_chat_pwd);
        // Missing keys fall back to an empty string, so a first visit shows empty fields rather
        // than null text.
        etUser.setText(settings.getString("HuanXinUserId", ""));
        etPwd.setText(settings.getString("HuanXinUserPwd", ""));
        findViewById(R.id.bt_chat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Both values are trimmed, so surrounding spaces typed or stored are not sent; empty
        // fields are still passed to the service as empty strings.
        String user = etUser.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        EMClient.getInstance().login(user, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success shows a toast and closes the screen, returning the user to
                        // whatever started it.
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the screen stays open with its fields intact for another try;
                        // the service's error text is appended to the toast, but the numeric code
                        // is not shown.
                        Toast.makeText(LoginActivity.this, "登录失败: " + error, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Progress reports are ignored.
            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
