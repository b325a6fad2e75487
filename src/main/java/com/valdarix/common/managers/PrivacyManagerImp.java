/*
 * Decides whether to show a privacy consent popup and records the user's answer. showPrivacy
 * stores a weak reference to the context, the delegate and a private preferences file, and every
 * helper depends on those three fields being set first. The popup appears only when the local
 * channel is "cn" and the stored agree flag is false; otherwise the delegate gets onComplete(1,
 * "") at once. On refusal, the first alert either opens a second check alert, when the online
 * config privacy_alert_kind equals 1, or reports onComplete(0, ""). The agree flag is written only
 * on agreement, so a user who refuses is asked again on the next showPrivacy call.
 */
package com.valdarix.common.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.valdarix.common.BaseActivityHelper;
import com.valdarix.common.UserApp;
import com.valdarix.common.permission.Permissions;
import com.valdarix.common.policy.PrivacyDelegate;
import com.valdarix.common.policy.PrivacyHelper;
import com.valdarix.common.policy.ui.CustomBPWindow;
import com.valdarix.common.policy.ui.privacyalert.UserPrivacyAlert;
import com.valdarix.common.policy.ui.privacyalert.UserPrivacyCheckAlert;
import com.valdarix.common.utils.ChannelUtil;
import com.valdarix.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

/**
 * @Description 隐私政策管理器
 */
public class PrivacyManagerImp implements PrivacyManager {
  final static String PrivacyManagerVersion = "1.0.0";

  private PrivacyDelegate mDelegate;

  /**
   * Held weakly, so this manager alone does not keep the context reachable; getContext returns
   * null once it has been collected.
   */
  private WeakReference<Context> mContext = null;

  private static final String TAG = "PrivacyManagerImp";

  /**
   * Assigned only in showPrivacy and holds the "alreadyAgreeFlag" boolean read by getAlreadyAgree.
   */
  private SharedPreferences sharedPreferences;

  @Override
  public void showPrivacy(Context ctx, PrivacyDelegate delegate) {
    mContext = new WeakReference<>(ctx);
    mDelegate = delegate;
    // Must be assigned before isPopAlert runs, because that check reads the agree flag from these
    // preferences.
    sharedPreferences = ctx.getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
    if (isPopAlert())
      startPrivacyAlert();
    else if (mDelegate != null)
      mDelegate.onComplete(1, "");
  }

  /**
   * Reads the same preferences field that showPrivacy assigns, so it needs showPrivacy to have run
   * first.
   */
  public boolean isAgreePrivacy() {
    return getAlreadyAgree();
  }

  private boolean isPopAlert() {
    BaseActivityHelper.isInstallVersion(getContext());
    // The comparison ignores case, so "CN" also counts as the local region.
    boolean isInLocal = "cn".equalsIgnoreCase(ChannelUtil.instance().getChannelLocal());
    boolean isAgree = getAlreadyAgree();
    UserApp.LogD(TAG, "CN地区：" + isInLocal + ",市场需要:true,用户同意:" + isAgree);

    // Example: channel "cn" with the flag still false gives true, and the alert is shown; once the
    // flag is true, the result is false and the delegate completes with 1.
    return isInLocal && !isAgree;
  }

  private boolean getAlreadyAgree() {
    return sharedPreferences.getBoolean("alreadyAgreeFlag", false);
  }

  /**
   * apply writes asynchronously, and from then on isPopAlert returns false for this preferences
   * file.
   */
  private void invalidAlert() {
    sharedPreferences.edit().putBoolean("alreadyAgreeFlag", true).apply();
  }

  /**
   * Only a config value that converts to 1 selects the second alert; any other value, including
   * the default 0, ends a refusal with onComplete(0, "").
   */
  private boolean isShowSecondAlert() {
    return TypeUtil.ObjectToIntDef(
            BaseActivityHelper.getOnlineConfigParams(
                    "privacy_alert_kind"),
            0)
            == 1;
  }

