/*
 * A bare JCommonService subclass for JPush that adds no behavior.
 */
package com.valsazo.qibangyilian.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {}
