/*
 * Drives the customer-management flow through the real app screens in Robolectric. customerScreen
 * sets the account flags, registers replies for the overview and list calls, opens the main
 * screen, clicks through to the customer screen and waits until both replies are drawn. The
 * operator test reads the overview and the list, then opens one customer and checks the follow-up
 * request. The big-area-manager test checks that the same user type with the manager flag set
 * shows a different title and leads to a different second-level screen.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.rows;
import static com.valsazo.qibangyilian.ui.JobScreens.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WebServiceStandIn;

/**
 * Customer management: from the home screen an operator sees the overview of their customers,
 * the customer list, and opens a customer's own management screen one level down.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerManagementJobTest {

    /**
     * Overview reply. Its BusinessNum of 12 is the value tv_shanghu must show in the operator
     * test.
     */
    private static final String OVERVIEW = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"BusinessNum\":\"12\","
            + "\"OrderMoney\":\"5300.00\",\"OrderNum\":\"41\",\"AgentNum\":\"2\",\"AgentNumCompareLastMonthAddNum\":\"1\","
            + "\"AgentHeHuoRenNum\":\"3\",\"AgentHeHuoRenNumCompareLastMonthAddNum\":\"1\",\"PartnerNum\":\"7\","
            + "\"PartnerNumCompareLastMonthAddNum\":\"2\"}}";
    /**
     * One customer, UID 2001, named 李四. The first test checks its MonthAddOrderMoney of 123456 as
     * 12.35万: 123456 / 10000 = 12.3456, rounded to two decimals.
     */
    private static final String CUSTOMERS = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"UID\":\"2001\","
            + "\"TrueName\":\"李四\",\"UserName\":\"13900000001\",\"UserHeaderImg\":\"\",\"BusinessNum\":\"4\",\"HeHuoRenNum\":\"1\","
            + "\"PartnerNum\":\"3\",\"MonthAddBusinessNum\":\"1\",\"MonthAddOrderMoney\":\"123456\",\"MonthAddOrderNum\":\"6\","
            + "\"OrderMoney\":\"200000\",\"OrderNum\":\"30\"}]}";

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Sets the user flags and registers both replies before the main screen opens, so the requests
     * made while the customer screen loads find an answer.
     */
    private Activity customerScreen(String userType, String bigAreaManager) {
        Accounts.user(userType, "IsAgentBigAreaManager", bigAreaManager);
        server.serve("GetSystemCustomerManage", OVERVIEW);
        server.serve("GetSystemCustomerDetailList", CUSTOMERS);
        Activity main = JobScreens.mainScreen();
        main.findViewById(R.id.ll_yiyao2).performClick();
        Activity screen = AppLauncher.next(main, 100);
        // The overview and the list come back in separate replies. Waiting on only one of them
        // could let the test read an empty counter or an empty list.
        server.waitUntil(() -> textsOf(rows(screen, R.id.listview)).contains("李四")
                && !((TextView) screen.findViewById(R.id.tv_shanghu)).getText().toString().isEmpty());
        return screen;
    }

    @Test
    public void anOperatorSeesTheOverviewAndListAndOpensACustomer() {
        // User type "0" without the manager flag; the overview request must then carry OpType 2.
        Activity screen = customerScreen("0", "0");
        assertEquals(KeHuGuanLiActivity.class, screen.getClass());
        assertEquals("12", ((TextView) screen.findViewById(R.id.tv_shanghu)).getText().toString());
        assertEquals("创客", ((TextView) screen.findViewById(R.id.tv_name2)).getText().toString());
        assertEquals("2", server.requests("GetSystemCustomerManage").get(0).param("OpType"));

        // With rb_end selected, the row shows the monthly figure; see the worked number on
        // CUSTOMERS.
        screen.findViewById(R.id.rb_end).performClick();
        ListView list = rows(screen, R.id.listview);
        assertTrue(textsOf(list.getChildAt(1)).contains("12.35万交易额"));
        // The customer is clicked at adapter position 1, the same index as the child view read
        // above.
        list.performItemClick(list.getChildAt(1), 1, 1);

        Activity next = AppLauncher.next(screen, 100);
        assertEquals(KeHuGuanLiActivity3.class, next.getClass());
        // The customer's own screen repeats GetSystemCustomerManage, so the second request in the
        // log, at index 1, is the one it sent.
        server.waitUntil(() -> server.requests("GetSystemCustomerManage").size() == 2);
        WebServiceStandIn.Request sent = server.requests("GetSystemCustomerManage").get(1);
        assertEquals("2001", sent.param("UID"));
        assertEquals("3", sent.param("OpType"));
    }

    @Test
    public void aBigAreaManagerOutranksTheOperatorRoleAndGoesDownToTheSecondLevel() {
        // Same user type "0" as the operator, but with IsAgentBigAreaManager "1". The title then
        // changes, which shows the manager flag decides the role.
        Activity screen = customerScreen("0", "1");
        assertEquals("运营中心", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());

        ListView list = rows(screen, R.id.listview);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity next = AppLauncher.next(screen, 100);
        assertEquals(KeHuGuanLiActivity2.class, next.getClass());
        // The second-level screen gets its OpType through the OpTypeNum extra, not from a request.
        assertEquals("2", next.getIntent().getStringExtra("OpTypeNum"));
    }
}
