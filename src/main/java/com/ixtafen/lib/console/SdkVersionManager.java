package com.ixtafen.lib.console;

import java.lang.reflect.Method;

/**
 * Reads the version of a linked library through one of its static methods.
 */
public class SdkVersionManager {

    /**
     * The String the static no-argument method returns, or null when the class or method is
     * missing.
     */
    public static String getSdkVersionByMethod(String className, String methodName) {
        try {
            Method method = Class.forName(className).getMethod(methodName);
            Object value = method.invoke(null);
            return value == null ? null : value.toString();
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
