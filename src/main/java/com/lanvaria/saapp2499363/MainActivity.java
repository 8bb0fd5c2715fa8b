package com.lanvaria.saapp2499363;

import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript.
   * This is used to schedule rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    // Must equal the component name registered with AppRegistry on the JavaScript side.
    return "SA2";
  }

@Override
protected void onCreate(Bundle savedInstanceState) {
    // Shown before super.onCreate so the splash is up before React starts loading.
    SplashScreen.show(this);
    super.onCreate(savedInstanceState);
    // block screenshots and screen recording of the app content
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
}
}
