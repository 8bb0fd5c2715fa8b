package com.ts.mobile.tarsusplugin;

/**
 * The result of provisioning a TOTP generator.
 */
public interface TotpProvisionOutput {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TotpProvisionOutput";
}
