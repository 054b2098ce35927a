package cn.zallavo.View.StaggeredGrid;

import java.util.ArrayList;

/**
 * Placeholder rows for the staggered grids: one page of numbered items.
 */
public class SampleData {
    private static final int SAMPLE_DATA_ITEM_COUNT = 30;

    public static ArrayList<String> generateSampleData() {
        final ArrayList<String> data = new ArrayList<String>(SAMPLE_DATA_ITEM_COUNT);
        for (int i = 0; i < SAMPLE_DATA_ITEM_COUNT; i++) {
            data.add("SAMPLE #" + (i + 1));
        }
        return data;
    }
}
