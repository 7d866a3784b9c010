/*
 * Fills fields marked with @ViewId by looking up each annotated id in an activity, dialog or view
 * and assigning the found view by reflection. The public overloads differ only in container type
 * and rethrow any failure from the lookup as a RuntimeException.
 */
package com.lannelix.android.common.annotaion;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.ReflectUtils;

import java.lang.reflect.Field;

public class Injector
{
    public static void inject(Object obj, Activity activity)
    {
        try
        {
            injectView(obj, activity);
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public static void inject(Object obj, Dialog dialog)
    {
        try
        {
            injectView(obj, dialog);
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public static void inject(Object obj, View view)
    {
        try
        {
            injectView(obj, view);
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private static void injectView(Object receiver, Object contanier) throws Exception
    {
        for (Field field : ReflectUtils.getFields(receiver.getClass()))
        {
            ViewId viewId = field.getAnnotation(ViewId.class);
            // Fields without the annotation are skipped, so only @ViewId fields are ever written.
            if (viewId == null)
            {
                continue;
            }
            View view = null;
            // Activity is tested before View and Dialog; a container of any other type yields no
            // view.
            if (contanier instanceof Activity)
            {
                view = ((Activity) contanier).findViewById(viewId.value());
            } else if (contanier instanceof View)
            {
                view = ((View) contanier).findViewById(viewId.value());
            } else if (contanier instanceof Dialog)
            {
                view = ((Dialog) contanier).findViewById(viewId.value());
            }
            // An id absent from the container leaves the field at its current value rather than
            // setting it to null.
            if (view != null)
            {
                try
                {
                    field.setAccessible(true);
                    field.set(receiver, view);
                } catch (Exception e)
                {
                    // A failed assignment, such as a field whose type cannot hold the found view,
                    // is logged and the remaining fields are still processed.
                    FCLog.e("Injector", e);
                }
            }
        }
    }
}
