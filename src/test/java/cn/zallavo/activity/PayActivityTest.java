package cn.zallavo.activity;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static org.junit.Assert.assertEquals;

public class PayActivityTest extends ServerTestBase {

    @Test
    public void payButtonsNameTheirMethod() throws Exception {
        // as the booking screen's button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("title", "手工织布").putExtra("code", "1");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        DestinationActivityTest.waitLoaded();

        activity.findViewById(R.id.wechat).performClick();
        assertEquals("微信支付", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.alipay).performClick();
        assertEquals("支付宝客户端支付", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.yinlian).performClick();
        assertEquals("银联支付", ShadowToast.getTextOfLatestToast());
    }
}
