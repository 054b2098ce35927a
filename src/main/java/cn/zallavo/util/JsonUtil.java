/*
 * Parses a login response and reports the result to a callback: onSuccess when status is true, or
 * onError with the server's msg when it is false.
 */
package cn.zallavo.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public interface LoginResultParseListener {
		public void onSuccess();

		public void onError(String errorMessage);
	}

	/***
	 * 解析登录返回Json值
	 */
	public static void parseLoginResult(String loginResult,
			LoginResultParseListener listener) {
		JSONObject root;
		try {
			root = new JSONObject(loginResult);
			Boolean success = root.getBoolean("status");
			// msg must be present even on success; if it is missing, JSONException turns a true
			// status into onError with the fixed format-error text.
			String message = root.getString("msg");
			if (success && (listener != null)) {
				listener.onSuccess();
			}

			if (!success && (listener != null)) {
				listener.onError(message);
			}
		} catch (JSONException e) {
			if (listener != null) {
				listener.onError("返回数据格式错误");
			}
		}
	}
}
