/*
 * Drives the React Native module end to end under Robolectric against the server at url, with
 * state shared through ModuleTestBase: module, activity, events, server and url. Most tests first
 * initialize and bind "mrossi" with the password "2468", then start a call whose Outcome settles
 * once the test has answered the screens. The app's screens arrive as WritableNativeMap events,
 * read by index in the order they were emitted, while the SDK's default sessions show AlertDialogs
 * found by title. Private helpers in the second half chain these steps for approvals, TOTP, device
 * management, security questions and voice.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.lanvaria.saapp2499363.Launcher;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.AuthenticationResult;
import com.ts.mobile.sdk.AuthenticatorSessionMode;
import com.ts.mobile.sdk.MobileApprovePushRequestPayload;
import com.ts.mobile.sdk.TransmitSDK;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.defaults.DefaultUIHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The module's jobs from the app's start, through the script core, against the authentication
 * server stand-in (stubs/com/lanvaria/authserver, data.json beside it).
 */
@RunWith(RobolectricTestRunner.class)
public class TransmitLibraryModuleTest extends ModuleTestBase {
    @Test
    public void initializeResolvesTrueAgainstTheServer() throws Exception {
        // The initialize call's Outcome must resolve with the Boolean true, not merely a truthy
        // value.
        assertEquals(true, resolved(initialize(url)));
    }

    @Test
    public void setAppContextThenUpdateConnectionSettingsReachTheServer() throws Exception {
        // Connection settings given here take the place of initialize: the bind below succeeds
        // although this test never calls initialize.
        module.setAppContext();
        Outcome update = new Outcome();
        module.updateConnectionSettings(url, "security", "security_mobile", TOKEN, "push-1", update);
        assertEquals(true, resolved(update));

        // The bind's token must be exactly 64 lowercase hex characters, which is 32 bytes written
        // in hex.
        assertTrue(bind("mrossi", "2468").matches("[0-9a-f]{64}"));
    }

    @Test
    public void bindWithUserIdResolvesTheTokenAndBindsTheUser() throws Exception {
        resolved(initialize(url));

        String token = bind("mrossi", "2468");

        assertTrue(token.matches("[0-9a-f]{64}"));
        // The first event a bind emits asks the app for its "pinScreen".
        assertEquals("pinScreen", ((WritableNativeMap) events.get(0)).get("screen"));
        Outcome bound = new Outcome();
        // Binding is checked by user id, while hasUserLoggedIn below is given the display name
        // "Mario Rossi".
        module.isBoundforUserWithUserId("mrossi", bound);
        assertEquals(true, resolved(bound));
        Outcome loggedIn = new Outcome();
        module.hasUserLoggedIn("Mario Rossi", loggedIn);
        assertEquals(true, resolved(loggedIn));
        Outcome unknown = new Outcome();
        module.hasUserLoggedIn("Nobody Known", unknown);
        // An unknown name rejects with the message "no user" rather than resolving false, so the
        // test waits on settled and reads error directly.
        await(() -> unknown.settled);
        assertEquals("no user", unknown.error);
    }

    /** A result while the activity's intent has no extras leaves the password waiting; no action shows the PIN screen. */
    @Test
    public void theAppsPasswordSessionWaitsForItsCodeAndNeedsNoAction() throws Exception {
        resolved(initialize(url));
        Outcome bind = new Outcome();
        module.bindWithUserId("mrossi", new WritableNativeMap(), new WritableNativeMap(), bind);
        // Waits for the screen request so that the activity result below arrives while the
        // password session is still pending.
        await(() -> !events.isEmpty());
        // Request code 7 with a cancelled result and no data must not end the bind, since
        // password("2468") still completes it with a token.
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_CANCELED, null);
        password("2468");
        assertTrue(((String) resolved(bind)).matches("[0-9a-f]{64}"));

