/*
 * Shows a privacy notice dialog whose body is HTML joined from a header and three optional parts,
 * with every link tap sent to the AnchorTagClickListener along with its URL. The confirm button
 * reports index 0. The first tap on the not-allow text reports -1 and starts a five-second
 * countdown, and later taps report 1. bindingClickWithView dismisses the dialog only when the
 * ItemClickListener returns true. The alert is sized in onCreateContentView from screen metrics,
 * capped at 350dp, and that width is applied to the window each time it is shown.
 */
package com.valdarix.common.policy.ui.privacyalert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdarix.common.ct.CtUrlHelper;
import com.valdarix.common.policy.ui.CustomBPWindow;

public class UserPrivacyAlert extends CustomBPWindow {
    
    static final String TAG = "UserPrivacyAlert";
    
    /**
     * Stays true until the first tap on the not-allow text, so the countdown starts at most once.
     */
    private boolean needReConfirm = true;
    /**
     * Seconds left on the not-allow countdown; the confirm button sets it to -1, which makes
     * pending ticks do nothing.
     */
    private int countDown = 5;
    private TextView notAllowText;
    private AnchorTagClickListener anchorListener;
    
    /**
     * Caps the content width in every orientation, and the height only in landscape.
     */
    static final int MAX_WIDTH_HEIGHT_DP = 350;

    /**
     * Fraction of the content width given to the text view.
     */
    static final float TEXT_WIDTH_RATIO = 0.7769f;
    static final int HEIGHT_MARGIN_HORIZONTAL = 40;
    static final int HEIGHT_MARGIN_VERTICAL = 100;
    /**
     * Button height as a fraction of the button's own width, not of the content.
     */
    static final float CONFIRM_BTN_RATIO = 0.158f;
    static final float CONFIRM_BTN_WIDTH_RATIO = 0.863f;
    
    private TextView mTextV;
    private LinearLayout contentView;
    private Button confirmBtn;
    private ScrollView scrollView;
    
    
    
    protected int alertHeight;
    protected int alertWidth;
    
    /**
     * Alert height in dp divided by 379.
     */
    private double scaleFactor;
    
    public interface AnchorTagClickListener { 
    	void tagClick(String url);
    }

	/**
	 * A null part is replaced by its default: the header becomes a centred h4 title and the other
	 * parts become empty strings. The parts are joined with no separator, so callers supply their
	 * own markup. mTextV must already be assigned by onCreateContentView when super returns.
	 */
	public UserPrivacyAlert(Context context, ItemClickListener itemClick, AnchorTagClickListener listener, String header, String prefixContent, String content,  String extra) {

		super(context, itemClick);

		if (header == null) {
			header = getHeader();
		}
		if (prefixContent == null) {
			prefixContent = getPrefixContent();
		}
		if (content == null) {
			content = getContent();
		}
		if (extra == null) {
			extra = getSuffixContent();
		}

		anchorListener = listener;
		setTextContent(header + prefixContent + content + extra);
	}
	
	
	/**
	 * Uses the default header and empty prefix and suffix around the given content.
	 */
	public UserPrivacyAlert(Context context, ItemClickListener itemClick, AnchorTagClickListener listener, String content) {

		this(context, itemClick, listener, null, null, content, null);
	}


	@Override
	protected int getMainLayoutId() {

		return CtUrlHelper.getIdByName("layout", "userprivacyalert_l");
	}
    
