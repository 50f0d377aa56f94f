// Stand-in for the Flutter engine's io.flutter.app.FlutterApplication (not served): a plain Application.
// The real one starts the native Flutter loader in onCreate; there is no engine here, so it does nothing more.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
