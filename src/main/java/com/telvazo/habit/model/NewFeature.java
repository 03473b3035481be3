/*
 * Read-only feature entry that Gson fills by field name from the new-feature list.
 */
package com.telvazo.habit.model;

/**
 * 新功能
 */
public class NewFeature {
    private int featureId;
    private String title;

    public int getFeatureId() {
        return featureId;
    }

    public String getTitle() {
        return title;
    }
}
