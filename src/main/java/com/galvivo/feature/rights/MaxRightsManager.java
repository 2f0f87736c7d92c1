/*
 * Process-wide singleton holding the current user's rights as integer codes. addRights replaces
 * the whole list, and hasRight reports whether code 1 is present. getRights returns the live list
 * rather than a copy, so a change made through it is seen by every other user of the instance.
 */
package com.galvivo.feature.rights;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe: 管理权限
 */
public class MaxRightsManager {

    private static MaxRightsManager instance;

    private MaxRightsManager() {
    }

    public static MaxRightsManager getInstance() {
        synchronized (MaxRightsManager.class) {
            if (instance == null) {
                instance = new MaxRightsManager();
            }
        }
        return instance;
    }

    private List<Integer> rights = new ArrayList<>();

    public List<Integer> getRights() {
        return rights;
    }

    public boolean hasRight() {
        // The list starts empty and is never reassigned, so an empty list is the usual "no rights"
        // case and yields false.
        if (null != rights && rights.size() > 0) {
            for (Integer right : rights) {
                if (1 == right) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the rights held with the user's rights that arrived, and a null list is ignored.
     */
    public void addRights(List<Integer> value) {
        if (null != value) {
            rights.clear();
            rights.addAll(value);
        }
    }
}
