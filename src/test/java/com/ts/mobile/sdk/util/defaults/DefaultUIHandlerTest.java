/*
 * Drives DefaultUIHandler's dialogs in Robolectric. Each test calls a handler method or session,
 * finds the newest AlertDialog through ShadowAlertDialog, clicks items or buttons, and reads the
 * promise's outcome. SDK interfaces are faked by stub, a proxy answering by method name. resultOf
 * expects the promise to be settled already, so click idles the main looper first. The handler
 * comes from getInstance, and the client context is built from a fully set-up activity.
 */
package com.ts.mobile.sdk.util.defaults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.AuthenticationOption;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorSelectionResult;
import com.ts.mobile.sdk.AuthenticatorSelectionResultType;
import com.ts.mobile.sdk.AuthenticatorSessionMode;
import com.ts.mobile.sdk.DeviceInfo;
import com.ts.mobile.sdk.DeviceManagementSessionServices;
import com.ts.mobile.sdk.DeviceStatus;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.ManagedDevice;
import com.ts.mobile.sdk.SecurityQuestion;
import com.ts.mobile.sdk.SecurityQuestionAndAnswer;
import com.ts.mobile.sdk.SecurityQuestionAnswersInputResponse;
import com.ts.mobile.sdk.SecurityQuestionInputResponse;
import com.ts.mobile.sdk.SecurityQuestionStepDescription;
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput;
import com.ts.mobile.sdk.TotpInput;
import com.ts.mobile.sdk.TotpTarget;
import com.ts.mobile.sdk.UIAuthenticatorSessionTotp;
import com.ts.mobile.sdk.UIDeviceManagementSession;
import com.ts.mobile.sdk.UIMultiInputAuthenticationSession;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.PromiseFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DefaultUIHandlerTest {

    /**
     * A created, started and resumed activity for the dialogs to be presented from.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Map<String, Object> clientContext = DefaultUIHandler.createClientContextForPresentingActivity(activity);
    private final DefaultUIHandler handler = DefaultUIHandler.getInstance();

    @Test
    public void authenticatorMenuAnswersThePickedAuthenticatorAndAbortOnCancel() {
        AuthenticatorDescription password = stub(AuthenticatorDescription.class, Map.of("getName", "Password"));
        AuthenticatorDescription pin = stub(AuthenticatorDescription.class, Map.of("getName", "PIN"));
        List<AuthenticationOption> options = Arrays.asList(
                stub(AuthenticationOption.class, Map.of("getAuthenticator", password)),
                stub(AuthenticationOption.class, Map.of("getAuthenticator", pin)));

        PromiseFuture<AuthenticatorSelectionResult, Void> picked = handler.selectAuthenticator(options, null, clientContext);
        // Item 1 is the second option, so the selection is the PIN authenticator.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AuthenticatorSelectionResult selection = resultOf(picked);
        assertEquals(AuthenticatorSelectionResultType.SelectAuthenticator, selection.getResultType());
        assertSame(pin, selection.getSelectedAuthenticator());

        PromiseFuture<AuthenticatorSelectionResult, Void> cancelled = handler.selectAuthenticator(options, null, clientContext);
        // The negative button cancels the menu and settles with Abort.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(AuthenticatorSelectionResultType.Abort, resultOf(cancelled).getResultType());
    }

    @Test
    public void securityQuestionsSessionAnswersTheTypedAnswersOnceEnoughAreGiven() {
        SecurityQuestion pet = () -> "First pet?";
        SecurityQuestion city = () -> "Birth city?";
        // The handler gets the client context before the session is created, as in the TOTP test.
        handler.controlFlowStarting(clientContext);
        UIMultiInputAuthenticationSession<SecurityQuestionInputResponse, SecurityQuestionStepDescription> session =
                handler.createSecurityQuestionAuthSession("questions", "Questions");
        session.startSession(stub(AuthenticatorDescription.class, Map.of("getName", "Questions")), AuthenticatorSessionMode.Authentication, null, clientContext);
        PromiseFuture<InputOrControlResponse<SecurityQuestionInputResponse>, Void> input = session.promiseInput();
        // One step with two questions, of which at least one answer is needed; setting it shows
        // the dialog.
        session.setInputStep(1, 1, stub(SecurityQuestionStepDescription.class,
                Map.of("getSecurityQuestions", Arrays.asList(pet, city), "getMinAnswersNeeded", 1)));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        Button submit = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Submit stays disabled until getMinAnswersNeeded answers are typed.
        assertFalse(submit.isEnabled());
        // Lines are title, field, title, field: the second field answers the second question.
        ((EditText) fields.getChildAt(3)).setText("Paris");
        assertTrue(submit.isEnabled());
        click(submit);

        // Only the filled field is answered, paired with the question object itself.
        List<SecurityQuestionAndAnswer> answers = ((SecurityQuestionAnswersInputResponse) resultOf(input).getResponse()).getAnswers();
        assertEquals(1, answers.size());
        assertSame(city, answers.get(0).getQuestion());
        assertEquals("Paris", answers.get(0).getAnswer().getAnswerText());
    }

    @Test
    public void totpChangeTargetListsTheTargetDeviceWhenNoOtherTargetsWereGiven() {
        TotpTarget main = stub(TotpTarget.class, Map.of("getDescription", "main"));
        handler.controlFlowStarting(clientContext);
        UIAuthenticatorSessionTotp session = handler.createTotpAuthSession("totp", "TOTP");
        PromiseFuture<InputOrControlResponse<TargetBasedAuthenticatorInput<TotpInput, TotpTarget>>, Void> input = session.promiseInput();
        session.setTargetDevices(Collections.singletonList(main));

        // The neutral button opens the target chooser; its only item is the single target device
        // given.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertSame(main, resultOf(input).getResponse().getSelectedTarget());
    }

    @Test
    public void deviceViewReopensAfterARejectedRename() {
        Calendar day = Calendar.getInstance();
        // The stub supplies every DeviceInfo getter the view reads, including the primitive-valued
        // ones.
        DeviceInfo info = stub(DeviceInfo.class, Map.of("getName", "Old phone", "getIsCurrent", false, "getStatus", DeviceStatus.Active,
                "getUseCount", 3, "getRegistered", day, "getLastAccess", day, "getLastBind", day));
        // Already rejected, so the rename fails as soon as the service is called.
        PromiseFuture<Boolean, AuthenticationError> rejected = new PromiseFuture<>();
        rejected.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "No such session"));
        UIDeviceManagementSession session = handler.createDeviceManagementSession("devices");
        session.setSessionDevicesList(Collections.singletonList(stub(ManagedDevice.class,
                Map.of("getInfo", info, "getAvailableActions", Collections.emptyList()))));
        session.startSession(stub(DeviceManagementSessionServices.class, Map.of("renameDevice", rejected)), null, clientContext);

        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 0, 0);
        // The next two clicks submit the dialog opened from the action list and then dismiss the
        // dialog that follows. The device view, titled with the device name, must be showing
        // again.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertEquals("Old phone", shadowOf(shown).getTitle().toString());
    }

    private static void click(Button button) {
        // Idling runs the work posted by the click, so promise callbacks and new dialogs exist
        // before the next lookup.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An interface instance answering the given values by method name, null otherwise. */
    private static <T> T stub(Class<T> type, Map<String, Object> values) {
        // The proxy implements only the given interface. equals and hashCode use identity, so
        // assertSame and collections behave. Any method not in the map returns null, so methods
        // with primitive return types must be given values.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                default: return values.get(method.getName());
            }
        }));
    }

    private static <T> T resultOf(PromiseFuture<T, Void> promise) {
        // A one-slot array, because the anonymous listener cannot assign a local variable.
        Object[] result = new Object[1];
        promise.addListener(new ObservableFuture.Listener<T, Void>() {
            @Override
            public void onComplete(T value) {
                result[0] = value;
            }

            @Override
            public void onReject(Void error) {
            }
        });
        // A settled promise calls the listener during addListener, so result[0] is already set. A
        // rejection, or a completion with null, fails here.
        assertNotNull("the promise has not settled", result[0]);
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }
}
