package com.ixtafen.lib.config.abtest.config;

/**
 * Extra conditions of a test beyond the version checks in ABConfig. The online format of this
 * build defines none, so a ctrl object given online always passes.
 */
public class ABCtrl {

    public boolean check() {
        return true;
    }
}
