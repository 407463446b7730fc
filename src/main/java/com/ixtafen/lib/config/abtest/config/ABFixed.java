package com.ixtafen.lib.config.abtest.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter values fixed for every user (or only for new users) instead of being tested.
 */
public class ABFixed {
    public String desc = "";
    public boolean isOnlyNew = false;
    public Map<String, String> parameterMap = new HashMap<>();
}
