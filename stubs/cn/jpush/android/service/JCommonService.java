/*
 * Plain stand-in for the JPush push service (not served under cn.jpush): the service that the
 * app's jpush.PushService extends. It binds nothing, as there is no push connection here.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
