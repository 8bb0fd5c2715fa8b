// Stand-in for React Native's JavaScriptModule: marks an interface whose calls go to the JavaScript
// side (see ReactContext.getJSModule).
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
