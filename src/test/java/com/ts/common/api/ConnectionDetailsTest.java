/*
 * Checks the endPoint that SDKBase.ConnectionDetails builds from its five arguments, and checks
 * that an empty first argument is refused with IllegalArgumentException.
 */
package com.ts.common.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionDetailsTest {

    @Test
    public void endPointTakesTheChosenSchemesPortAndThePrefix() {
        // With a null last argument the endpoint is https on 443, even though the fourth argument
        // is empty. true takes the fourth argument as the port and false the third, with 80 when
        // that is null. A null or empty second argument adds no path.
        assertEquals("https://auth.example:443/api",
                new SDKBase.ConnectionDetails("auth.example", "api", "8080", "", null).endPoint);
        assertEquals("https://auth.example:8443",
                new SDKBase.ConnectionDetails("auth.example", null, "8080", "8443", true).endPoint);
        assertEquals("http://auth.example:8080/api",
                new SDKBase.ConnectionDetails("auth.example", "api", "8080", "8443", false).endPoint);
        assertEquals("http://auth.example:80",
                new SDKBase.ConnectionDetails("auth.example", "", null, null, false).endPoint);
    }

    @Test(expected = IllegalArgumentException.class)
    public void emptyUriIsRefused() {
        new SDKBase.ConnectionDetails("", "api", null, null, null);
    }
}
