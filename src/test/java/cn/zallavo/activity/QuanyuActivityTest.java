/*
 * Tests the area map screen built on a Baidu MapView. Markers are found by scanning the map's
 * child views for those tagged with a Marker and matching the title stored in its extra info.
 * start() opens the screen with an ACTION_VIEW intent and waits until a known spot's marker
 * appears. clearLocation removes the location properties one test sets, after every test. The
 * tests cover which spots are drawn for the visible bounds and after zooming out, the marker popup
 * and its detail button, and the navigation and speech buttons refusing to run.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuanyuActivityTest extends ServerTestBase {

    @After
    public void clearLocation() {
        // These properties are set by the navigation test; clearing them after each test keeps the
        // values from reaching later tests in the same JVM.
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    /** The marker views the map shows. */
    static List<View> markers(MapView map) {
        List<View> result = new ArrayList<View>();
        for (int i = 0; i < map.getChildCount(); i++) {
            // Only children tagged with a Marker count; other children of the map view are
            // skipped.
            if (map.getChildAt(i).getTag() instanceof Marker) {
                result.add(map.getChildAt(i));
            }
        }
        return result;
    }

    private static View marker(MapView map, String title) {
        for (View v : markers(map)) {
            // title is the receiver of equals, so a marker without a title extra compares false
            // instead of throwing.
            if (title.equals(((Marker) v.getTag()).getExtraInfo().getString("title"))) {
                return v;
            }
        }
        // null means no marker with that title is drawn, which the tests use both as a wait
        // condition and in assertions.
        return null;
    }

    /** Starts the area map as MainActivity's tab does and waits for the spots of the first bounds. */
    private QuanyuActivity start() throws Exception {
        QuanyuActivity activity = Robolectric.buildActivity(QuanyuActivity.class,
                new Intent(Intent.ACTION_VIEW)).setup().get();
        MapView map = (MapView) activity.findViewById(R.id.bmapView);
        waitFor(() -> marker(map, "龙门洞") != null);
        return activity;
    }

    @Test
    public void loadsSpotsOfVisibleBoundsAsMarkers() throws Exception {
        MapView map = (MapView) start().findViewById(R.id.bmapView);
        // 关山草原 lies west of the first bounds; 千河停车场 comes without a longitude and is left off
        assertNull(marker(map, "关山草原"));
        assertNull(marker(map, "千河停车场"));

        // zooming out loads it; spots already drawn are not drawn twice
        map.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(8f));
        waitFor(() -> marker(map, "关山草原") != null);
        Set<String> titles = new HashSet<String>();
        for (View v : markers(map)) {
            // Set.add returns false for a title already seen, so any duplicate marker fails here.
            assertTrue(titles.add(((Marker) v.getTag()).getExtraInfo().getString("title")));
        }
    }

    @Test
    public void markerPopupOpensDetail() throws Exception {
        QuanyuActivity activity = start();
        MapView map = (MapView) activity.findViewById(R.id.bmapView);
        marker(map, "龙门洞").performClick();
        assertEquals("龙门洞", text(map, R.id.name_tv));
        assertEquals("电话：0917-4561001", text(map, R.id.tel_tv));

        map.findViewById(R.id.detail_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JingdianDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("jd01", intent.getStringExtra("code"));
        assertEquals("景点详情", intent.getStringExtra("title"));
    }

    @Test
    public void goThereIsRefusedWithoutANavigationKey() throws Exception {
        // Storage state and a fixed location are set before start() builds the screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("baidu.location.lat", "34.90");
        System.setProperty("baidu.location.lng", "106.85");
        QuanyuActivity activity = start();
        MapView map = (MapView) activity.findViewById(R.id.bmapView);
        marker(map, "龙门洞").performClick();
        map.findViewById(R.id.go_to_there_btn).performClick();
        // Idling the main looper lets work posted by the click run, so the toast exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("导航未初始化完成，请稍后再试。", ShadowToast.getTextOfLatestToast());
        // null shows no navigation screen was started after the refusal.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void speechIsRefusedWithoutASpeechKey() throws Exception {
        MapView map = (MapView) start().findViewById(R.id.bmapView);
        marker(map, "龙门洞").performClick();
        map.findViewById(R.id.yuyin_btn).performClick();
        waitFor(() -> ShadowToast.showedToast("语音播放发生错误:0"));
        // Advancing the main looper clock 30 seconds gives any delayed start message time to
        // appear before its absence is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(ShadowToast.showedToast("语音播放开始"));

        // a mark the server has no text for reads out nothing, not the spot before it
        marker(map, "游客服务中心").performClick();
        // The speech button is pressed again with the popup now showing the second marker.
        map.findViewById(R.id.yuyin_btn).performClick();
        waitFor(() -> "语音播放失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
