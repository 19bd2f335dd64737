/*
 * Holds two update flags that Gson reads from the JSON keys `UpdateAvailable` and
 * `UpdateRequired`; both are false unless the response sets them.
 */
package com.prineVio.ichframework.model;

import com.google.gson.annotations.SerializedName;

public class AppInfo {

    @SerializedName("UpdateAvailable")
    private boolean isUpdateAvailable;

    @SerializedName("UpdateRequired")
    private boolean isUpdateRequired;


    public boolean isUpdateAvailable() {
        return isUpdateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        isUpdateAvailable = updateAvailable;
    }

    public boolean isUpdateRequired() {
        return isUpdateRequired;
    }

    public void setUpdateRequired(boolean updateRequired) {
        isUpdateRequired = updateRequired;
    }
}
