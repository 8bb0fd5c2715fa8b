// Stand-in for React Native's ReactContext: an android Context over the application that knows the
// current activity, keeps the activity event listeners, and sends JavaScript module calls (such as
// emitted device events) to the JavaScript side, here whatever JSCallHandler is set.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** The JavaScript side: receives each call made on a JavaScript module. */
    public interface JSCallHandler {
        void onJSCall(String module, String method, Object[] args);
    }

    private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private volatile Activity mCurrentActivity;
    private volatile JSCallHandler mJSCallHandler;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public void setJSCallHandler(JSCallHandler handler) {
        mJSCallHandler = handler;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    JSCallHandler handler = mJSCallHandler;
                    if (handler != null) {
                        handler.onJSCall(jsInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args);
                    }
                    return null;
                });
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : new ArrayList<>(mActivityEventListeners)) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
