/*
 * Starts MainActivity under Robolectric and checks four things in one test. The window is secure,
 * a splash dialog is showing, and the React Native host lists exactly the SplashScreen and
 * TransmitLibrary modules in that order. The host's current activity is this activity. Hiding
 * through the SplashScreen module then closes the dialog.
 */
package com.lanvaria.saapp2499363;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.WindowManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

import org.devio.rn.splashscreen.SplashScreenModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsSplashOverSecureWindowWithListedModules() {
        // setup() takes the activity through create, start and resume, so the window flags and the
        // shown dialog are checked as they are once the activity is visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // FLAG_SECURE is a single bit in the window flags, so the masked value is non-zero only
        // when that bit is set.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());

        ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
        // The key set is copied into a list so that the comparison depends on order, and any
        // extra, missing or reordered module fails it.
        assertEquals(Arrays.asList("SplashScreen", "TransmitLibrary"), new ArrayList<>(host.getNativeModules().keySet()));
        assertSame(activity, host.getReactContext().getCurrentActivity());

        ((SplashScreenModule) host.getNativeModules().get("SplashScreen")).hide();
        // Idling the main looper runs whatever hide() posted to the main thread, so the dismissal
        // has happened before isShowing is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isShowing());
    }
}
