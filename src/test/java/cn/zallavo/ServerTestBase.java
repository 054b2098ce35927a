package cn.zallavo;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zallavo.dao.SettingDao;
import cn.zallavo.global.Constant;
import cn.zallavo.model.Setting;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stub backend once on a free loopback port and points the app's Domain setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    private static StubServer server;

    protected static String domain() throws Exception {
        if (server == null) {
            server = StubServer.start(0, Paths.get("stubs/server/data.txt"));
        }
        return "http://127.0.0.1:" + server.port();
    }

    @Before
    public void pointAppAtServer() throws Exception {
        pointAppAt(domain());
    }

    /** Sets the app's Domain setting, e.g. to a port where no server listens, so its requests fail. */
    protected static void pointAppAt(String domain) {
        Setting setting = new Setting();
        setting.setName(Constant.DOMAIN);
        setting.setValue(domain);
        SettingDao dao = new SettingDao(RuntimeEnvironment.getApplication());
        dao.startWritableDatabase(false);
        dao.insert(setting);
        dao.closeDatabase();
    }

    /** Runs the main looper until the condition holds (answers arrive from a background thread). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
