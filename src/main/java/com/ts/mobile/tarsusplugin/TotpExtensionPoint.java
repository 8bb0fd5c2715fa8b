package com.ts.mobile.tarsusplugin;

/**
 * Extension point that creates TOTP drivers for one TOTP type.
 */
public interface TotpExtensionPoint extends ExtensionPointInterface {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TotpExtensionPoint";

    TotpDriver create(String name, String data);

    String getTotpTypeName();
}
