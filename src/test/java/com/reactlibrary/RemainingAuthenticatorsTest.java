/*
 * Drives the OTP, pattern, placeholder, mobile approve, ticket wait and form authenticators end to
 * end. Each test binds a user, starts a policy through the module and answers the dialogs that the
 * default sessions show. It then checks that the promise resolves with a 64-hex-digit token or
 * rejects with the expected error code. The approving side is played by posting to the server's
 * resolve_approval endpoint, and OTP codes are read back from standard output, which each test
 * copies into a buffer for its whole run.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.facebook.react.bridge.WritableNativeMap;
import com.ts.mobile.sdk.AuthenticationErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The OTP, pattern, placeholder, mobile approve, ticket wait and form authenticators, from a policy
 * step of the server stand-in through the default sessions and back to the server.
 */
public class RemainingAuthenticatorsTest extends ModuleTestBase {
    /**
     * The real standard output, kept so restoreTheConsole can put it back and the tee below can
     * still echo to it.
     */
    private final PrintStream console = System.out;
    /**
     * Collects everything printed while a test runs; JUnit makes a new instance per test, so each
     * test starts with an empty buffer.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** The server's console, where the OTP "gateway" prints the codes. */
    @Before
    public void readTheConsole() {
        // Writes go to both the buffer and the real console, so codes stay visible in the test log
        // while the test searches them; autoflush keeps the buffer current after each println.
        System.setOut(new PrintStream(printed, true) {
            @Override
            public void write(byte[] bytes, int offset, int length) {
                super.write(bytes, offset, length);
                console.write(bytes, offset, length);
            }
        });
    }

    @After
    public void restoreTheConsole() {
        // Without this, later tests would keep printing into this instance's buffer instead of the
        // console alone.
        System.setOut(console);
    }

