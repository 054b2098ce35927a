package cn.zallavo.activity;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;

import cn.zallavo.ServerTestBase;

import static cn.zallavo.activity.JingdianPictureActivityTest.clickSecondPicture;
import static org.junit.Assert.assertEquals;

public class ProductPictureActivityTest extends ServerTestBase {

    @Test
    public void showsProductPicturesAndOpensTheClickedOne() throws Exception {
        Intent pager = clickSecondPicture(ProductPictureActivity.class, "手工织布", "1", 2);
        assertEquals(Arrays.asList(domain() + "/img/zhibu.png", domain() + "/img/zhibu2.png"),
                pager.getStringArrayListExtra("image_urls"));
    }
}
