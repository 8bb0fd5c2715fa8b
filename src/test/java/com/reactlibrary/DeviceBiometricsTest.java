/*
 * Tests the device's biometric authenticators through the module, with BiometricSensor as the
 * Robolectric shadow that drives the system's BiometricPrompt. Before each test, a fingerprint is
 * enrolled, mrossi is bound, and the biometrics_setup policy registers the authenticators. Each
 * test then logs in with login_biometrics, picks an item from the menu, and answers the prompt
 * through BiometricSensor's succeed, fail and cancel. Failures lead to fallback lists, and a new
 * enrolment makes the module unregister the invalidated key. Successful logins resolve to a
 * 64-digit hex token.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;

import com.facebook.react.bridge.WritableNativeMap;
import com.ts.common.BiometricSensor;
import com.ts.mobile.sdk.AuthenticationErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricPrompt;

/**
 * The device's biometric authenticators through the module: registered by a policy step, then used
 * behind the system's biometric prompt (BiometricSensor stands for the sensor), with the fallback menu
 * and the unregistration of an invalidated key.
 */
@Config(shadows = {BiometricSensor.Manager.class, BiometricSensor.Prompt.class})
public class DeviceBiometricsTest extends ModuleTestBase {

    @Before
    public void registerBiometrics() throws Exception {
        // The first enrolment happens before setup registers the authenticators, so the later
        // enrolment in aKeyInvalidatedByANewEnrolmentIsUnregistered counts as a new one.
        BiometricSensor.enrol("fingerprint");
        resolved(initialize(url));
        bind("mrossi", "2468");
        Outcome setup = new Outcome();
        module.invokePolicy("biometrics_setup", new WritableNativeMap(), setup);
        assertEquals(true, resolved(setup));
    }

    /** Logs in with login_biometrics, picking the menu's item; answers the dialog that follows. */
    private AlertDialog pick(Outcome login, int item) throws InterruptedException {
        module.authenticateWithUserId("mrossi", "login_biometrics", new WritableNativeMap(), null, login);
        AlertDialog menu = awaitDialog("Select authenticator");
        shadowOf(menu).clickOnItem(item);
        return menu;
    }

    private BiometricPrompt awaitPrompt() throws InterruptedException {
        // The shadow's current prompt stays null until the module shows one, so polling for it
        // waits out the asynchronous menu choice.
        await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        return ShadowBiometricPrompt.getCurrentPrompt();
    }

    @Test
    public void eachRegisteredAuthenticatorSignsBehindThePrompt() throws Exception {
        // The titles follow the menu's order, so item i must bring up the prompt titled titles[i],
        // for example item 2 brings up Fingerprint.
        String[] titles = {"Device biometrics", "Face", "Fingerprint"};
        for (int i = 0; i < titles.length; i++) {
            Outcome login = new Outcome();
            pick(login, i);
            BiometricPrompt prompt = awaitPrompt();
            assertEquals(titles[i], prompt.getTitle());
            assertEquals("Cancel", prompt.getNegativeButtonText());
            // The login is still pending while the prompt waits, and it settles only after the
            // sensor reports a result.
            assertFalse(login.settled);
            BiometricSensor.succeed();
            assertTrue(((String) resolved(login)).matches("[0-9a-f]{64}"));
        }
    }

    @Test
    public void failedReadsLockTheSensorOutThenTheFallbackTakesThePassword() throws Exception {
        Outcome login = new Outcome();
        AlertDialog menu = pick(login, 0);
        awaitPrompt();
        // Four failed reads leave the prompt up and show no new dialog, and the single await with
        // a true condition just idles the main looper once before the check.
        for (int i = 0; i < 4; i++) {
            BiometricSensor.fail();
        }
        await(() -> true);
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertEquals(menu, ShadowAlertDialog.getLatestAlertDialog());

        // The fifth failure locks the sensor out, and a list of three options replaces the menu;
        // item 1, Fallback, goes to the password screen.
        BiometricSensor.fail();
        AlertDialog fallback = after(menu);
        assertEquals("[AuthMenu, Fallback, Cancel]", items(fallback));
        shadowOf(fallback).clickOnItem(1);
        password("2468");

        assertTrue(((String) resolved(login)).matches("[0-9a-f]{64}"));
    }

    @Test
    public void aCancelledPromptOffersARetryThenCancelsTheFlow() throws Exception {
        Outcome login = new Outcome();
        AlertDialog menu = pick(login, 0);
        awaitPrompt();
        BiometricSensor.cancel();
        AlertDialog fallback = after(menu);
        // After a cancel, the list also offers Retry at index 0, which shows the prompt again.
        assertEquals("[Retry, AuthMenu, Fallback, Cancel]", items(fallback));
        shadowOf(fallback).clickOnItem(0);

        awaitPrompt();
        BiometricSensor.cancel();
        // Index 3 is Cancel, which rejects the login as UserCanceled.
        shadowOf(after(fallback)).clickOnItem(3);

        assertEquals(AuthenticationErrorCode.UserCanceled, rejected(login));
    }

    @Test
    public void aKeyInvalidatedByANewEnrolmentIsUnregistered() throws Exception {
        // Enrolling again after setup invalidates the registered key, so picking item 0 shows a
        // dialog instead of a prompt.
        BiometricSensor.enrol("fingerprint");
        Outcome login = new Outcome();
        AlertDialog menu = pick(login, 0);
        AlertDialog invalidated = after(menu);
        assertEquals(null, ShadowBiometricPrompt.getCurrentPrompt());
        AlertDialog unregistered = click(invalidated, DialogInterface.BUTTON_POSITIVE);
        assertEquals("The authenticator was unregistered.", shadowOf(unregistered).getMessage());
        // The server answers the step again without it.
        AlertDialog menuAgain = click(unregistered, DialogInterface.BUTTON_POSITIVE);
        // The menu offered again no longer has item 0, and index 2 is now Password.
        assertEquals("[Native face, Fingerprint, Password]", items(menuAgain));
        shadowOf(menuAgain).clickOnItem(2);
        password("2468");

        assertTrue(((String) resolved(login)).matches("[0-9a-f]{64}"));
    }
}
