/*
 * Shows short toasts either directly or from other threads by posting a message to a static
 * Handler that then calls showToast. Every entry point stores its Context in mContext, and the
 * handler reads that field when it handles the message, so a later call with another context
 * changes which context a queued toast uses.
 */
package cn.zallavo.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastUtil {
	private static Context mContext=null;

	private static Handler handler;
	public static final int SHOW_TOAST = 0;

	static {

		// The no-argument Handler binds to the Looper of the thread that first loads ToastUtil, so
		// that thread must have one, normally the main thread.
		handler = new Handler() {
			//重写消息接受的处理方法
			@Override
			public void handleMessage(Message msg) {  
				
				switch (msg.what) {  
				case SHOW_TOAST:  
					showToast(mContext, msg.getData().getString("TEXT"));
					break;  
				default:  
					break;  
				}  
			}  
		};  
	}


	public static void showToast(Context context,String text){
		mContext = context;
		// Null, empty or blank text shows no toast.
		if (!(StringUtil.isEmpty(text))){
			Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context context,int textId){
		mContext = context;
		Toast.makeText(context,context.getResources().getText(textId)+"",Toast.LENGTH_SHORT).show();
	}


	public static void  showToastInThread(Context context,int textId){
		mContext = context;
		Message msg = ToastUtil.handler.obtainMessage(SHOW_TOAST) ;  
		Bundle data = new Bundle();   // 定义一个bundle
		// The resource string is resolved on the calling thread, and only the text travels in the
		// Bundle under the key TEXT.
		data.putString("TEXT", context.getResources().getString(textId));   // 保存一个数据
		msg.setData(data);
		ToastUtil.handler.sendMessage(msg);

	}

	public static void  showToastInThread(Context context,String text){
		mContext = context;
		Message msg = ToastUtil.handler.obtainMessage(SHOW_TOAST) ;  
		Bundle data = new Bundle();   // 定义一个bundle
		data.putString("TEXT", text );   // 保存一个数据
		msg.setData(data);
		ToastUtil.handler.sendMessage(msg);

	}


}