    /**
     * Initialization must resolve before binding, and the login policies below need a bound user.
     */
    private void loggedIn() throws InterruptedException {
        resolved(initialize(url));
        bind("mrossi", "2468");
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** The approving party's answer. */
    private int resolve(String approvalId, String decision, String code) throws Exception {
        // Returns only the HTTP status, so tests can assert 200 for an accepted answer and 403 for
        // a refused code; a null code is formatted as the text null inside the quotes.
        return post("resolve_approval", String.format("{\"approval_id\": \"%s\", \"decision\": \"%s\", \"code\": \"%s\"}",
                approvalId, decision, code)).statusCode();
    }

    private static String codeShown(AlertDialog dialog) {
        // Takes the first six-digit run after "Code: " in the dialog message and fails the test if
        // there is none.
        Matcher code = Pattern.compile("Code: (\\d{6})").matcher(message(dialog));
        assertTrue(code.find());
        return code.group(1);
    }

    @Test
    public void otpSentAgainToTheOtherTargetLogsInWithTheCodeFromTheConsole() throws Exception {
        loggedIn();
        Outcome login = login("login_otp");
        AlertDialog targets = awaitDialog("Send the code to");
        assertEquals("[SMS +39 333 1234567, E-mail mario.rossi@example.it]", items(targets));
        // Choosing the first target sends a first code; the neutral button reopens the target
        // list, and choosing the second target sends a new code there.
        shadowOf(targets).clickOnItem(0);
        AlertDialog code = awaitDialog("OTP");
        assertEquals("Code sent to SMS +39 333 1234567 (6 digits)", message(code));
        shadowOf(click(code, DialogInterface.BUTTON_NEUTRAL)).clickOnItem(1);
        code = awaitDialog("OTP");
        assertEquals("Code sent to E-mail mario.rossi@example.it (6 digits)", message(code));

        // The server prints each code it sends; this regex picks the one sent to the e-mail
        // target, which is the code the session now waits for.
        Matcher sent = Pattern.compile("OTP for mrossi by email to mario.rossi@example.it: (\\d{6})").matcher(printed.toString());
        assertTrue(sent.find());
        type(code, sent.group(1));
        assertTrue(((String) resolved(login)).matches("[0-9a-f]{64}"));
    }

    @Test
    public void aPatternWithinTheStepsBoundsLogsIn() throws Exception {
        loggedIn();
        Outcome login = login("login_pattern");
        AlertDialog pattern = awaitDialog("Pattern");
        assertEquals("4 to 9 cells", message(pattern));

        // Five cells lie within the 4 to 9 bound that the dialog states, so the policy accepts
        // them.
        type(pattern, "0,3,6,7,8");
        assertTrue(((String) resolved(login)).matches("[0-9a-f]{64}"));
    }

    @Test
    public void thePlaceholdersFailureIsRecoveredThenItsTokenLogsIn() throws Exception {
        loggedIn();
        Outcome login = login("login_placeholder");
        // An empty token is refused and the session shows its error; that dialog's positive button
        // brings the token prompt back for another try.
        AlertDialog error = after(type(awaitDialog("Bank token"), ""));
        assertEquals("No token was given", message(error));

        type(click(error, DialogInterface.BUTTON_POSITIVE), "K7Q2-9XMA");
        assertTrue(((String) resolved(login)).matches("[0-9a-f]{64}"));
    }

    @Test
    public void mobileApproveWaitsUntilTheApprovalIsAnsweredWithTheCodeShown() throws Exception {
        loggedIn();
        bind("mrossi", "2468");
        Outcome login = login("login_approve");
        AlertDialog waiting = awaitDialog("Mobile approve");
        assertTrue(message(waiting).contains("Sent to robolectric robolectric"));
        // Before the approval is answered, pressing the positive button only shows the waiting
        // dialog again.
        waiting = click(waiting, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Mobile approve", shadowOf(waiting).getTitle());
        // A code other than the one shown is refused with 403 and leaves the approval open, so the
        // next answer with the shown code still succeeds.
        assertEquals(403, resolve("ap-1003", "approve", "000000"));

        assertEquals(200, resolve("ap-1003", "approve", codeShown(waiting)));
        waiting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(((String) resolved(login)).matches("[0-9a-f]{64}"));
    }

    @Test
    public void ticketWaitEndsOnceTheTicketIsResolved() throws Exception {
        loggedIn();
        Outcome transfer = new Outcome();
        module.invokePolicy("transfer_ticket", new WritableNativeMap(), transfer);
        AlertDialog ticket = awaitDialog("Waiting for approval");
        assertEquals("Ticket: ap-1003", message(ticket));
        // The ticket is still pending here, so the button just shows the wait again until the
        // answer below.
        ticket = click(ticket, DialogInterface.BUTTON_POSITIVE);

        assertEquals(200, resolve("ap-1003", "approve", null));
        ticket.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(true, resolved(transfer));
    }

    @Test
    public void formAnswersAreCheckedAndWrongOnesShowTheFormAgain() throws Exception {
        loggedIn();
        Outcome login = login("login_form");
        AlertDialog form = awaitDialog("identity");
        assertTrue(message(form).contains("\"label\":\"Date of birth (YYYY-MM-DD)\""));
        // A wrong postcode makes the form come back with an error object as its message, ready for
        // a second answer.
        form = after(type(form, "{\"birth_date\": \"1971-05-14\", \"postcode\": \"20121\"}"));
        assertTrue(message(form).startsWith("{\"error\":\"Wrong form\""));

        type(form, "{\"birth_date\": \"1971-05-14\", \"postcode\": \"10121\"}");
        assertTrue(((String) resolved(login)).matches("[0-9a-f]{64}"));
    }

    /** Each shows its error in the session, whose retry cancels the login; the expired ticket ends its policy. */
    @Test
    public void aWrongOtpATooShortPatternADeniedApprovalAndAnExpiredTicket() throws Exception {
        // Serves the data with ttl_seconds set to 0 instead of 600, so the transfer policy's
        // ticket has already expired when the wait checks it.
        serve("\"ttl_seconds\": 600", "\"ttl_seconds\": 0");
        loggedIn();

        Outcome login = login("login_otp");
        shadowOf(awaitDialog("Send the code to")).clickOnItem(0);
        AlertDialog error = after(type(awaitDialog("OTP"), "000000"));
        assertEquals("Wrong otp", message(error));
        // The error's positive button retries by showing the prompt again, and that prompt's
        // negative button cancels, which rejects the login as UserCanceled.
        click(error, DialogInterface.BUTTON_POSITIVE).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(AuthenticationErrorCode.UserCanceled, rejected(login));

        login = login("login_pattern");
        error = after(type(awaitDialog("Pattern"), "0,3,6"));
        assertEquals("The pattern needs 4 to 9 cells", message(error));
        click(error, DialogInterface.BUTTON_POSITIVE).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(AuthenticationErrorCode.UserCanceled, rejected(login));

        login = login("login_approve");
        AlertDialog waiting = awaitDialog("Mobile approve");
        // The denied approval's code is kept to show that the retry creates a new approval with a
        // new code.
        String denied = codeShown(waiting);
        assertEquals(200, resolve("ap-1003", "deny", null));
        error = click(waiting, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Approval denied", message(error));
        // Retrying after the denial opens a fresh approval, answered below under its own id.
        waiting = click(error, DialogInterface.BUTTON_POSITIVE);
        assertNotEquals(denied, codeShown(waiting));
        assertEquals(200, resolve("ap-1004", "approve", codeShown(waiting)));
        waiting.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        resolved(login);

        Outcome transfer = new Outcome();
        module.invokePolicy("transfer_ticket", new WritableNativeMap(), transfer);
        awaitDialog("Waiting for approval").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(AuthenticationErrorCode.ApprovalExpired, rejected(transfer));
        assertEquals("Ticket expired", ((com.ts.mobile.sdk.AuthenticationError) transfer.error).getMessage());
    }
}
