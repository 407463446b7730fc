package com.ixtafen.lib.console.imp;

/**
 * A console switch: onGet gives its state, onChange is called when the user flips it.
 */
public interface SwitchCallback {
    void onChange(boolean isOpen);

    boolean onGet();
}
