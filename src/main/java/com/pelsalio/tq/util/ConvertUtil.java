package com.pelsalio.tq.util;

import android.content.Context;

public class ConvertUtil {

    /**
     * dp to whole pixels of this screen, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
