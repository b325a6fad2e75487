/*
 * Converts between pixels and dip with the display density, rounding by adding 0.5: at density 2,
 * 15 px gives 8 dip.
 */
package com.valdarix.common.utils;

import android.content.Context;

public class CommonUtil {

    public static int px2dip(Context ctx, int px) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    public static int dip2px(Context ctx, int dip) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
