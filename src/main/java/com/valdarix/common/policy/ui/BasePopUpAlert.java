/*
 * Wraps an Android Dialog whose content view comes from the subclass through onCreateContentView.
 * The constructor also sets no title, a transparent window background and cancel rules taken from
 * overridable hooks. The owning Activity is held only weakly. Callers show and dismiss the alert
 * through showPopupWindow and dismiss.
 */
package com.valdarix.common.policy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;

public abstract class BasePopUpAlert {

    protected Dialog mAlertDialogue;
    
    protected WeakReference<Activity> mContext;
    
    private OnDismissListener onDismissListener;
    
    public abstract View onCreateContentView(Context context);
    
    public interface OnDismissListener {
    	public void onDismiss();
    }

    /**
     * The hooks getLayoutView, clickBackgroundDismiss and allowBackPress are all called from this
     * constructor, so an override must not depend on state set later in a subclass constructor.
     */
    public BasePopUpAlert(Activity context){
    	mContext = new WeakReference<Activity>(context);
    	
    	mAlertDialogue = new Dialog(context);
    	mAlertDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	mAlertDialogue.setContentView(getLayoutView(context));
    	
    	mAlertDialogue.setCanceledOnTouchOutside(clickBackgroundDismiss());
    	mAlertDialogue.setCancelable(allowBackPress());
    	mAlertDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    
    protected View getLayoutView(Context context) {
    	
    	return onCreateContentView(context);
    }
    
    protected int getGravity() {
    	return Gravity.CENTER;
    }

    protected boolean clickBackgroundDismiss() {
    	return false;
    }

    protected boolean allowBackPress() {
    	return false;
    }
    
    /**
     * The wrapper reads the stored field when the dialog dismisses, so a later call replaces the
     * listener that fires.
     */
    public void setOnDismissListener(final OnDismissListener listener) {
    	onDismissListener = listener;
    	mAlertDialogue.setOnDismissListener(new Dialog.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				onDismissListener.onDismiss();
			}
    	});
    }
    
    protected Activity getContext() {
    	
    	// Returns null once the Activity has been garbage collected.
    	return mContext != null ? mContext.get() : null;
    }
    
    public void dismiss() {
    	if (mAlertDialogue != null) {
    		mAlertDialogue.dismiss();
    	}
    }
    
    public void showPopupWindow() {
		// The isShowing check makes repeated calls to show a no-op while the dialog is visible.
		if(mAlertDialogue != null && !mAlertDialogue.isShowing()) {
			mAlertDialogue.show();
		}
    }
}
