/*
 * Base for the policy alerts: a subclass names a layout, which is inflated as the alert's content;
 * the constructor stores the listener and then sets the window's gravity through configuration.
 */
package com.valdarix.common.policy.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 弹框基类：加载getMainLayoutId()的布局，点击交给ItemClickListener
 */
public abstract class CustomBPWindow extends BasePopUpAlert {

    public interface ItemClickListener {
        void viewDismiss();

        /**
         * @return true to dismiss the alert
         */
        boolean itemClick(int typeIndex, int index);
    }

    protected ItemClickListener mItemClick;

    public CustomBPWindow(Context context, ItemClickListener itemClick) {
        // The context must be an Activity, or this cast throws ClassCastException.
        super((Activity) context);
        mItemClick = itemClick;
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own field initialisers.
        configuration();
    }

    protected abstract int getMainLayoutId();

    @Override
    public View onCreateContentView(Context context) {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied
        // here.
        return LayoutInflater.from(context).inflate(getMainLayoutId(), null);
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE of the alert's activity.
     */
    protected int getOrientation() {
        return getContext().getResources().getConfiguration().orientation;
    }

    protected void configuration() {
        mAlertDialogue.getWindow().setGravity(getGravity());
    }
}
