// Stand-in for React Native's ViewManager (no views are rendered here; the packages list none).
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
