/*
 * Shows a consent dialog with a checkbox, a confirm button and two clickable texts, which report
 * indices 0, 1 and 2 to the ItemClickListener. For confirm, the reported tag is the checkbox state
 * rather than the view id. The content width is capped at 350dp with 25dp side margins, and the
 * height is left to the layout. The width is applied to the dialog window each time it is shown,
 * and the dialog dismisses only when itemClick returns true.
 */
package com.valdarix.common.policy.ui.privacyalert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdarix.common.ct.CtUrlHelper;
import com.valdarix.common.policy.ui.CustomBPWindow;

public class UserPrivacyCheckAlert extends CustomBPWindow {

    static final int MAX_WIDTH_HEIGHT_DP = 350;

    static final float TEXT_WIDTH_RATIO = 0.7769f;
    static final int HEIGHT_MARGIN_HORIZONTAL = 25;
    static final int HEIGHT_MARGIN_VERTICAL = 100;
    static final float CONFIRM_BTN_RATIO = 0.1934f;
    static final float CONFIRM_BTN_WIDTH_RATIO = 0.763f;
	
	private LinearLayout contentView;
	private CheckBox mBox;
	private Button confirmBtn;
	private TextView mTermsView;
	private TextView mPolicyView;

	protected int alertHeight;
	protected int alertWidth;

	
	/**
	 * mBox must already be found by onCreateContentView when super returns; the flag sets only its
	 * initial state.
	 */
	public UserPrivacyCheckAlert(Context context, ItemClickListener itemClick, boolean checked) {

		super(context, itemClick);
		mBox.setChecked(checked);
	}
	
	@Override
	public View onCreateContentView(Context context) {
		View dialogView = super.onCreateContentView(context);

		contentView = dialogView.findViewById(CtUrlHelper.getIdByName("id", "alertBackgroud"));
		mBox = dialogView.findViewById(CtUrlHelper.getIdByName("id", "checkBox"));
		confirmBtn = dialogView.findViewById(CtUrlHelper.getIdByName("id", "alert_confirm"));
		mTermsView = dialogView.findViewById(CtUrlHelper.getIdByName("id", "clickT"));
		mPolicyView = dialogView.findViewById(CtUrlHelper.getIdByName("id", "clickT2"));

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				if (mItemClick != null) {
					bindingClickWithView(view, 0);
				}
			}
		});

		mTermsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (mItemClick != null) {
					bindingClickWithView(view, 1);
				}
			}
		});
		
		mPolicyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				if (mItemClick != null) {
					bindingClickWithView(view, 2);
				}
			}
		});
		
		resetContentViewSize();

		return dialogView;
	}
	
	@Override
	protected void configuration() {
		super.configuration();
		
		resetAlertWindow();
	}
	
	@SuppressLint("NewApi")
	private void resetAlertWindow() {
		
		// Applies alertWidth to the window on every show; the height is unchanged.
		mAlertDialogue.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				Window window = mAlertDialogue.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = alertWidth;
				window.setAttributes(params);
			}
		});
	}
	
	/**
	 * Example at density 3 with a 1080px-wide screen: maxWidth is 1050, and available width is
	 * 1080-150=930, so width is 930. The button is 709 wide and 137 tall. If the Activity is gone,
	 * alertWidth stays 0.
	 */
	private void resetContentViewSize() {
		
		Activity context =  getContext();
		if(context == null) {
			return;
		}
		int maxWidth = UserPrivacyAlert.dip2px(context, UserPrivacyCheckAlert.MAX_WIDTH_HEIGHT_DP);
		// This cast needs contentView's parent to be a RelativeLayout, and the button's parent a
		// LinearLayout.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) (contentView.getLayoutParams());
		final int availableWidth = UserPrivacyAlert.getScreenWidth_static(context)  - (UserPrivacyAlert.dip2px(context, HEIGHT_MARGIN_HORIZONTAL) * 2);
    	p.width = availableWidth >= maxWidth ? maxWidth : availableWidth;
        contentView.setLayoutParams(p);
		
		LinearLayout.LayoutParams layoutp = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
		layoutp.width = (int) (p.width * UserPrivacyCheckAlert.CONFIRM_BTN_WIDTH_RATIO);
        layoutp.height = (int) (layoutp.width * UserPrivacyCheckAlert.CONFIRM_BTN_RATIO);
        confirmBtn.setLayoutParams(layoutp);
		
        // Only the width is recorded, because this alert never sets the content height.
        alertWidth = p.width;
	}
	
	@Override
	protected int getMainLayoutId() {

		return CtUrlHelper.getIdByName("layout", "userprivacycheck_l");
	}

	@Override
	protected boolean allowBackPress() {

		return false;
	}
	
	void bindingClickWithView(View view, int index) {
		
		// The terms and policy texts, at indices 1 and 2, keep their view id as the tag.
		int tag = view.getId();
		// For the confirm button the tag carries the checkbox state (1 checked, 0 unchecked)
		if (index == 0) {
			tag = mBox.isChecked() ? 1 : 0;
		}
		if (mItemClick.itemClick(tag, index)) {
			mItemClick.viewDismiss();
			dismiss();
		}
	}
}
