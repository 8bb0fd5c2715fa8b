/*
 * Robolectric tests of TarsusHostImpl.fidoClientXact. That call has the presenting activity from
 * the client context start FidoCommActivity, which in turn looks for an external FIDO client
 * activity. One test installs no client and expects an Internal rejection. The other grants the
 * FIDO_CLIENT permission, registers a client activity with a matching intent filter, and answers
 * the forwarded request through the shadow activity. It expects the promise to resolve with the
 * returned protocol message. Both tests also check that the FidoClientPresent host info reports
 * what the transaction found.
 */
package com.ts.sdkhost.impl;

import static com.ts.sdkhost.impl.TarsusHostImplTest.outcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.ts.common.FakeAndroidKeyStore;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdk.util.defaults.DefaultUIHandler;
import com.ts.mobile.sdkhost.HostInformationKey;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FidoClientXactTest {

    /**
     * Action that the registered client's filter matches and that the forwarded request must
     * carry.
     */
    private static final String FIDO_OPERATION = "org.fidoalliance.intent.FIDO_OPERATION";

    private TarsusHostImpl host;
    private Activity presenting;
    private Map<String, Object> clientContext;

    @Before
    public void setUp() {
        // Keystore fake installed before the host is built, as in TarsusHostImplTest.
        FakeAndroidKeyStore.install();
        host = TarsusHostImplTest.newHost();
        presenting = Robolectric.buildActivity(Activity.class).setup().get();
        // Ties the client context to the presenting activity, so fidoClientXact launches from it
        // and Robolectric records the started intent.
        clientContext = DefaultUIHandler.createClientContextForPresentingActivity(presenting);
    }

    /**
     * Call only after fidoClientXact. It takes the intent that the presenting activity was asked
     * to start, checks that it targets FidoCommActivity, and runs that activity through setup with
     * the same intent so its own startup logic executes.
     */
    private ActivityController<FidoCommActivity> startFidoActivity() {
        Intent started = shadowOf(presenting).getNextStartedActivity();
        assertEquals(FidoCommActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FidoCommActivity.class, started).setup();
    }

    @Test
    public void rejectsWhenNoFidoClientIsInstalled() throws Exception {
        PromiseFuture<JSONObject, AuthenticationError> promise = host.fidoClientXact(DefaultUIHandler.getInstance(), clientContext, null, new JSONObject("{\"discovery\":true}"));
        // The promise settles only once FidoCommActivity has run.
        startFidoActivity();

        AuthenticationError error = (AuthenticationError) outcome(promise);
        assertEquals(AuthenticationErrorCode.Internal, error.getErrorCode());
        assertTrue(error.getMessage().contains("FIDO_CLIENT"));
        assertEquals("false", host.queryHostInfo(HostInformationKey.FidoClientPresent));
    }

    @Test
    public void installedClientAnswersThroughActivityResult() throws Exception {
        // The permission, an activity entry, and a filter with the FIDO action, the UAF client
        // MIME type and the default category together make the client resolvable.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("org.fidoalliance.uaf.permissions.FIDO_CLIENT");
        ComponentName client = new ComponentName("org.example.uaf", "org.example.uaf.ClientActivity");
        IntentFilter filter = new IntentFilter(FIDO_OPERATION, "application/fido.uaf_client+json");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(client);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(client, filter);

        // The request declares protocol version 1.1.
        PromiseFuture<JSONObject, AuthenticationError> promise = host.fidoClientXact(DefaultUIHandler.getInstance(), clientContext, null,
                new JSONObject("{\"header\":{\"op\":\"Reg\",\"upv\":{\"major\":1,\"minor\":1}}}"));
        ActivityController<FidoCommActivity> activity = startFidoActivity();
        ShadowActivity shadow = shadowOf(activity.get());
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(FIDO_OPERATION, request.getAction());
        // The message extra holds the request as escaped JSON inside a string, and it carries
        // minor version 0 although the request carried 1.
        assertTrue(request.getStringExtra("message").contains("\\\"minor\\\": 0"));

        // uafProtocolMessage holds a JSON array as a string. The promise resolves to the object
        // that, read by getJSONObject("header"), gives op Reg.
        Intent answer = new Intent().putExtra("UAFIntentType", "UAF_OPERATION_RESULT")
                .putExtra("message", "{\"uafProtocolMessage\":\"[{\\\"header\\\":{\\\"op\\\":\\\"Reg\\\"}}]\"}");
        // The result is delivered before the activity is destroyed, so it is handled while the
        // activity is still alive.
        shadow.receiveResult(request, Activity.RESULT_OK, answer);
        activity.destroy();

        assertEquals("Reg", ((JSONObject) outcome(promise)).getJSONObject("header").getString("op"));
        assertEquals("true", host.queryHostInfo(HostInformationKey.FidoClientPresent));
    }
}
