/*
 * Boots the app through Robolectric from its manifest, then checks the Application class, the app
 * name taken from a library resource, and the first LGSDK log line.
 */
package com.pribenia.hamsterpowerplant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void appStartsThroughItsManifestAndInitsTheLgSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertEquals("HPP", app.getString(com.ss.union.velibrary.R.string.app_name));
        // Only the first LGSDK message is checked, so anything logged under that tag before init
        // would fail this.
        assertEquals("init appID=164253 channel=default appName=HPP", ShadowLog.getLogsForTag("LGSDK").get(0).msg);
    }
}
