/*
 * Holds a lazily built set of activity classes and reports whether an activity is an instance of
 * any of them. getInstance creates the object and fills the set before returning it.
 */
package com.lannelix.android.common.theme;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class FCThemeConfig
{
    private Set<Class<?>> dayThemeOnlyActivities;
    private static FCThemeConfig instance;

    private void buildConfig(Set<Class<?>> result)
    {
    }

    private void buildConfig()
    {
        dayThemeOnlyActivities = new HashSet<Class<?>>();
        buildConfig(dayThemeOnlyActivities);
    }

    public static FCThemeConfig getInstance()
    {
        if (instance == null)
        {
            instance = new FCThemeConfig();
            instance.buildConfig();
        }
        return instance;
    }

    public boolean isDayThemeOnly(Activity activity)
    {
        for (Class<?> clazz : dayThemeOnlyActivities)
        {
            // isAssignableFrom also matches subclasses, so listing a base activity class covers
            // every activity derived from it.
            if (clazz.isAssignableFrom(activity.getClass()))
            {
                return true;
            }
        }
        return false;
    }
}
