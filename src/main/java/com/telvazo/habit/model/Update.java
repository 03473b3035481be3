/*
 * Read-only answer of the update check, filled by Gson by field name; the request sends the
 * installed versionCode, and this object carries the server's version fields.
 */
package com.telvazo.habit.model;

/**
 * 新版本信息
 */
public class Update {
    private int versionCode;
    private String versionName;
    private String versionText;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionText() {
        return versionText;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
