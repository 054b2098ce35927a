// Stand-in for the WeChat message that WechatHandlerActivity hands on.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public Object mediaObject;
}
