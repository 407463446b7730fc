// Stand-in for the Flutter engine (old v1 embedding): what a method channel talks through. Calls go
// to the engine and the engine's calls come back to the handler set for the channel.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, MethodCall call);

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
