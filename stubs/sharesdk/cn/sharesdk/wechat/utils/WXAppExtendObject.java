// Stand-in for the WeChat app-extend payload of a WXMediaMessage.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
