package com.ts.mobile.tarsusplugin;

/**
 * Extension point that creates TOTP drivers for one TOTP type.
 */
public interface TotpVaultBasedExtensionPoint extends ExtensionPointInterface {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TotpVaultBasedExtensionPoint";

    TotpDriver create(String name, String data);

    String getTotpTypeName();
}
