package com.ixtafen.lib.console.info;

import com.ixtafen.lib.console.imp.SwitchCallback;

/**
 * A named console switch.
 */
public class SwitchInfo {
    public String name;
    public SwitchCallback callback;
}
