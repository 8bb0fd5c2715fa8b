/*
 * Declares how a plugin builds sessions for placeholder authenticators: from a session ID, display
 * texts, a style hint and authenticator data, with sessions that collect PlaceholderInputResponse
 * input.
 */
package com.ts.mobile.tarsusplugin;

import com.ts.mobile.sdk.PlaceholderInputResponse;
import com.ts.mobile.sdk.UIAuthenticatorSession;

/**
 * Extension point that supplies placeholder authenticator sessions.
 */
public interface PlaceholderExtensionPoint extends ExtensionPointInterface {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "PlaceholderExtensionPoint";

    UIAuthenticatorSession<PlaceholderInputResponse> createPlaceholderAuthSession(String sessionId, String title, String subtitle,
                                                                                  String message, String styleHint, String authenticatorData);
}
