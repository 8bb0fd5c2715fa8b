/*
 * Drives the module's policies end to end for the user mrossi, who is bound with password 2468
 * before each test. A test starts a policy, answers the dialogs, camera or PIN screen it raises,
 * and then checks how the returned Outcome settled. Successful logins resolve to a 64-digit hex
 * token, and failures reject with an AuthenticationError whose code and message are compared. FIDO
 * steps are answered by one UafClient per test, which records a completion value for each
 * exchange. Some tests register an authenticator first and then log in with it, so the order of
 * steps inside a test matters.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.react.bridge.WritableNativeMap;
import com.lanvaria.saapp2499363.Launcher;
import com.lanvaria.uafclient.UafClient;
import com.ts.common.ShadowYuvImage;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.TransmitSDK;
import com.ts.mobile.sdk.util.defaults.DefaultUIHandler;
import com.ts.sdkhost.impl.FidoCommActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Policy steps from the server stand-in through the script core, the host and the handler's
 * sessions: QR scan and face (the launcher's camera), FIDO UAF (the stand-in client app), FIDO2,
 * mobile key, registration promotion, redirect and cancellation control.
 */
@Config(shadows = ShadowYuvImage.class)
public class CameraFidoAndFlowStepsTest extends ModuleTestBase {
    /**
     * Only the shape of the resolved token is checked, as 64 lower-case hex digits, never its
     * value.
     */
    private static final String TOKEN_PATTERN = "[0-9a-f]{64}";
    /**
     * The client lives for one test, so its answer setting and its completions list carry over
     * between the registration and the logins of that test.
     */
    private final UafClient client = new UafClient();

    /**
     * JUnit runs the base class's setUp first, so the server url and the module already exist
     * here. Each test then starts with the device installed, the module initialized and mrossi
     * bound.
     */
    @Before
    public void setUpDevice() throws Exception {
        Launcher.installDevice();
        resolved(initialize(url));
        bind("mrossi", "2468");
    }

    /**
     * invokePolicy takes no user id and an empty parameter map, and the Outcome settles later, so
     * callers wait for it with resolved or rejected.
     */
    private Outcome invoke(String policy) {
        Outcome outcome = new Outcome();
        module.invokePolicy(policy, new WritableNativeMap(), outcome);
        return outcome;
    }

