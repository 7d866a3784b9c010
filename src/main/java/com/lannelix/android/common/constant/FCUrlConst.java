/*
 * Builds server URLs from a subclass-provided host and port. The root is the http scheme plus the
 * host, then "/android" and the app identity from FCAppConfig are appended.
 */
package com.lannelix.android.common.constant;

import com.lannelix.android.common.FCAppConfig;

public abstract class FCUrlConst
{
    public static final String HTTP_PROTOCOL = "http://";

    private String getCourseSetPrefix()
    {
        return getPrefix() + "/" + FCAppConfig.getInstance().getAppIndentity();
    }

    private String getPrefix()
    {
        return getServerRootUrl() + "/android";
    }

    public String getServerRootUrl()
    {
        return getPort() == 80
                ? HTTP_PROTOCOL + getHost()
                : HTTP_PROTOCOL + getHost() + ":" + getPort();
    }

    public String getVersionInfoUrl()
    {
        return getCourseSetPrefix() + "/versions";
    }

    protected abstract String getHost();

    protected abstract int getPort();
}
