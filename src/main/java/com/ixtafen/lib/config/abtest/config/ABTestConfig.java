package com.ixtafen.lib.config.abtest.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The online A/B test definition (key "ABTest"): the most tests a user may be in at once, the
 * events to tag with the user's plans, fixed values and the tests.
 */
public class ABTestConfig {
    /**
     * One test at a time by default, so tests never mix their effects.
     */
    public int maxABSize = 1;
    public List<String> listenEvent = new ArrayList<>();
    public Map<String, ABFixed> fixed = new HashMap<>();
    public List<ABConfig> abList = new ArrayList<>();

    public ABConfig findTest(String name) {
        for (ABConfig config : abList) {
            if (config != null && config.name != null && config.name.equals(name)) {
                return config;
            }
        }
        return null;
    }

    public ABFixed getFixed(String name) {
        return fixed.get(name);
    }
}