    @Override
    public View onCreateContentView(Context context) {
        
        View dialogView = super.onCreateContentView(context);

		contentView = dialogView.findViewById(CtUrlHelper.getIdByName("id", "alertBackgroud"));
		mTextV = dialogView.findViewById(CtUrlHelper.getIdByName("id", "contentT"));
		confirmBtn = dialogView.findViewById(CtUrlHelper.getIdByName("id", "alert_confirm"));
		notAllowText = dialogView.findViewById(CtUrlHelper.getIdByName("id", "alert_notAllow"));
		scrollView = dialogView.findViewById(CtUrlHelper.getIdByName("id", "scrollV"));
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (mItemClick != null) {
					// Setting -1 stops a running countdown from changing or re-enabling the
					// not-allow text.
					UserPrivacyAlert.this.countDown = -1;
					UserPrivacyAlert.this.bindingClickWithView(view, 0);
				}
			}
		});

		notAllowText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The first tap only starts the countdown and reports index -1. Taps after the
				// text is re-enabled report index 1. needReConfirm is never set back, so the
				// countdown runs once per alert.
				if (needReConfirm) {
					// Shows the starting count, for example "(5)", while the text is disabled.
					final String numberText = "不同意("+countDown+")";
					notAllowText.setText(numberText);
					notAllowText.setEnabled(false);
					if (mHandler != null) {
						mHandler.postDelayed(countDownRunnable, 1000);
					}
					// Index -1 is reported on this first tap before needReConfirm is cleared.
					bindingClickWithView(view, -1);
					needReConfirm = false;
				} else if (mItemClick != null) {
					bindingClickWithView(view, 1);
				}
			}
		});
		
		resetContentViewSize();
        
        return dialogView;
    }

	void setTextContent(String htmlString) {

		mTextV.setText(getClickableHtml(htmlString));
		// LinkMovementMethod is what lets the ClickableSpans on the text receive taps.
		mTextV.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private String getComposedString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getHeader());
		builder.append(getPrefixContent());
		builder.append(getContent());
		builder.append(getSuffixContent());
		return builder.toString();
	}

	private String getHeader() {
		StringBuilder sb = new StringBuilder();
		sb.append("<h4 style=\"text-align:center;\">");
		sb.append("温馨提示");
		sb.append("</h4>");
		return sb.toString();
	}

	private String getPrefixContent() {

		return "";
	}

	private String getContent() {

		return "";
	}

	private String getSuffixContent() {

		return "";
	}

	/**
	 * Adds a ClickableSpan with the same start, end and flags as the anchor's URLSpan, so a tap on
	 * that range can reach anchorListener with the anchor's URL.
	 */
	private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
		int start = clickableHtmlBuilder.getSpanStart(urlSpan);
		int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
		int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View view) {
				if (UserPrivacyAlert.this.anchorListener != null) {
					UserPrivacyAlert.this.anchorListener.tagClick(urlSpan.getURL());
				}
			}
		};
		clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
	}

	@SuppressLint("NewApi")
	private CharSequence getClickableHtml(String originHtml) {

		Spanned spannedHtml = null;

		// API 24 and later use the compact mode; older releases only have the single-argument
		// form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			spannedHtml = Html.fromHtml(originHtml, Html.FROM_HTML_MODE_COMPACT);
		} else {
			spannedHtml = Html.fromHtml(originHtml);
		}

		SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
		// Collects the URLSpans produced by the anchor tags across the whole converted text.
		URLSpan[] urlSpans = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
		for (final URLSpan span : urlSpans) {
			setLinkClickable(clickableHtmlBuilder, span);
		}
		return clickableHtmlBuilder;
	}

	/**
	 * The no-argument Handler posts to the Looper of the thread that builds the alert.
	 */
	final Handler mHandler = new Handler();

	// Ticks the "not allow" countdown once per second and re-enables the text when it reaches zero
	Runnable countDownRunnable = new Runnable() {

		@Override
		public void run() {
			// Trace: the first tap shows (5). Later ticks show 4, 3, 2 and 1 one second apart. At
			// 0 the label loses its count, turns grey and is enabled, and nothing is reposted.
			if (countDown != -1) {
				countDown--;
				String count = "不同意(" + countDown + ")";
				if (countDown <= 0) {
					notAllowText.setText("不同意");
					notAllowText.setTextColor(Color.parseColor("#666666"));
					notAllowText.setEnabled(true);
				} else {
					notAllowText.setText(count);
					mHandler.postDelayed(this, 1000);
				}
			}
		}
	};
	
	/**
	 * Example in portrait, density 2, screen 1080x1920: maxWidth is 700, and available width is
	 * 1080-160=920, so width is 700. Height is 1920-400=1520. Text width is 543, and the button is
	 * 604 wide and 95 tall. If the Activity is gone, nothing is sized and alertWidth keeps 0.
	 */
	private void resetContentViewSize() {
		
		Activity context =  getContext();
		if(context == null) {
			return;
		}
		int maxWidth = dip2px(context, UserPrivacyAlert.MAX_WIDTH_HEIGHT_DP);
		// These casts need contentView to sit in a RelativeLayout and confirmBtn to sit in a
		// LinearLayout.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) (contentView.getLayoutParams());
		final int availableWidth = getScreenWidth_static(context) - (dip2px(context, HEIGHT_MARGIN_HORIZONTAL) * 2);
    	p.width = availableWidth >= maxWidth ? maxWidth : availableWidth;
    	
    	// Portrait subtracts the 100dp vertical margins and has no cap. Landscape subtracts the
    	// 40dp margins and caps at maxWidth.
    	if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {

			final int availableHeight = getScreenHeight_static(context) - (dip2px(context, HEIGHT_MARGIN_VERTICAL) * 2);
			p.height = availableHeight;

		} else {

			final int availableHeight = getScreenHeight_static(context) - (dip2px(context, HEIGHT_MARGIN_HORIZONTAL) * 2);
			p.height = availableHeight >= maxWidth ? maxWidth : availableHeight;
		}

		contentView.setLayoutParams(p);
     
		
        ViewGroup.LayoutParams layoutp = mTextV.getLayoutParams();
        layoutp.width = (int) (p.width * TEXT_WIDTH_RATIO);
		mTextV.setLayoutParams(layoutp);
		
		LinearLayout.LayoutParams buttonp = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
        buttonp.width = (int) (p.width * CONFIRM_BTN_WIDTH_RATIO);
        buttonp.height = (int) (buttonp.width * CONFIRM_BTN_RATIO);
        confirmBtn.setLayoutParams(buttonp);
		
        alertHeight = p.height;
        // The show listener reads alertWidth, so an override of afterLayoutAlertContent should
        // still record the width.
        afterLayoutAlertContent(p.width, p.height);
        
        setScaleFactor(alertHeight);
	}
	
	protected void afterLayoutAlertContent(int width, int height) {
		this.alertWidth = width;
		this.alertHeight = height;
	}
	
	private void setScaleFactor(int height) {
		
		// Example: 1520px at density 2 is 760dp, and 760/379 gives a factor of about 2.005.
		scaleFactor = px2dip(getContext(), height) * 1.0 / 379.0;
		afterLayoutWithScaleFactor((float) scaleFactor);
	}
	
	protected void afterLayoutWithScaleFactor(float factor) {
		
	}
	
	@Override
	protected void configuration() {
		super.configuration();
		
		resetAlertWindow();
	}
	
	@SuppressLint("NewApi")
	private void resetAlertWindow() {
		
		// Sets the window width to alertWidth each time the dialog is shown; the window height is
		// left unchanged.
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
	
	void bindingClickWithView(View view, int index) {
		// Reports the tapped view's id and the index. If itemClick returns false, the dialog stays
		// open.
		if (mItemClick.itemClick(view.getId(), index)) {
			mItemClick.viewDismiss();
			dismiss();
		}
	}
	
	@Override
	protected boolean allowBackPress() {
		
		return false;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public static int getScreenWidth_static(Context context) {
		
		// Both screen helpers return the raw pixel size from the resources' DisplayMetrics.
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return displayMetrics.widthPixels;
	}
	
	public static int getScreenHeight_static(Context context) {
		
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return displayMetrics.heightPixels;
	}
	
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest; for example, 350dp at density 2.75 gives
		// 962.5+0.5, which becomes 963.
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Uses the same round-to-nearest step in the opposite direction.
		return (int) (pxValue / scale + 0.5f);
	}
	
}
