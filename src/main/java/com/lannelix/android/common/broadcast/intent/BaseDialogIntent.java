/*
 * Wraps a broadcast intent that carries two extras: the fully qualified name of a dialog fragment
 * class and the hash code of the component that owns the dialog. The protected constructor writes
 * both extras onto wrappedIntent from BroadcastIntent. The receiving side rebuilds the object from
 * a received Intent and calls match, which is true only when both the class name and the hash
 * agree.
 */
package com.lannelix.android.common.broadcast.intent;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.broadcast.BroadcastIntent;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;

public class BaseDialogIntent extends BroadcastIntent
{
    /**
     * Extra key for the dialog class name; the component hash uses the literal key
     * "component_hash" instead.
     */
    private static final String BUNDLE_DIALOG_CLASS = "BUNDLE_DIALOG_CLASS";

    public BaseDialogIntent(Intent originIntent)
    {
        super(originIntent);
    }

    protected <T extends FCDialogFragment> BaseDialogIntent(String action,
                                         int componentHash,
                                         Class<T> clazz)
    {
        super(action);
        setDialogClass(clazz);
        setComponentHash(componentHash);
    }

    private <T extends FCDialogFragment> String classToString(Class<T> clazz)
    {
        return clazz.getName();
    }

    private int getComponentHash()
    {
        // Yields 0 when the intent has no "component_hash" extra.
        return wrappedIntent.getIntExtra("component_hash", 0);
    }

    private String getDialogClass()
    {
        return wrappedIntent.getStringExtra(BUNDLE_DIALOG_CLASS);
    }

    private <T extends FCDialogFragment> boolean innerMath(Object instance, Class<T> matchClazz)
    {
        // isDialog runs first, so the hash is compared only after the class name matches; e.g. a
        // fragment whose hashCode() is 12345 matches only an intent built with 12345 and the same
        // dialog class.
        return isDialog(matchClazz) && instance.hashCode() == getComponentHash();
    }

    private <T extends FCDialogFragment> boolean isDialog(Class<T> clazz)
    {
        // When the class extra is absent, getDialogClass returns null and equals gives false, so
        // such an intent never matches.
        return classToString(clazz).equals(getDialogClass());
    }

    private void setComponentHash(int code)
    {
        wrappedIntent.putExtra("component_hash", code);
    }

    private <T extends FCDialogFragment> void setDialogClass(Class<T> clazz)
    {
        wrappedIntent.putExtra(BUNDLE_DIALOG_CLASS, classToString(clazz));
    }


    /**
     * The two overloads restrict callers to an FCActivity or a support Fragment, though both share
     * the same comparison.
     */
    public <T extends FCDialogFragment> boolean match(FCActivity component, Class<T> matchClazz)
    {
        return innerMath(component, matchClazz);
    }

    public <T extends FCDialogFragment> boolean match(Fragment component, Class<T> matchClazz)
    {
        return innerMath(component, matchClazz);
    }
}