        // The ReactContext comes from the application's host so that a session can be started
        // directly, outside the module, with the context under the "rc" key.
        ReactContext context = ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactContext();
        new PasswordAuthenticatorSession().startSession(null, AuthenticatorSessionMode.Authentication, null, Collections.singletonMap("rc", context));
        // Event 0 is the bind's screen, so index 1 is the one this direct session emitted.
        assertEquals("pinScreen", event(1).get("screen"));
    }

    /** The app's password and PIN screens offer no recovery, so a wrong secret rejects the call. */
    @Test
    public void aWrongPasswordOrPinRejects() throws Exception {
        resolved(initialize(url));
        Outcome bind = new Outcome();
        module.bindWithUserId("mrossi", new WritableNativeMap(), new WritableNativeMap(), bind);
        password("1111");
        // The password is checked against "2468", so "1111" ends the bind with InvalidInput.
        assertEquals(AuthenticationErrorCode.InvalidInput, rejected(bind));

        // A fresh bind with the right password still succeeds after the failed one.
        bind("mrossi", "2468");
        Outcome transfer = new Outcome();
        module.invokePolicy("transfer", new WritableNativeMap(), transfer);
        // The PIN helper takes an int, and the wrong PIN 1111 ends the transfer with the same
        // InvalidInput code.
        pin(1111);
        assertEquals(AuthenticationErrorCode.InvalidInput, rejected(transfer));
    }

    @Test
    public void authenticateWithUserIdRunsTheOneAuthenticatorPolicy() throws Exception {
        resolved(initialize(url));
        // The bind's token is kept so that the login's token can be shown to be a new one.
        String bindToken = bind("mrossi", "2468");

        Outcome login = new Outcome();
        module.authenticateWithUserId("mrossi", "login", new WritableNativeMap(), null, login);
        // The "login" policy goes straight to the password screen: no menu dialog is answered
        // before it.
        password("2468");

        assertNotEquals(bindToken, resolved(login));
    }

    @Test
    public void authenticateWithUserIdOffersTheMenuAndTakesThePinFromTheRequestCode() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");

        Outcome login = new Outcome();
        module.authenticateWithUserId("mrossi", "login_menu", new WritableNativeMap(), null, login);
        // Item 1 is the menu's second entry, which is answered with the PIN 1357 rather than the
        // password 2468.
        AlertDialog menu = awaitDialog("Select authenticator");
        shadowOf(menu).clickOnItem(1);
        pin(1357);

        assertTrue(((String) resolved(login)).matches("[0-9a-f]{64}"));
    }

    @Test
    public void invokePolicyAfterLoginResolves() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");

        Outcome transfer = new Outcome();
        module.invokePolicy("transfer", new WritableNativeMap(), transfer);
        // The transfer policy asks only for the PIN and resolves true, not a token.
        pin(1357);

        assertEquals(true, resolved(transfer));
    }

    @Test
    public void aSixDigitPinKeepsItsLeadingZeros() throws Exception {
        // The data is served with the stored PIN "001357" instead of "1357", yet the int 1357
        // still passes, so the PIN is compared as six digits with its leading zeros, e.g. 1357
        // becomes "001357".
        serve("\"pin\": \"1357\"", "\"pin\": \"001357\"");
        resolved(initialize(url));
        bind("mrossi", "2468");

        Outcome transfer = new Outcome();
        module.invokePolicy("transfer", new WritableNativeMap(), transfer);
        pin(1357);

        assertEquals(true, resolved(transfer));
    }

    @Test
    public void invokeAnonymousPolicyResolvesWithoutAUser() throws Exception {
        resolved(initialize(url));

        Outcome notice = new Outcome();
        // The anonymous policy runs without any bind and still resolves a 64-character hex token.
        module.invokeAnonymousPolicyWithPolicyId("notice", new WritableNativeMap(), null, notice);

        assertTrue(((String) resolved(notice)).matches("[0-9a-f]{64}"));
    }

    @Test
    public void clearDataLogsOutAndUnbinds() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");

        Outcome clear = new Outcome();
        module.clearData(clear);
        // clearData resolves with the string "logout success" rather than a Boolean.
        assertEquals("logout success", resolved(clear));

        Outcome bound = new Outcome();
        module.isBoundforUserWithUserId("mrossi", bound);
        // After clearing, the user is no longer bound.
        assertEquals(false, resolved(bound));
        Outcome again = new Outcome();
        module.clearData(again);
        await(() -> again.settled);
        // A second clear has no session left, and its error arrives here as the string
        // "SessionRequired", not as an AuthenticationErrorCode.
        assertEquals("SessionRequired", again.error);
    }

    /** The default handler's sessions (as the engine installs them) show the error, then ask again. */
    @Test
    public void wrongSecretIsRefusedAndRecoveredByRetrying() throws Exception {
        resolved(initialize(url));
        List<Object> outcome = new ArrayList<>();
        // Calls the SDK directly with the default handler's client context, so the SDK's own
        // dialogs appear instead of the module's screen events.
        TransmitSDK.getInstance().bind("mrossi", null, DefaultUIHandler.createClientContextForPresentingActivity(activity))
                .addListener(new ObservableFuture.Listener<AuthenticationResult, AuthenticationError>() {
                    @Override
                    public void onComplete(AuthenticationResult result) {
                        // The token is collected on success and the error on rejection, so the
                        // list's first element shows how the bind ended.
                        outcome.add(result.getToken());
                    }

                    @Override
                    public void onReject(AuthenticationError error) {
                        outcome.add(error);
                    }
                });

        AlertDialog prompt = awaitDialog("Password");
        ((EditText) shadowOf(prompt).getView()).setText("1111");
        // Submitting the wrong password "1111" brings up an error dialog instead of ending the
        // bind.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog error = awaitDialog("Authentication error");
        assertEquals("Wrong password", shadowOf(error).getMessage().toString());
        // Dismissing the error dialog shows the password prompt again for a second attempt.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        prompt = awaitDialog("Password");
        ((EditText) shadowOf(prompt).getView()).setText("2468");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> !outcome.isEmpty());
        assertTrue(((String) outcome.get(0)).matches("[0-9a-f]{64}"));
        // The retried bind both returns a token and leaves mrossi bound.
        assertTrue(TransmitSDK.getInstance().isBoundForUser("mrossi"));
    }

    @Test
    public void cancellingTheMenuRejectsAsUserCanceled() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");

        Outcome login = new Outcome();
        module.authenticateWithUserId("mrossi", "login_menu", new WritableNativeMap(), null, login);
        // The menu's negative button cancels it, which ends the login with UserCanceled.
        awaitDialog("Select authenticator").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals(AuthenticationErrorCode.UserCanceled, rejected(login));
    }

    @Test
    public void aRejectingPolicyEndsThroughHandlePolicyRejection() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");

        Outcome blocked = new Outcome();
        module.invokePolicy("blocked", new WritableNativeMap(), blocked);

        // The "blocked" policy is refused by the server, and its reason is shown as a toast
        // holding the JSON text.
        assertEquals(AuthenticationErrorCode.PolicyRejection, rejected(blocked));
        assertEquals("{\"reason\":\"country\"}", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRejectionWithAButtonEndsToo() throws Exception {
        // Serving the rejection with a "button" field takes the rejection path that shows a
        // button, and that path must still end the call with PolicyRejection.
        serve("\"title\": \"Not allowed\"", "\"button\": \"OK\", \"title\": \"Not allowed\"");
        resolved(initialize(url));
        bind("mrossi", "2468");

        Outcome blocked = new Outcome();
        module.invokePolicy("blocked", new WritableNativeMap(), blocked);

        assertEquals(AuthenticationErrorCode.PolicyRejection, rejected(blocked));
    }

    @Test
    public void anUnreachableServerRejectsInitialize() throws Exception {
        // With the server stopped before initialize, the call rejects with a Communication error.
        server.stop();

        assertEquals(AuthenticationErrorCode.Communication, rejected(initialize(url)));
    }

    @Test
    public void anUnknownPolicyIsRefused() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");

        Outcome login = new Outcome();
        module.authenticateWithUserId("mrossi", "no_such_policy", new WritableNativeMap(), null, login);

        assertEquals(AuthenticationErrorCode.InvalidInput, rejected(login));
        // The rejection's message names the policy that was not found.
        assertEquals("Unknown policy no_such_policy", ((AuthenticationError) login.error).getMessage());
    }

    // Part 2: approvals, TOTP, device management, confirmation and information, security questions, voice.

    /** The default approvals session, as the SDK's caller would start it: it lists them from the server. */
    private AlertDialog approvalsOnServer() throws InterruptedException {
        // Installs the default handler as the SDK's UI handler for the sessions that follow in
        // this test, so the approvals list shows as a dialog titled with the user id.
        TransmitSDK.getInstance().setUiHandler(DefaultUIHandler.getInstance());
        TransmitSDK.getInstance().startApprovalsSessionForPushedRequest(MobileApprovePushRequestPayload.createWithUserId("mrossi"),
                DefaultUIHandler.createClientContextForPresentingActivity(activity));
        return awaitDialog("mrossi");
    }

    @Test
    public void mobileApprovalApprovesThePendingApprovalOnTheServer() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        Outcome other = new Outcome();
        module.mobileApproval("mrossi", "ap-1001", "maybe", other);
        await(() -> other.settled);
        // An action other than "approve" or "deny" is refused with this exact message.
        assertEquals("parameter [action] must be only one of the followings: ['approve'|'deny']", other.error);

        Outcome approve = new Outcome();
        module.mobileApproval("mrossi", "ap-1001", "approve", approve);

        assertEquals(true, resolved(approve));
        Outcome again = new Outcome();
        module.mobileApproval("mrossi", "ap-1001", "approve", again);
        // Approving the same id again is refused, because it is no longer pending.
        rejected(again);
        assertTrue(((AuthenticationError) again.error).getMessage().startsWith("No pending approval ap-1001"));
        // Approving ap-1001 marked the first entry, "Wire transfer", as Approved, while "New
        // payee" is still Pending.
        assertEquals("[Wire transfer (Approved), New payee (Pending)]", items(approvalsOnServer()));
    }

    @Test
    public void aDeniedApprovalIsRecordedAndCannotBeApprovedLater() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        Outcome deny = new Outcome();
        module.mobileApproval("mrossi", "ap-1002", "deny", deny);
        assertEquals(true, resolved(deny));

        AlertDialog list = approvalsOnServer();
        // Denying ap-1002 marked the second entry, "New payee", as Denied.
        assertEquals("[Wire transfer (Pending), New payee (Denied)]", items(list));
        shadowOf(list).clickOnItem(1);
        // Approving the denied entry from the list fails, and the failure appears only as a toast.
        after(list).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Operation failed: Approval is denied".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Provisions mrossi's generator (a silent PIN screen gives the password) and returns its first code. */
    private String provisionTotpAndGenerateACode() throws InterruptedException {
        // Provisioning has to finish before the session starts: event 0 is the bind's screen, 1 is
        // the silent PIN screen and 2 carries the first code.
        bindAndProvisionTotp("totp_setup");
        module.startTotpSession("mrossi", null, new WritableNativeMap(), new Outcome());
        await(() -> events.size() > 2);
        return (String) event(2).get("code");
    }

    /** Binds mrossi and provisions a generator by the policy (a silent PIN screen gives the password). */
    private void bindAndProvisionTotp(String policy) throws InterruptedException {
        resolved(initialize(url));
        bind("mrossi", "2468");
        provisionTotp(policy);
        // Provisioning asks through the "pinScreenSilent" screen, the second event after the
        // bind's.
        assertEquals("pinScreenSilent", event(1).get("screen"));
    }

    @Test
    public void aProvisionedGeneratorsCodesRefreshAndLogIn() throws Exception {
        String code = provisionTotpAndGenerateACode();
        assertTrue(code.matches("[0-9]{6}"));
        int shown = events.size();
        // Advancing the main looper by one second makes the generator emit more events, which is
        // how refreshed codes reach the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(events.size() > shown);

        assertTrue(((String) resolved(loginWithCode(code))).matches("[0-9a-f]{64}"));
    }

    @Test
    public void aTotpCodeOutsideItsWindowIsRefused() throws Exception {
        // With a period of 1 second, a sleep of 3.1 seconds leaves the code more than three
        // periods old, so the login refuses it.
        serve("\"period\": 30", "\"period\": 1");
        String code = provisionTotpAndGenerateACode();
        Thread.sleep(3100);

        loginWithCode(code);
        assertEquals("Wrong totp", shadowOf(awaitDialog("Authentication error")).getMessage().toString());
    }

    /** The app's session asks for the challenge (its QR screen); the scanned text, sent as the event, brings the code. */
    private String codeOfTheScannedChallenge(String event) throws InterruptedException {
        bindAndProvisionTotp("totp_sign_setup");
        Outcome session = new Outcome();
        // With a null serial, the challenge-based generator first asks for its challenge through
        // the "qrTotpScreen" event.
        module.startTotpSession("mrossi", null, new WritableNativeMap(), session);
        await(() -> events.size() > 2);
        assertEquals("qrTotpScreen", event(2).get("screen"));
        WritableNativeMap scanned = new WritableNativeMap();
        scanned.put("challenge", "83150427"); // issued by data.json
        // The scanned challenge is sent under the given event name, which lets both event names be
        // tested with one helper.
        answerScreen(event, scanned);
        await(() -> events.size() > 4);
        String code = (String) event(4).get("code");
        // The code comes at event index 4 and has eight digits, unlike the six of the plain
        // generator.
        assertTrue(code.matches("[0-9]{8}"));
        assertEquals(true, resolved(session));
        return code;
    }

    @Test
    public void aChallengeBasedGeneratorsCodeForTheIssuedChallengeIsAccepted() throws Exception {
        assertTrue(((String) resolved(loginWithCode(codeOfTheScannedChallenge("receiveTotpChallenge")))).matches("[0-9a-f]{64}"));
    }

    /** A TOTP notification also starts request code 1, then falls through to the challenge's request code 2. */
    @Test
    public void aTotpNotificationFallsThroughToTheChallenge() throws Exception {
        assertTrue(((String) resolved(loginWithCode(codeOfTheScannedChallenge("receiveTotpNotification")))).matches("[0-9a-f]{64}"));
    }

    /** The serial given to startTotpSession is the challenge; the server issued another one. */
    @Test
    public void aCodeForAnotherChallengeIsRefused() throws Exception {
        bindAndProvisionTotp("totp_sign_setup");
        // The serial "11112222" is used as the challenge, so its code does not match the challenge
        // the server issued.
        module.startTotpSession("mrossi", "11112222", new WritableNativeMap(), new Outcome());
        await(() -> events.size() > 2);

        loginWithCode((String) event(2).get("code"));
        assertEquals("Wrong totp", shadowOf(awaitDialog("Authentication error")).getMessage().toString());
    }

    private Outcome manageDevices() {
        // Wraps the SDK's future in an Outcome so that it settles like the module's calls.
        return outcome(TransmitSDK.getInstance().startDeviceManagementSession(DefaultUIHandler.createClientContextForPresentingActivity(activity)));
    }

    @Test
    public void deviceManagementRenamesIdentifiesRefreshesAndRemovesOnTheServer() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        // A second bind adds another device record, which gives the list a second entry to rename
        // and remove.
        bind("mrossi", "2468");
        Outcome session = manageDevices();
        AlertDialog list = awaitDialog("Devices");
        // Item 1 is the other device, and row 0 of its action list opens the rename prompt.
        shadowOf(list).clickOnItem(1);
        AlertDialog device = after(list);
        ListView rows = (ListView) shadowOf(device).getView();
        rows.performItemClick(rows, 0, 0);
        AlertDialog rename = after(device);
        ((EditText) shadowOf(rename).getView()).setText("Old phone");
        // Each click presses a button and yields the dialog that follows it, so this chain saves
        // the name and comes back to the refreshed list.
        list = click(click(click(rename, DialogInterface.BUTTON_POSITIVE), DialogInterface.BUTTON_NEUTRAL), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("[robolectric robolectric (this device), Old phone]", items(list));
        shadowOf(list).clickOnItem(1);
        // The positive button on the renamed device gives a dialog titled with its new name.
        device = click(after(list), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Old phone", shadowOf(device).getTitle());
        // The negative button removes the device and returns to a list holding only this device.
        list = click(device, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[robolectric robolectric (this device)]", items(list));
        // The list's positive button closes the session, which resolves true.
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(true, resolved(session));
    }

    @Test
    public void removingTheCurrentDeviceEndsTheSession() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        Outcome session = manageDevices();
        AlertDialog list = awaitDialog("Devices");
        // Item 0 is this device, and its negative button followed by a second negative removes it.
        shadowOf(list).clickOnItem(0);
        click(after(list), DialogInterface.BUTTON_NEGATIVE).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals(true, resolved(session));
        assertFalse(TransmitSDK.getInstance().isBoundForUser("mrossi"));
        // Once this device is removed, the user is unbound, so a new management session rejects
        // with SessionRequired.
        assertEquals(AuthenticationErrorCode.SessionRequired, rejected(manageDevices()));
    }

    @Test
    public void confirmationAndTheAppsInformationScreenCarryTheChoiceToTheServer() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        Outcome sent = new Outcome();
        module.invokePolicy("transfer_confirm", new WritableNativeMap(), sent);
        // Confirming shows the app's information screen as event 1, and the call stays pending
        // until that screen is answered.
        awaitDialog("Confirm transfer").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> events.size() > 1);
        assertEquals("informationScreen", event(1).get("screen"));
        assertEquals("Transfer sent", event(1).get("title"));
        assertFalse(sent.settled);
        answerScreen("informationScreen", new WritableNativeMap());
        assertEquals(true, resolved(sent));

        Outcome declined = new Outcome();
        module.invokePolicy("transfer_confirm", new WritableNativeMap(), declined);
        // Declining the confirmation ends the call with UserCanceled.
        awaitDialog("Confirm transfer").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(AuthenticationErrorCode.UserCanceled, rejected(declined));
    }

    /** Answers the security questions dialog: lines are title, field, title, field... */
    private Button answer(String... answers) throws InterruptedException {
        AlertDialog dialog = awaitDialog("Security questions");
        // The dialog's children alternate a title and a field, so answer i goes to child 2*i+1,
        // e.g. the second answer goes to child 3.
        for (int i = 0; i < answers.length; i++) {
            ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(2 * i + 1)).setText(answers[i]);
        }
        // Returns the submit button without pressing it, so a caller can check whether it is
        // enabled first.
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void securityQuestionsLogInWithEnoughRightAnswers() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        Outcome login = login("login_questions");
        // Two filled answers out of three are accepted, and the empty middle field is left
        // unanswered.
        answer("birba", "", "Collodi").performClick();
        assertTrue(((String) resolved(login)).matches("[0-9a-f]{64}"));
    }

    @Test
    public void tooFewAnswersAreRefused() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        login("login_questions");
        Button submit = answer("Birba");
        // With one answer the submit button is disabled, but performClick runs its listener
        // anyway, so the check behind it answers with an error dialog.
        assertFalse(submit.isEnabled());
        submit.performClick();
        assertEquals("At least 2 answers are needed", shadowOf(awaitDialog("Authentication error")).getMessage().toString());
    }

    /** Holds Record while Robolectric's AudioRecord gives ms of a 440 Hz tone of the given level. */
    private AlertDialog record(AlertDialog dialog, int ms, int level) throws InterruptedException {
        // The returned supplier turns true once the tone of the given length has been played.
        BooleanSupplier played = Launcher.playTone(ms, level);
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The button is pressed before the wait and released after it, so the hold covers the
        // whole tone.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        await(played);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return dialog;
    }

    @Test
    public void voiceRefusesATooShortSampleThenAcceptsOneThatFitsThePassphrase() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        Outcome login = login("login_voice");
        // The recording dialog shows only after the policy starts, so the test waits for it before
        // holding Record.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // A 500 ms sample is refused and a new dialog asks again, and a 2500 ms sample at the same
        // level is accepted.
        AlertDialog again = after(record(ShadowAlertDialog.getLatestAlertDialog(), 500, 8000));
        assertTrue(shadowOf(again).getMessage().toString().startsWith("Recording too short"));
        record(again, 2500, 8000);
        assertTrue(((String) resolved(login)).matches("[0-9a-f]{64}"));
    }
}
