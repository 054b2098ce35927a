// Stand-in for ShareSDK's PlatformDb: no one is ever signed in through the stand-in, so it holds no user.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}
