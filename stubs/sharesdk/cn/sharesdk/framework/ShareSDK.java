// Stand-in for ShareSDK (share and third-party sign-in service): there is no service here to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
        // nothing to set up: the stand-in talks to no service
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
