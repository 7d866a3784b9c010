/*
 * Holds the update-check answer that Gson fills from the JSON keys given in SerializedName; no
 * code here sets a field, so the getters only return what parsing left.
 */
package com.lannelix.android.common.network.api;

import com.google.gson.annotations.SerializedName;
import com.lannelix.android.common.data.BaseData;

/**
 * Answer of the update check. Status 1 (FCRuntime.NO_VERSION_UPDATE_FLAG) means the client is
 * current; the other fields then stay unset.
 */
public class CheckAppUpdateResult extends BaseData {

    /**
     * A key missing from the JSON leaves its field at the Java default: 0 for the ints, null for
     * the strings.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("version_id")
    private int versionId;

    @SerializedName("version_number")
    private String versionNumber;

    @SerializedName("change_log")
    private String changeLog;

    @SerializedName("download_url")
    private String downloadUrl;

    public int getStatus() {
        return status;
    }

    public int getVersionId() {
        return versionId;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
