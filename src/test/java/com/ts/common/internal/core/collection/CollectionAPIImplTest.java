/*
 * Runs the real collection API from a Dagger-built RootComponent under Robolectric and inspects
 * the JSON of the single result it delivers. Each test first sets the enabled collectors through
 * CollectionAPI's static setter. collect then starts collectAllData and drives the main looper
 * until the result arrives.
 */
package com.ts.common.internal.core.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;

import com.ts.common.FakeAndroidKeyStore;
import com.ts.common.api.core.collection.CollectionAPI;
import com.ts.common.api.core.collection.CollectionResult;
import com.ts.common.internal.di.Dagger2Helper;
import com.ts.common.internal.di.modules.SystemServiceModule;
import com.ts.sdkhost.di.RootComponent;
import com.ts.sdkhost.di.RootModule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CollectionAPIImplTest {

    private Application app;
    private RootComponent component;
    /**
     * Copy-on-write because collect polls isEmpty while the result may be added from another
     * thread.
     */
    private final List<CollectionResult> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Installed before the component is built, so keystore requests made by its objects find
        // the AndroidKeyStore provider.
        FakeAndroidKeyStore.install();
        app = RuntimeEnvironment.getApplication();
        component = Dagger2Helper.buildComponent(RootComponent.class, new RootModule(app), new SystemServiceModule());
    }

    /** Runs the main looper, where the result and Play services' answers are delivered, until the run ends. */
    private JSONObject collect() throws InterruptedException {
        component.collectionAPI().collectAllData(results::add, null);
        // Polls for at most 30 seconds, idling the looper before each 20 ms sleep so that posted
        // work runs.
        for (long end = System.currentTimeMillis() + 30000; results.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle lets any second delivery land, so the size check catches a duplicate result
        // as well as a missing one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0).toJSON();
    }

    private static Set<String> keys(JSONObject object) {
        Set<String> keys = new HashSet<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    @Test
    public void enabledCollectorsRunAndTheLocationLookupIsAwaitedForOneResult() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The mixed-case name lets the test check that the reported name is the hash of its
        // lower-case form.
        shadowOf(AccountManager.get(app)).addAccount(new Account("Alice@Example.com", "com.google"));
        // The setter is static, so this set stays in force for any later test that does not set
        // its own, and each test here sets its own.
        CollectionAPI.setEnabledCollectors(new String[]{"location", "accounts", "owner_details", "device_details"});

        JSONObject data = collect();

        assertEquals(new HashSet<>(List.of("location", "accounts", "owner_details", "device_details")), keys(data));
        // Google Play services is absent: the lookup ends without a fix.
        assertTrue(data.getJSONObject("location").has("enabled"));
        assertFalse(data.getJSONObject("location").has("lat"));
        // The same hash is expected both in the accounts list and as the owner's first email.
        String nameHash = component.encryptor().nhash("alice@example.com");
        JSONObject account = data.getJSONObject("accounts").getJSONArray("accounts").getJSONObject(0);
        assertEquals("com.google", account.getString("type"));
        assertEquals(nameHash, account.getString("name"));
        assertEquals(nameHash, data.getJSONObject("owner_details").getJSONArray("emails").getString(0));
        assertEquals("Android", data.getJSONObject("device_details").getString("os_type"));
    }

    @Test
    public void countryAloneRunsTheLocationCollector() throws Exception {
        CollectionAPI.setEnabledCollectors(new String[]{"country"});

        JSONObject data = collect();

        // The result holds only a location object. Its enabled flag is false here, where no
        // location permission is granted.
        assertEquals(Set.of("location"), keys(data));
        assertFalse(data.getJSONObject("location").getBoolean("enabled"));
    }
}
