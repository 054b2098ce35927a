/*
 * Tests the spot picture screen. clickSecondPicture builds a picture screen with title and code
 * extras and waits for its grid to hold the header plus count pictures. It then checks the header
 * text, clicks the second picture and checks the pager intent that starts. The spot test passes
 * its own title, code and count, then checks the full URL list the pager receives.
 * ProductPictureActivityTest reuses the same helper for products.
 */
package cn.zallavo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.etsy.android.grid.StaggeredGridView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zallavo.ServerTestBase;
import cn.zallavo.View.PictureView.image.ImagePagerActivity;
import cn.zallavo.client.R;

import static cn.zallavo.activity.DestinationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class JingdianPictureActivityTest extends ServerTestBase {

    /** Opens the spot's pictures as its detail screen does and clicks the second one. */
    public static Intent clickSecondPicture(Class<? extends Activity> screen, String title, String code, int count)
            throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("title", title).putExtra("code", code);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.grid_view);
        // The adapter holds the header at position 0 plus one entry per picture, so three pictures
        // mean four entries.
        waitFor(() -> grid.getAdapter().getCount() == count + 1);
        // The header is built through the adapter rather than found among laid-out children, so it
        // can be read before the grid lays it out.
        View header = grid.getAdapter().getView(0, null, grid);
        assertEquals(title, text(header, R.id.title_tv));
        assertEquals("共" + count + "张图片", text(header, R.id.count_tv));

        // Adapter position 2 is the second picture because the header takes position 0, so the
        // pager should get image_index 1, counted among pictures only.
        grid.performItemClick(null, 2, 2);
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("image_index", -1));
        assertEquals(title, pager.getStringExtra("title"));
        return pager;
    }

    @Test
    public void showsSpotPicturesAndOpensTheClickedOne() throws Exception {
        Intent pager = clickSecondPicture(JingdianPictureActivity.class, "龙门洞", "jd01", 3);
        // Each URL is checked in full against the server base, so the list must keep the pictures
        // in their listed order.
        String img = domain() + "/img/";
        assertEquals(Arrays.asList(img + "longmendong.png", img + "longmendong2.png", img + "longmendong3.png"),
                pager.getStringArrayListExtra("image_urls"));
    }
}
