// Stand-in for the Baidu navigation SDK: there is no navigation engine or key server here. init reports
// the key check as refused (no key server) and, after it, the engine as failed, so isNaviInited stays
// false; launchNavigator hands on to the app's guide screen through onJumpToNavigator. Listeners are
// called on the main thread.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final int AUTH_FAILED = 1;
    private static BaiduNaviManager instance;

    public static BaiduNaviManager getInstance() {
        if (instance == null) {
            instance = new BaiduNaviManager();
        }
        return instance;
    }

    /** Always false: the refused key leaves the engine unstarted. */
    public static boolean isNaviInited() {
        return false;
    }

    /** ttsCallback: a voice player for the guide; none is used here. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
            final NaviInitListener listener, Object ttsCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                listener.onAuthResult(AUTH_FAILED, "no key server");
                listener.initFailed();
            }
        });
    }

    public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
            boolean realGps, final RoutePlanListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onJumpToNavigator();
            }
        });
    }
}
