/*
 * Mutable holder of the name, content, tip and state that a ServiceImp returns from onGetStatus
 * for the debug console to show.
 */
package com.ixtafen.lib.console.info;

/**
 * State of a console service. state: 0 none, 1 ok, 2 error, 3 not needed, 4 warning.
 */
public class ServiceStatus {
    private String name;
    private String content;
    private String tip;
    /**
     * Starts at 0, so a status whose state is never set reads as none; the strings start null.
     */
    private int state = 0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
