package com.pelsalio.tangqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The resource apk the build makes: its manifest names the launcher, and the ids of the committed
 * R.java reach their resources (a string, and a layout with the view id it holds).
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void manifestAndCommittedIdsComeFromTheResourceApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppContext);
        assertSame(app, AppContext.getInstance());
        assertEquals("com.pelsalio.tangqu.AppStart", app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        assertEquals("云樱", app.getString(R.string.app_name));
        View start = LayoutInflater.from(app).inflate(R.layout.activity_app_start, null);
        assertNotNull(start.findViewById(R.id.iv_ad));
    }
}