    /** Lets the FIDO client app answer each FidoCommActivity started until the outcome settles. */
    private Outcome withFidoClient(Outcome outcome) throws InterruptedException {
        // Each poll drains every activity start recorded since the last poll and answers only the
        // FidoCommActivity ones. Polling goes on until the promise settles, or until await fails
        // after 20 seconds.
        await(() -> {
            for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
                // A started intent's component can be null, so it is checked before the class name
                // is read.
                if (started.getComponent() != null && started.getComponent().getClassName().equals(FidoCommActivity.class.getName())) {
                    Launcher.runFidoActivity(started, client);
                }
            }
            return outcome.settled;
        });
        return outcome;
    }

    /** After the password, the promotion's authenticator at index registers (0 FIDO, 1 Face). */
    private Outcome promote(int index) throws InterruptedException {
        // The password screen comes first, then the promotion list. clickOnItem picks by position,
        // so promote(1) chooses Face and leaves the caller to answer its camera.
        Outcome promoted = login("login_promote");
        password("2468");
        shadowOf(awaitDialog("Register another authenticator")).clickOnItem(index);
        return promoted;
    }

    private static String message(Outcome outcome) {
        // The error is cast without a check, so this holds only after a rejection that carries an
        // AuthenticationError, as rejected also assumes.
        return ((AuthenticationError) outcome.error).getMessage();
    }

    @Test
    public void aQrCodeShownToTheCameraIsCheckedByTheServer() throws Exception {
        Outcome checkin = invoke("qr_checkin");
        // The camera is shown the code that the server accepts, and the policy then resolves true.
        assertTrue(Launcher.showCamera(awaitDialog("Scan the code at the branch desk"), "SEC-BRANCH-0417"));
        assertEquals(true, resolved(checkin));
    }

    @Test
    public void aFaceRegistersThroughTheCameraAndThenAuthenticates() throws Exception {
        // promote(1) registers Face, unlike the QR tests, and showCamera gets null instead of a
        // code.
        Outcome promoted = promote(1);
        assertTrue(Launcher.showCamera(awaitDialog("Face"), null));
        assertTrue(((String) resolved(promoted)).matches(TOKEN_PATTERN));

        // login_face uses the face registered just above in the same test.
        Outcome login = login("login_face");
        assertTrue(Launcher.showCamera(awaitDialog("Face"), null));
        assertTrue(((String) resolved(login)).matches(TOKEN_PATTERN));
    }

    @Test
    public void fidoRegistersAndAuthenticatesThroughTheClientApp() throws Exception {
        // promote(0) registers through FIDO, and withFidoClient answers the client activity for
        // registration and again for the login.
        assertTrue(((String) resolved(withFidoClient(promote(0)))).matches(TOKEN_PATTERN));
        assertTrue(((String) resolved(withFidoClient(login("login_fido")))).matches(TOKEN_PATTERN));
        // One completion is recorded per FIDO exchange, registration then login, and both are
        // 1200.
        assertEquals(Arrays.asList(1200, 1200), client.completions);
    }

    @Test
    public void fido2EndsInTheHostsErrorOrFallsBackToTheMenu() throws Exception {
        Outcome alone = login("login_fido2");
        assertEquals(AuthenticationErrorCode.Internal, rejected(alone));
        assertEquals("Fido2 is not supported", message(alone));

        // Unlike login_fido2 alone, this policy offers a menu, and choosing FIDO2 there leads to a
        // fallback list instead of an error.
        Outcome menu = login("login_fido2_menu");
        shadowOf(awaitDialog("Select authenticator")).clickOnItem(0);
        AlertDialog fallback = awaitDialog("FIDO2");
        assertEquals("[Retry, AuthMenu, Cancel]", items(fallback));
        // Item 1 is AuthMenu, which returns to the menu; there item 1 leads to the password
        // screen, and the login succeeds.
        shadowOf(fallback).clickOnItem(1);
        shadowOf(awaitDialog("Select authenticator")).clickOnItem(1);
        password("2468");
        assertTrue(((String) resolved(menu)).matches(TOKEN_PATTERN));
    }

    @Test
    public void aMobileKeyStepEndsInTheEnginesUnavailableError() throws Exception {
        Outcome sign = invoke("mobile_key_sign");
        assertEquals(AuthenticationErrorCode.Internal, rejected(sign));
        // Only the start of the message is compared, so any text after it does not affect the
        // test.
        assertTrue(message(sign).startsWith("Dyadic engine is unavailable"));
    }

    @Test
    public void decliningThePromotionGoesOn() throws Exception {
        Outcome promoted = login("login_promote");
        password("2468");
        // The negative button declines registering another authenticator, and the login still
        // resolves with a token.
        awaitDialog("Register another authenticator").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(((String) resolved(promoted)).matches(TOKEN_PATTERN));
    }

    @Test
    public void aRedirectRunsTheOtherPolicy() throws Exception {
        Outcome redirected = invoke("transfer_redirect");
        // Accepting the dialog runs the other policy, and its PIN 1357 goes in as the request code
        // of an activity result.
        awaitDialog("Transfers need your PIN").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pin(1357);
        assertEquals(true, resolved(redirected));
    }

    @Test
    public void cancellingInASessionOffersTheAllowedOptionsAndTakesTheChosenOne() throws Exception {
        // The app's handler always aborts.
        Outcome face = login("login_face");
        // With the app's own handler, the Face dialog's negative button rejects at once as
        // UserCanceled, without a list of options.
        awaitDialog("Face").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(AuthenticationErrorCode.UserCanceled, rejected(face));

        // The SDK now uses DefaultUIHandler, which offers options on cancel, for the rest of this
        // test.
        TransmitSDK.getInstance().setUiHandler(DefaultUIHandler.getInstance());
        // This calls the SDK's authenticate directly instead of the module, so its future is
        // wrapped into an Outcome.
        Outcome login = outcome(TransmitSDK.getInstance().authenticate("mrossi", "login_menu", null,
                DefaultUIHandler.createClientContextForPresentingActivity(activity)));
        shadowOf(awaitDialog("Select authenticator")).clickOnItem(0);
        AlertDialog options = click(awaitDialog("Password"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[AbortAuthentication, RetryAuthenticator, ChangeMethod]", items(options));
        // Item 1 retries the password. The next cancel takes item 2, back to the menu, where item
        // 1 picks PIN. Cancelling PIN with item 0 aborts.
        shadowOf(options).clickOnItem(1);
        shadowOf(click(awaitDialog("Password"), DialogInterface.BUTTON_NEGATIVE)).clickOnItem(2);
        shadowOf(awaitDialog("Select authenticator")).clickOnItem(1);
        shadowOf(click(awaitDialog("PIN"), DialogInterface.BUTTON_NEGATIVE)).clickOnItem(0);
        assertEquals(AuthenticationErrorCode.UserCanceled, rejected(login));
    }

    @Test
    public void aWrongQrCodeIsRefused() throws Exception {
        Outcome checkin = invoke("qr_checkin");
        // The result of showCamera is ignored here; the server refuses the code, and the rejection
        // comes as InvalidInput.
        Launcher.showCamera(awaitDialog("Scan the code at the branch desk"), "SEC-BRANCH-9999");
        assertEquals(AuthenticationErrorCode.InvalidInput, rejected(checkin));
        assertEquals("Wrong QR code", message(checkin));
    }

    @Test
    public void aFidoResponseOverAnotherChallengeIsRefusedAndACancelledOneCancels() throws Exception {
        // A FIDO authenticator is registered first, so the logins below have one to use.
        resolved(withFidoClient(promote(0)));

        client.answer = UafClient.Answer.ANOTHER_CHALLENGE;
        Outcome other = withFidoClient(login("login_fido"));
        assertEquals(AuthenticationErrorCode.InvalidInput, rejected(other));
        // The list keeps registration's 1200, and this refused login adds 1401.
        assertEquals(Arrays.asList(1200, 1401), client.completions);

        client.answer = UafClient.Answer.CANCEL;
        // With CANCEL the client cancels, and the login rejects as UserCanceled.
        assertEquals(AuthenticationErrorCode.UserCanceled, rejected(withFidoClient(login("login_fido"))));
    }
}
