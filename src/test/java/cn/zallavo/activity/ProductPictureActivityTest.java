/*
 * Tests the product picture screen. The first test reuses clickSecondPicture with two pictures and
 * checks the URL list the pager gets. The second makes a refresh fail and checks that the header
 * count and the grid entries are kept.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static cn.zallavo.activity.JingdianPictureActivityTest.clickSecondPicture;
import static org.junit.Assert.assertEquals;

public class ProductPictureActivityTest extends ServerTestBase {

    @Test
    public void showsProductPicturesAndOpensTheClickedOne() throws Exception {
        Intent pager = clickSecondPicture(ProductPictureActivity.class, "手工织布", "1", 2);
        assertEquals(Arrays.asList(domain() + "/img/zhibu.png", domain() + "/img/zhibu2.png"),
                pager.getStringArrayListExtra("image_urls"));
    }

    @Test
    public void failedRefreshKeepsThePictures() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductPictureActivity.class)
                .putExtra("title", "手工织布").putExtra("code", "1");
        ProductPictureActivity activity = Robolectric.buildActivity(ProductPictureActivity.class, intent).setup().get();
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.grid_view);
        // Three entries means the header plus two pictures.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        TextView count = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.count_tv);
        // Clearing the count text lets the wait below see the moment the screen writes it again
        // after the refresh.
        count.setText("");
        // Port 1 on the loopback address is used so the refresh request gets no server answer.
        pointAppAt("http://127.0.0.1:1");
        // The refresh handler is called directly with a null view, without any pull gesture.
        activity.onHeaderRefresh(null);
        waitFor(() -> count.length() > 0);
        assertEquals("共2张图片", count.getText().toString());
        // Header plus two pictures still, so the failure removed nothing.
        assertEquals(3, grid.getAdapter().getCount());
    }
}
