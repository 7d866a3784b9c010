/*
 * Declares activity navigation in three groups, skipActivity, showActivity and
 * showActivityForResult, each taking a target class, a class plus a Bundle, or a ready Intent; the
 * last group also takes a request code.
 */
package com.pelsalio.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Skip Activity 块
 */
public interface I_skipAty {

    void  skipActivity(final Activity aty,Class<?> cls);
    void  skipActivity(final Activity aty,Class<?> cls,Bundle bundle);
    void  skipActivity(final Activity aty,Intent it);

    void  showActivity(Activity aty,Class<?> cls);
    void  showActivity(Activity aty,Class<?> cls,Bundle bundle);
    void  showActivity(Activity aty, Intent it);

    void showActivityForResult(Activity aty,Class<?> cls,int requestCode);
    void showActivityForResult(Activity aty,Class<?> cls,Bundle bundle,int requestCode);
    void showActivityForResult(Activity aty, Intent it, int requestCode);

}
