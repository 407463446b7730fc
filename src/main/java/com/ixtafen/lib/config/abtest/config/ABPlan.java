package com.ixtafen.lib.config.abtest.config;

import java.util.HashMap;
import java.util.Map;

/**
 * One plan of a test: its share of users (weight) and the parameter values it sets.
 */
public class ABPlan {
    public int weight = 0;
    public Map<String, String> parameter = new HashMap<>();
}
