// Stand-in for React Native's ActivityEventListener: told of the activity results the current
// ReactActivity receives.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
