package cn.zallavo.client.main;

import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void startShowsHomeGrid() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(10, grid.getAdapter().getCount());
    }
}
