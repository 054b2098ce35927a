/*
 * Tests the spot map screen, reached by clicking a detail screen's address. The spot's marker
 * opens a window with a detail button. The walk, bus and drive buttons each clear the earlier
 * route and draw start and end markers, with the start read from the baidu.location system
 * properties the test sets. The around menu opens a list for each type or the traffic screen.
 * Navigation and voice report their errors by toast.
 */
package cn.zallavo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zallavo.ServerTestBase;
import cn.zallavo.View.JingdianMap.dialog.MenuDialog;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JingdianMapActivityTest extends ServerTestBase {

    @After
    public void clearLocation() {
        // System properties live for the whole JVM, so without clearing them the next test would
        // see this test's location.
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    /** Opens the spot's detail and clicks its address, as a user reaches the spot map. */
    static JingdianMapActivity startFromDetail(String code) throws Exception {
        Intent detailIntent = new Intent().putExtra("code", code).putExtra("title", "景点详情");
        JingdianDetailActivity detail = Robolectric.buildActivity(JingdianDetailActivity.class, detailIntent).setup().get();
        TextView address = (TextView) detail.findViewById(R.id.address);
        // The address gains text past its three-character prefix only once the server reply is in;
        // clicking earlier would pass empty extras to the map.
        waitFor(() -> address.getText().length() > 3);
        address.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(JingdianMapActivity.class, intent).setup().get();
    }

    /** Clicks the spot's marker, which opens its window. */
    static void openSpotWindow(JingdianMapActivity activity) {
        // The spot's own marker is the first in the list.
        QuanyuActivityTest.markers((MapView) activity.findViewById(R.id.bmapView)).get(0).performClick();
    }

    @Test
    public void spotWindowOpensDetail() throws Exception {
        JingdianMapActivity activity = startFromDetail("jd01");
        openSpotWindow(activity);
        assertEquals("龙门洞", text(activity, R.id.name_tv));
        activity.findViewById(R.id.detail_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(JingdianDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("jd01", intent.getStringExtra("code"));
    }

    @Test
    public void routeButtonsDrawRouteFromMyLocation() throws Exception {
        System.setProperty("baidu.location.lat", "34.90");
        System.setProperty("baidu.location.lng", "106.85");
        JingdianMapActivity activity = startFromDetail("jd01");
        MapView map = (MapView) activity.findViewById(R.id.bmapView);
        for (int button : new int[] {R.id.walk_btn, R.id.bus_btn, R.id.drive_btn}) {
            activity.findViewById(button).performClick();
            // the earlier route is cleared; the spot's marker stays
            assertEquals(1, QuanyuActivityTest.markers(map).size());
            // Three markers once the route is drawn: the spot, then the route's start and end.
            waitFor(() -> QuanyuActivityTest.markers(map).size() == 3);
            List<View> markers = QuanyuActivityTest.markers(map);
            // Each marker view keeps its Marker in the tag, and the Marker holds the map position.
            LatLng start = ((Marker) markers.get(1).getTag()).getPosition();
            LatLng end = ((Marker) markers.get(2).getTag()).getPosition();
            assertEquals(34.90, start.latitude, 1e-9);
            assertEquals(106.85, start.longitude, 1e-9);
            assertEquals(34.7215, end.latitude, 1e-9);
            assertEquals(106.9482, end.longitude, 1e-9);
        }
    }

    @Test
    public void menuChoicesOpenTheirLists() throws Exception {
        JingdianMapActivity activity = startFromDetail("jd01");
        int[] items = {R.id.spots_ll, R.id.foods_ll, R.id.gropshop_ll, R.id.shopping_ll, R.id.fun_ll, R.id.traffic_ll};
        // There are five types for six menu items; the last item, traffic, opens JiaotongActivity
        // instead, which the else branch checks.
        int[] types = {1, 2, 3, 5, 6};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(R.id.arround_btn).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            assertTrue(menu instanceof MenuDialog && menu.isShowing());
            menu.findViewById(items[i]).performClick();
            // The menu closes after a choice, so the next round's click shows a new dialog that
            // becomes the latest.
            assertFalse(menu.isShowing());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (i < types.length) {
                assertEquals(DestinationActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(types[i], intent.getIntExtra("productType", 0));
            } else {
                assertEquals(JiaotongActivity.class.getName(), intent.getComponent().getClassName());
            }
        }
    }

    @Test
    public void goThereIsRefusedWithoutANavigationKey() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("baidu.location.lat", "34.90");
        System.setProperty("baidu.location.lng", "106.85");
        JingdianMapActivity activity = startFromDetail("jd03");
        openSpotWindow(activity);
        activity.findViewById(R.id.go_to_there_btn).performClick();
        // Idling the main looper runs the posted work, such as the toast, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("导航未初始化完成，请稍后再试。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void voiceIsRefusedWithoutASpeechKey() throws Exception {
        JingdianMapActivity activity = startFromDetail("jd03");
        activity.findViewById(R.id.voice_btn).performClick();
        waitFor(() -> ShadowToast.showedToast("语音播放发生错误:0"));
        // Advancing thirty seconds of looper time lets delayed callbacks run, so the missing start
        // toast is meaningful.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(ShadowToast.showedToast("语音播放开始"));
    }

    @Test
    public void voiceOfSpotTheServerDoesNotKnowFails() throws Exception {
        Intent intent = new Intent().putExtra("code", "nosuch").putExtra("title", "无");
        // The map screen is started directly with a code the server does not have, so fetching the
        // spot's voice text fails.
        JingdianMapActivity activity = Robolectric.buildActivity(JingdianMapActivity.class, intent).setup().get();
        activity.findViewById(R.id.voice_btn).performClick();
        waitFor(() -> "语音播放失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
