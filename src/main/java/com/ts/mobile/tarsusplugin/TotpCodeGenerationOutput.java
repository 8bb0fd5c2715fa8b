package com.ts.mobile.tarsusplugin;

/**
 * The result of one TOTP code generation.
 */
public interface TotpCodeGenerationOutput {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TotpCodeGenerationOutput";

    /**
     * The code generated, as the TOTP generation session shows it.
     */
    String getCode();
}
