/*
 * Shows a three-item grid of order categories to every user. When the launching intent carries
 * UserType "1", it also shows a second grid with the same labels and icons that opens a different
 * set of screens. Each grid maps the tapped position to one activity. Both free-payment entries
 * open FreePayOrderActivity and differ only in the type extra: "0" from the first grid and "1"
 * from the second. initData and initListener are empty, so all setup happens in initView.
 */
package com.valsazo.qibangyilian.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.MyGridAdapter;
import com.valsazo.qibangyilian.base.BaseActivity;
import com.valsazo.qibangyilian.ui.DuiHuanOrderListActivity;
import com.valsazo.qibangyilian.ui.DuiHuanOrderSDListActivity;
import com.valsazo.qibangyilian.ui.FreePayOrderActivity;
import com.valsazo.qibangyilian.ui.MyMailOrderActivity;
import com.valsazo.qibangyilian.ui.MyMailOrderConfirmActivity;
import com.valsazo.qibangyilian.view.MyGridView;

public class OrderManagementActivity extends BaseActivity {


    @Override
    protected void initView() {
        setTitle("订单管理");
        setBackBtn();

        // Labels and drawables are parallel arrays, and the click switch below depends on
        // positions 0, 1 and 2 staying in this same order.
        final MyGridView gv = (MyGridView) findViewById(R.id.gv_myorder);
        String[] title_str = {"邮寄订单","兑换订单", "自由支付"};
        int drawable[] = {R.drawable.img_gd1,
                R.drawable.img_gd2,
                R.drawable.img_gd3};
        MyGridAdapter adapter = new MyGridAdapter(this, title_str, drawable,"");
        gv.setAdapter(adapter);


        final MyGridView myGridView1 = findViewById(R.id.gv_myorder2);
        TextView tv = findViewById(R.id.tv_myorder2);
        // UserType comes from the starting intent. TextUtils.equals accepts a missing extra, which
        // leaves the second grid and its heading at whatever visibility the layout gives them.
        String UserType = getIntent().getStringExtra("UserType");
        if (TextUtils.equals("1", UserType)) {
            myGridView1.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            String[] title_str1 = {"邮寄订单", "兑换订单", "自由支付"};
            int drawable1[] = {R.drawable.img_gd1,
                    R.drawable.img_gd2,
                    R.drawable.img_gd3};
            MyGridAdapter adapter1 = new MyGridAdapter(this, title_str1, drawable1, "");
            myGridView1.setAdapter(adapter1);
            // Positions follow title_str1: 0 opens MyMailOrderConfirmActivity, 1 opens
            // DuiHuanOrderSDListActivity, and 2 opens FreePayOrderActivity with type "1".
            // Positions past 2 do nothing.
            myGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            startActivity(new Intent(OrderManagementActivity.this, MyMailOrderConfirmActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(OrderManagementActivity.this, DuiHuanOrderSDListActivity.class));
                            break;
                        case 2:
                            Intent intent = new Intent(OrderManagementActivity.this, FreePayOrderActivity.class);
                            intent.putExtra("type","1");
                            startActivity(intent);
                            break;
                    }
                }
            });
        }


        // Positions follow title_str: 0 opens MyMailOrderActivity, 1 opens
        // DuiHuanOrderListActivity, and 2 opens FreePayOrderActivity with type "0", which is what
        // tells it apart from the second grid's entry.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(OrderManagementActivity.this, MyMailOrderActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(OrderManagementActivity.this, DuiHuanOrderListActivity.class));
                        break;
                    case 2:
                        Intent intent = new Intent(OrderManagementActivity.this, FreePayOrderActivity.class);
                        intent.putExtra("type","0");
                        startActivity(intent);
                        break;
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Supplies the screen's layout id. The method name is spelled exactly as the overridden
     * BaseActivity method, so renaming it here would break the override.
     */
    @Override
    public int intiLayout() {
        return R.layout.activity_order_management;
    }

}
