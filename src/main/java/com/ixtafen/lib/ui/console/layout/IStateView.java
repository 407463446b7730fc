package com.ixtafen.lib.ui.console.layout;

/**
 * A console view with a state; its message is shown when it is tapped.
 */
public interface IStateView {
    String getMsg();
}
