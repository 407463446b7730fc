// Stand-in for the Flutter engine (old v1 embedding): the engine's view. The game's drawing and
// solving run in the engine, which is not part of this project; this view computes no game. It
// shows a plain placeholder (the background gradient it was given), reports its first frame after
// its first layout or draw, and answers the channel calls as the engine reports them, on the main
// thread: "init" and "replay" with "didLoaded"; "complete" with "didComplete" then
// "didCompleteAnimation"; "snapshot" {path, width, height} by writing a PNG of the view at that
// path, then "didSnapshot"; "changeBackground" {gradientType, bgColors} by repainting;
// "testSvg" with "testSvgResult" false, as it cannot read the data.
package io.flutter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Unlike the engine's FlutterView, a SurfaceView that the Dart engine renders into, this is a
 * plain View that paints only a gradient and answers channel calls in Java.
 */
public class FlutterView extends View implements BinaryMessenger {

    public interface FirstFrameListener {
        void onFirstFrame();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final List<FirstFrameListener> firstFrameListeners = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint();
    private boolean firstFrameReported = false;
    private boolean radial = false;
    private int[] colors = {Color.BLACK, Color.BLACK};

    public FlutterView(Context context) {
        super(context);
    }

    public void addFirstFrameListener(FirstFrameListener listener) {
        firstFrameListeners.add(listener);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        // No Dart code is reached here. Because the answer is posted, a reply comes only after the
        // caller's invokeMethod has returned, never during it.
        mainHandler.post(() -> answer(channel, call));
    }

    private void answer(String channel, MethodCall call) {
        switch (call.method) {
            case "init":
                setBackground((Map<?, ?>) call.arguments);
                reply(channel, "didLoaded", null);
                break;
            case "replay":
                reply(channel, "didLoaded", null);
                break;
            case "complete":
                reply(channel, "didComplete", null);
                reply(channel, "didCompleteAnimation", null);
                break;
            case "snapshot":
                Map<?, ?> args = (Map<?, ?>) call.arguments;
                snapshot((String) args.get("path"), ((Number) args.get("width")).intValue(), ((Number) args.get("height")).intValue());
                reply(channel, "didSnapshot", null);
                break;
            case "changeBackground":
                setBackground((Map<?, ?>) call.arguments);
                break;
            case "testSvg":
                reply(channel, "testSvgResult", false);
                break;
            default:
                break;
        }
    }

    private void reply(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return;
        }
        // The engine would carry whatever the handler reports back to the Dart caller, but this
        // stub ignores both success and notImplemented.
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void notImplemented() {
            }
        });
    }

    private void setBackground(Map<?, ?> args) {
        radial = "radial".equals(args.get("gradientType"));
        List<?> list = (List<?>) args.get("bgColors");
        int[] newColors = new int[Math.max(2, list.size())];
        for (int i = 0; i < newColors.length; i++) {
            newColors[i] = ((Number) list.get(Math.min(i, list.size() - 1))).intValue();
        }
        colors = newColors;
        invalidate();
    }

    private void snapshot(String path, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawPlaceholder(new Canvas(bitmap), width, height);
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("FlutterView", "snapshot not written: " + path, e);
        }
        bitmap.recycle();
    }

    private void drawPlaceholder(Canvas canvas, int width, int height) {
        if (radial) {
            paint.setShader(new RadialGradient(width / 2f, height / 2f, Math.max(1f, Math.max(width, height) / 2f), colors, null, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(new LinearGradient(0, 0, 0, Math.max(1, height), colors, null, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(0, 0, width, height, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        reportFirstFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPlaceholder(canvas, getWidth(), getHeight());
        reportFirstFrame();
    }

    private void reportFirstFrame() {
        if (firstFrameReported) {
            return;
        }
        firstFrameReported = true;
        mainHandler.post(() -> {
            for (FirstFrameListener listener : firstFrameListeners) {
                listener.onFirstFrame();
            }
        });
    }
}
