/*
 * A final screen whose back icon and confirm button both just close it. While setting up its views
 * it posts two EventBus MessageEvent strings so that subscribers elsewhere can reload their data.
 */
package com.valsazo.qibangyilian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class PayFinishDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_finish_detail);
        initview();
    }

    private void initview() {
        ImageView img_back = findViewById(R.id.back);
        Button btn_confirm=findViewById(R.id.btn_confirm);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }


        });

//通知更新数据
        EventBus.getDefault().post(new MessageEvent("刷新PrestoreActivity"));
        // Both posts happen in initview during onCreate, so subscribers are told to refresh when
        // this screen opens, not when it closes.
        EventBus.getDefault().post(new MessageEvent("刷新折扣专区"));
    }
}
