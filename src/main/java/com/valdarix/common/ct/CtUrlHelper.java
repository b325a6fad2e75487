package com.valdarix.common.ct;

import android.content.Context;

import com.valdarix.common.UserApp;

public class CtUrlHelper {

    /**
     * The id of the resource of that type and name in the app's package; 0 when there is none.
     */
    public static int getIdByName(String type, String name) {
        Context ctx = UserApp.curApp();
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
