// Stand-in for the Flutter engine (old v1 embedding): creates the engine's view.
package io.flutter.facade;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import io.flutter.view.FlutterView;

public final class Flutter {
    public static FlutterView createView(Activity activity, Lifecycle lifecycle, String initialRoute) {
        return new FlutterView(activity);
    }
}
