/*
 * Handles requests that arrive from WeChat through the ShareSDK handler base class. A get-message
 * request relaunches this app's own launch activity. A show-message request shows an app-extend
 * payload's extra info as a short toast.
 */
package cn.zallavo.client.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {


	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg)
	{
		//这里的msg为微信后台对本APP分享内容时自带的字符串，可做动作分类或跳转
		Intent iLaunchMyself = getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}


	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Only WXAppExtendObject payloads are shown; a null message, a null media object or any
		// other media type is ignored.
		if(msg != null && msg.mediaObject != null &&
				msg.mediaObject instanceof  WXAppExtendObject){
			Toast.makeText(this, ((WXAppExtendObject)msg.mediaObject).extInfo, Toast.LENGTH_SHORT).show();
		}

	}
}
