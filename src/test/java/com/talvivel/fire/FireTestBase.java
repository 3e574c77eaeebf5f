package com.talvivel.fire;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talvivel.fire.DBUtility.DBManager;
import com.talvivel.fire.DBUtility.DBOpenHelper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * Starts the app as Android does and waits for what it posts; each test gets a new database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FireTestBase {

    /** Launches the app's launcher activity and returns the first page that the WebView loads. */
    static String start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.talvivel.fire");
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        return awaitUrl("");
    }

    /** Runs the main looper until the WebView's last loaded URL starts with the prefix. */
    static String awaitUrl(String prefix) throws InterruptedException {
        String url = null;
        for (int i = 0; i < 500 && (url == null || !url.startsWith(prefix)); i++) {
            Thread.sleep(10);
            idle();
            url = shadowOf(MainActivity.getWebView()).getLastLoadedUrl();
        }
        return url;
    }

    /** Runs one statement, its values bound as parameters. */
    static void insert(String... statement) {
        assertTrue(DBManager.execSQLs(FireApplication.getContext(), Collections.singletonList(statement)));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetStatics() throws Exception {
        Field instance = DBOpenHelper.class.getDeclaredField("uniqueInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((DBOpenHelper) instance.get(null)).close();
        }
        instance.set(null, null);
        FireApplication.account = null;
        FireApplication.isLogin = false;
    }
}
