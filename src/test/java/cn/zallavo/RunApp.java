/*
 * Seeds the Domain setting, then launches whatever activity the manifest marks as launcher. It
 * lets the main looper run for about a second so answers from other threads can land. It then
 * prints every visible non-empty text in tree order and renders the decor view into a PNG.
 */
package cn.zallavo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.zallavo.dao.SettingDao;
import cn.zallavo.global.Constant;
import cn.zallavo.model.Setting;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: Robolectric launches the manifest's launcher activity, pointed at a
 * running stub server through the Domain setting (-Ddomain=...), prints the first screen's texts
 * and saves it as target/first-screen.png. Run by the README's command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Setting setting = new Setting();
        setting.setName(Constant.DOMAIN);
        setting.setValue(System.getProperty("domain", "http://127.0.0.1:8080"));
        SettingDao dao = new SettingDao(RuntimeEnvironment.getApplication());
        dao.startWritableDatabase(false);
        dao.insert(setting);
        dao.closeDatabase();

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is found at run time from the package manager's launch intent rather
        // than named here. asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().visible().get();
        // Fifty rounds of idling the main looper with 20 ms sleeps give about one second for work
        // posted from other threads to run before the screen is read.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root);
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
        // produce real pixels. The PNG is written into target/, and FileOutputStream throws if
        // that directory does not exist.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree, so only
        // what is shown gets printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