  private void startPrivacyAlert() {
    // Null when the asset cannot be opened or read, which skips the placeholder step and shows the
    // fallback text instead.
    String alertContent = getPrivacyStringFromAsset();
    if (alertContent != null) {
      String permissionDesc = Permissions.getPermissionsDesc();
      UserApp.LogD(TAG, "权限描述:" + permissionDesc);
      // Every occurrence of the marker is replaced with the permission description text.
      alertContent = alertContent.replace("<!--Content-->", permissionDesc);
    }
    UserPrivacyAlert alert =
            new UserPrivacyAlert(
                    getContext(),
                    new CustomBPWindow.ItemClickListener() {
                      @Override
                      public void viewDismiss() {

                      }

                      @Override
                      public boolean itemClick(int index, int requestID) {
                        // requestID 0 is agree: the delegate is told before the flag is stored. -1
                        // is the first refusal tap, which keeps the alert open for its countdown,
                        // and any other value is a refusal.
                        boolean isShowSecondAlert = isShowSecondAlert();
                        if (requestID == 0) {
                          if (mDelegate != null) mDelegate.onComplete(1, "");
                          invalidAlert();
                          BaseActivityHelper.onEvent("DBTPrivacyManager", "agree");
                        } else if (requestID == -1) {
                          BaseActivityHelper.onEvent("DBTPrivacyManager", "disagree_pre");
                          // The delegate is not called on this path, so the caller is still
                          // waiting for a result.
                          return false;
                        } else {
                          UserApp.showToast(
                                  UserApp.curApp(),
                                  "根据相关规定须同意《隐私政策》《服务协议》,我们才能为您服务，我们会保障您的隐私信息安全。若您仍然不同意本隐私和协议，很遗憾我们将无法继续给您提供服务。");
                          BaseActivityHelper.onEvent("DBTPrivacyManager", "disagree");
                          // When the second alert is shown, its own handler makes the delegate
                          // call and not this one.
                          if (isShowSecondAlert) startPrivacyCheckAlert(true);
                          else if (mDelegate != null) mDelegate.onComplete(0, "");
                        }
                        return true;
                      }
                    },
                    new UserPrivacyAlert.AnchorTagClickListener() {
                      @Override
                      public void tagClick(String classcode) {
                        // Matching is by substring, so a tag containing both words opens the
                        // privacy page, and tags matching neither are ignored; the cast needs the
                        // stored context to be an Activity.
                        if (classcode.contains("privacy"))
                          PrivacyHelper.gotoPrivacyPolicyStatic((Activity) getContext());
                        else if (classcode.contains("xieyi"))
                          PrivacyHelper.gotoTermsServiceStatic((Activity) getContext());
                      }
                    },
                    "",
                    "",
                    alertContent == null ? "协议加载不正确" : alertContent,
                    "");
    alert.showPopupWindow();
  }

  /**
   * In the second alert, index 0 is the final decision, with typeIndex 1 meaning agree and any
   * other typeIndex meaning refuse; indexes 1 and 2 open the terms and privacy pages.
   */
  private void startPrivacyCheckAlert(boolean isPopPrivacyAlert) {
    UserPrivacyCheckAlert alert =
            new UserPrivacyCheckAlert(
                    getContext(),
                    new CustomBPWindow.ItemClickListener() {
                      @Override
                      public void viewDismiss() {
                      }

                      @Override
                      public boolean itemClick(int typeIndex, int index) {
                        // Any index other than 0, 1 or 2 returns true without calling the
                        // delegate.
                        boolean ret = true;
                        if (index == 0) {
                          if (typeIndex == 1) {
                            if (mDelegate != null) {
                              mDelegate.onComplete(1, "");
                            }
                            invalidAlert();
                            BaseActivityHelper.onEvent("DBTPrivacyManager", "agree_dlg2");
                          } else {
                            if (mDelegate != null) {
                              mDelegate.onComplete(0, "");
                            }
                            BaseActivityHelper.onEvent("DBTPrivacyManager", "disagree_dlg2");
                          }
                        } else if (index == 1) {
                          PrivacyHelper.gotoTermsServiceStatic((Activity) getContext());
                          // Link taps return false, unlike decision taps, and make no delegate
                          // call.
                          ret = false;
                        } else if (index == 2) {
                          PrivacyHelper.gotoPrivacyPolicyStatic((Activity) getContext());
                          ret = false;
                        }
                        return ret;
                      }
                    },
                    isPopPrivacyAlert);
    alert.showPopupWindow();
  }

  private Context getContext() {
    // Callers use the result directly, so they rely on the context still being alive.
    return mContext.get();
  }

  private String getPrivacyStringFromAsset() {
    String ret = null;
    InputStream inS;
    try {
      inS = getContext().getAssets().open("UserPrivacyContent.txt");
      // On success, getPrivacyString closes the stream through its reader.
      ret = getPrivacyString(inS);
    } catch (IOException e) {

      e.printStackTrace();
    }
    return ret;
  }

  private String getPrivacyString(InputStream stringStream) {
    InputStreamReader rd;
    try {
      rd = new InputStreamReader(stringStream, "UTF-8");
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
      // A null result makes startPrivacyAlert fall back to its default alert text.
      return null;
    }

    StringBuffer sb = new StringBuffer("");
    String str;
    BufferedReader brd = new BufferedReader(rd);
    try {
      while ((str = brd.readLine()) != null) {
        // A newline is appended after every line, including the last, so content "a\nb" becomes
        // "a\nb\n"; readLine also turns "\r\n" endings into "\n".
        sb.append(str).append("\n");
      }
      brd.close();
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    return sb.toString();
  }
}
