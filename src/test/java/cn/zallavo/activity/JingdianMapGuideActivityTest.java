package cn.zallavo.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class JingdianMapGuideActivityTest extends ServerTestBase {

    @After
    public void clearLocation() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    private static Intent goThere(JingdianMapActivity map) throws Exception {
        JingdianMapActivityTest.openSpotWindow(map);
        map.findViewById(R.id.go_to_there_btn).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(map).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void guideRunsOnceAtATime() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("baidu.location.lat", "34.90");
        System.setProperty("baidu.location.lng", "106.85");
        JingdianMapActivity map = JingdianMapActivityTest.startFromDetail("jd03");
        Intent intent = goThere(map);
        assertEquals(JingdianMapGuideActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<JingdianMapGuideActivity> guide =
                Robolectric.buildActivity(JingdianMapGuideActivity.class, intent).setup();
        assertEquals("起点：34.9, 106.85", text(guide.get(), R.id.start_tv));
        assertEquals("终点：34.8931, 106.8655", text(guide.get(), R.id.end_tv));

        // a second start while the guide runs starts nothing
        JingdianMapActivityTest.openSpotWindow(map);
        map.findViewById(R.id.go_to_there_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(map).getNextStartedActivity());

        // once it has ended, navigation starts again
        guide.pause().stop().destroy();
        assertEquals(JingdianMapGuideActivity.class.getName(), goThere(map).getComponent().getClassName());
    }
}
