package com.ixtafen.lib.config.abtest.info;

/**
 * A v2 history record: the plan position and the single value it gave.
 */
public class ABValueInfoOld {
    public int position;
    public String value;
}
