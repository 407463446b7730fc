package com.ixtafen.lib.config.abtest.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One A/B test: its name, who may join (appVer with isOnlyNew / isOnlyEqualVer, ctrl) and its
 * plans ("data").
 */
public class ABConfig {
    public String name;
    public String desc = "";
    public ABCtrl ctrl;
    public boolean isOnlyNew = false;
    public boolean isOnlyEqualVer = false;
    public int appVer = 0;
    public boolean ignoreGetHistory = false;
    private List<ABPlan> data = new ArrayList<>();

    /**
     * Fills in what a parsed config may lack: a null plan list, null plans and null parameter
     * maps become empty ones.
     */
    public void init() {
        if (desc == null) desc = "";
        if (data == null) data = new ArrayList<>();
        Iterator<ABPlan> iterator = data.iterator();
        while (iterator.hasNext()) {
            ABPlan plan = iterator.next();
            if (plan == null) {
                iterator.remove();
            } else if (plan.parameter == null) {
                plan.parameter = new HashMap<>();
            }
        }
    }

    /**
     * A test is usable when it has a name and at least one plan, no plan has a negative weight,
     * and the weights add up to more than 0 (so a plan can always be drawn).
     */
    public boolean check() {
        if (name == null || name.isEmpty() || data == null || data.isEmpty()) {
            return false;
        }
        int total = 0;
        for (ABPlan plan : data) {
            if (plan.weight < 0) return false;
            total += plan.weight;
        }
        return total > 0;
    }

    public List<ABPlan> getData() {
        return data;
    }

    public void setData(List<ABPlan> data) {
        this.data = data;
    }
}
