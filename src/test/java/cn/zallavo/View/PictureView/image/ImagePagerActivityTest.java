/*
 * Checks that the image pager opens on the tapped picture and that its indicator text, shown as
 * current/total, follows the page as it changes.
 */
package cn.zallavo.View.PictureView.image;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zallavo.ServerTestBase;
import cn.zallavo.activity.JingdianPictureActivity;
import cn.zallavo.client.R;

import static cn.zallavo.activity.JingdianPictureActivityTest.clickSecondPicture;
import static org.junit.Assert.assertEquals;

public class ImagePagerActivityTest extends ServerTestBase {

    @Test
    public void startsAtClickedPictureAndCountsPages() throws Exception {
        Intent intent = clickSecondPicture(JingdianPictureActivity.class, "龙门洞", "jd01", 3);
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        HackyViewPager pager = (HackyViewPager) activity.findViewById(R.id.pager);
        TextView indicator = (TextView) activity.findViewById(R.id.indicator);
        // Index 1 is the second of three pictures. The indicator counts from one, so it reads 2/3,
        // and moving to index 2 makes it 3/3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", indicator.getText().toString());

        pager.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());
    }
}
