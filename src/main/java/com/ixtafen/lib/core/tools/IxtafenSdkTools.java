package com.ixtafen.lib.core.tools;

public class IxtafenSdkTools {

    /**
     * The class of that name, or null when it is not in the app.
     */
    public static Class<?> classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
