package com.selsatix.ezfmp;

import android.app.Dialog;
import android.content.Context;

/**
 * 支付接口入口
 */
public class EzfMpAssist {

    /**
     * 查询流水号并调起对应的支付页面
     * @param context			    当前应用上下文环境对象
     * @param tn					商家后台返回的支付流水号
     * @param mode					服务器环境标识(01:测试环境)
     * @param dialog                商家弹框
     */
    public static void startQidTask(Context context, String tn, String mode, Dialog dialog) {
        // 开始查询tn号，连接服务器查询
        GetQidTask task = new GetQidTask(tn, context, mode, "0", dialog);
        task.execute(new String[0]);
    }

}
