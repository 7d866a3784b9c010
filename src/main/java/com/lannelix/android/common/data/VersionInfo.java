/*
 * Holds the result of a version check, meaning a change log, current and minimum version strings,
 * a URL and two flags, each exposed by a plain getter and setter. It inherits JSON serialization
 * and an always-true isValid from BaseData.
 */
package com.lannelix.android.common.data;

public class VersionInfo extends BaseData
{
    private String changeLog;
    private String currentVersion;
    private String minVersion;
    private String url;
    /**
     * Defaults mean an object whose flags were never set reports no new version and a supported
     * client, while the string fields stay null until set.
     */
    private boolean hasNewVersion = false;
    private boolean isSupported = true;

    public String getChangeLog()
    {
        return changeLog;
    }

    public String getCurrentVersion()
    {
        return currentVersion;
    }

    public String getMinVersion()
    {
        return minVersion;
    }

    public String getUrl()
    {
        return url;
    }

    public boolean hasNewVersion()
    {
        return hasNewVersion;
    }

    public boolean isSupported()
    {
        return isSupported;
    }

    public void setChangeLog(String changeLog)
    {
        this.changeLog = changeLog;
    }

    public void setCurrentVersion(String currentVersion)
    {
        this.currentVersion = currentVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion)
    {
        this.hasNewVersion = hasNewVersion;
    }

    public void setMinVersion(String minVersion)
    {
        this.minVersion = minVersion;
    }

    public void setSupported(boolean isSupported)
    {
        this.isSupported = isSupported;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
