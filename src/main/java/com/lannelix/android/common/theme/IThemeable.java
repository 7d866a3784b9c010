/*
 * Contract for components that apply a theme through a ThemePlugin.
 */
package com.lannelix.android.common.theme;

public interface IThemeable
{
    public abstract void applyTheme();

    public abstract ThemePlugin getThemePlugin();

    public abstract boolean isThemeEnable();
}
