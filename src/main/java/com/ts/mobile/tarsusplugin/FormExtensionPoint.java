package com.ts.mobile.tarsusplugin;

import com.ts.mobile.sdk.UIFormSession;

import org.json.JSONObject;

/**
 * Extension point that supplies form sessions.
 */
public interface FormExtensionPoint extends ExtensionPointInterface {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "FormExtensionPoint";

    UIFormSession createFormSession(String formId, JSONObject payload);
}
