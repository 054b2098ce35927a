/*
 * Looks up payment details for a pay id in the background and opens the matching payment screen.
 * onPreExecute shows a progress dialog unless the caller's dialog is already showing.
 * doInBackground posts payid to the test URL when the mode is "01", otherwise to the production
 * URL, and wraps the raw reply in a map with respCode "00" or "01". onPostExecute hands that map
 * to handleResult, which parses the JSON, dismisses the dialog and, by the defaultbank value,
 * starts the plugin through UPPayAssistEx or opens CcbPayActivity. context must be an Activity,
 * because both launches cast it.
 */
package com.selsatix.ezfmp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.selsatix.utils.HttpUtils;
import com.selsatix.utils.StringUtils;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetQidTask extends AsyncTask<Object, Object, Object> {

    private static final String LOG_TAG = "EzfMp.GetQidTask";

    // 支付流水号，以payid参数发送
    private String payId = null;

    //调用方APP对象
    private Context context = null;

    //弹框对象
    private Dialog dialog = null;

    //服务器环境标识(01:测试环境，其他:生产环境)
    private String payMode = null;

    //调用方式标识(0:调起银联支付控件)
    private String callMode = null;

    // 流水号查询生产环境网址
    private String prodQueryUrl = "https://www.payment.example/jspt/mobile/qidQuery.action";

    // 流水号查询测试环境网址
    private String testQueryUrl = "http://test.payment.example/jspt/mobile/qidQuery.action";

    /**
     * tn becomes the payid parameter, mode picks the server and is passed on to the plugin, and
     * callMode gates the UPPayAssistEx launch; EzfMpAssist passes callMode "0".
     */
    public GetQidTask(String tn, Context context, String mode, String callMode, Dialog dialog) {
        this.payId = tn;
        this.context = context;
        this.dialog = dialog;
        this.payMode = mode;
        this.callMode = callMode;
    }

    /**
     * The varargs array is cast to String[], so execute must be given a String array, as
     * EzfMpAssist does with new String[0]; queryQid never reads its contents.
     */
    @Override
    protected Map<String, String> doInBackground(Object... arg0) {
        return queryQid((String[]) arg0);
    }

    @Override
    protected void onPostExecute(Object object) {
        this.handleResult((Map<String, String>) object);
    }

    /**
     * respCode starts as "00" and becomes "01" when payId is blank (no request is sent), when the
     * post throws, or when the reply is blank. respMsg holds the raw reply, which is null in the
     * first two cases.
     */
    protected Map<String, String> queryQid(String... arg0) {

        String url = this.prodQueryUrl;
        if ("01".equals(this.payMode)) {
            url = this.testQueryUrl;
        }

        Map<String, String> _result = new HashMap<String, String>();
        _result.put("respCode", "00");

        String resultString = null;
        if (StringUtils.isNotBlank(this.payId)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("payid", this.payId);

            try {
                resultString = HttpUtils.doPost(url, map);
            } catch (Exception e) {
                Log.e(LOG_TAG, "查询银联流水号错误：" + String.valueOf(e));
                _result.put("respCode", "01");
            }
        }

        if (StringUtils.isBlank(resultString)) {
            _result.put("respCode", "01");
        }
        _result.put("respMsg", resultString);
        return _result;
    }

    /**
     * A caller dialog that is not showing is replaced by a new indeterminate ProgressDialog;
     * either way it is made non-cancelable, and handleResult dismisses it.
     */
    @Override
    protected void onPreExecute() {
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = ProgressDialog.show(this.context, // context
                    "", // title
                    "正在处理,请稍候...", // message
                    true); // indeterminate
        }
        this.dialog.setCancelable(false);
    }

    /**
     * Dismisses the dialog on every path before alerting or launching. If defaultbank is neither
     * "999" nor "105", nothing happens after the dismiss.
     */
    protected void handleResult(Map<String, String> resultMap) {
        String respCode = resultMap.get("respCode");
        String respMsg = resultMap.get("respMsg");
        if ("00".equals(respCode) && StringUtils.isNotBlank(respMsg)) {
            Map<String, String> pmap = parseResponse(respMsg);

            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            // parseResponse always returns a map and leaves it empty for "{}" or any JSON error,
            // so this check catches every unusable reply.
            if (pmap == null || pmap.size() <= 0) {
                Log.e(LOG_TAG, "银行流水号为空");
                showAlert((this.context), "订单号无效,请重试!");
                return;
            }
            String defaultBank = pmap.get("defaultbank");
            String qid = pmap.get("qid");

            if ("999".equals(defaultBank)) {
                if ("0".equals(this.callMode)) {
                    UPPayAssistEx.startPayByJAR((Activity) this.context, PayActivity.class,
                            null, null,
                            qid, this.payMode);
                }
            } else if ("105".equals(defaultBank)) {
                // The decoded form HTML goes in the "data" extra that CcbPayActivity wraps and
                // renders; request code 1 lets the caller's onActivityResult recognise the
                // pay_result it sends back.
                Intent intent = new Intent(context, CcbPayActivity.class);
                intent.putExtra("data", qid);
                ((Activity) context).startActivityForResult(intent, 1);
            }

        } else {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            showAlert((this.context), "网络连接异常,稍后请重试!");
        }
    }

    /**
     * Returns an empty map for a blank reply, for the literal "{}", or when parsing fails, which
     * includes a missing defaultbank or qid key because getString throws for those.
     */
    private Map<String, String> parseResponse(String resultContent) {
        Map<String, String> map = new HashMap<String, String>();

        Log.i(LOG_TAG, "清算平台响应：" + resultContent);
        if (StringUtils.isNotBlank(resultContent) && !"{}".equals(resultContent)) {
            try {
                JSONObject result = new JSONObject(resultContent);
                String defaultBank = result.getString("defaultbank");
                String qid = result.getString("qid");
                // 建行返回的支付表单为Base64编码
                if ("105".equals(defaultBank)) {
                    // new String(byte[]) decodes the Base64 bytes with the platform default
                    // charset.
                    qid = new String(Base64.decode(qid, Base64.DEFAULT));
                }

                map.put("defaultbank", defaultBank);
                map.put("qid", qid);
            } catch (Exception e) {
                Log.e(LOG_TAG, "解析响应数据错误：" + String.valueOf(e));
            }
        }

        return map;
    }

    /**
     * Used for both failure messages; the single button only closes the alert, leaving the
     * caller's screen as it was.
     */
    private void showAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
