package com.ixtafen.lib.config.abtest.info;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's record of one test: the plan drawn (position), whether the user is really in the
 * test (isValid) and the parameter values it gives.
 */
public class ABValueInfo {
    public String name;
    public String desc;
    public int position = -1;
    public boolean isValid = false;
    public Map<String, String> parameterMap = new HashMap<>();

    public ABValueInfo(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * One "\t【参数】key=value" line per parameter.
     */
    public String toParameterString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
            builder.append("\t【参数】").append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        return builder.toString();
    }
}
