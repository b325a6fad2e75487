/*
 * Shows a full-width dialog that cannot be cancelled and that asks the user to accept the policy
 * and terms. It is skipped once the preference "DBTPolicyIsShow" holds "1". Layout, style and view
 * ids are looked up by name through CtUrlHelper. The instance is the click listener for two
 * underlined links and the accept button. Acceptance is saved only when an accept listener is set,
 * so setAcceptListener should be called before the user can accept.
 */
package com.valdarix.common.policy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valdarix.common.UserApp;
import com.valdarix.common.ct.CtUrlHelper;
import com.valdarix.common.utils.SharedPreferencesUtil;

public class DBTPolicy implements View.OnClickListener{
    /**
     * Null until showPolocyDilog builds the dialog, and onClick ignores all clicks while it is
     * null.
     */
    private Dialog selectDialog;
    private DBTPolicyAcceptListener acceptListener;

    public interface DBTPolicyAcceptListener{
        void accept();
    }

    /**
     * "1" means accepted; a missing value defaults to "0" and counts as not shown.
     */
    public boolean checkPolicyIsShowed(Context activity) {
        return "1".equals(SharedPreferencesUtil.getString(activity, "DBTPolicyIsShow", "0"));
    }
    public void showPolocyDilog(Context activity) {

        if(!"1".equals(SharedPreferencesUtil.getString(activity, "DBTPolicyIsShow", "0"))){
            selectDialog = new Dialog(activity, CtUrlHelper.getIdByName("style", "dbtPolicy_dialog_style"));
            // Back and outside taps cannot close it, so the accept button is the only exit in this
            // code.
            selectDialog.setCancelable(false);
            selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            selectDialog.setContentView(CtUrlHelper.getIdByName("layout", "dbtpolicy_dialog_select")); // 自定义的xml页面
            Window window = selectDialog.getWindow();
            window.setGravity(Gravity.CENTER);

            WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Sets the width to the full screen width in pixels; the height is not changed here.
            lp.width = displayMetrics.widthPixels;// 设置宽度
            TextView policyTV = selectDialog.findViewById(CtUrlHelper.getIdByName("id", "dbt_policy_policy_tv"));
            // setFlags replaces all paint flags with underline alone, which is why anti-aliasing
            // is turned back on in the next line.
            policyTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            policyTV.getPaint().setAntiAlias(true);
            policyTV.setOnClickListener(this);

            TextView termsTV = selectDialog.findViewById(CtUrlHelper.getIdByName("id", "dbt_policy_terms_tv"));
            termsTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            termsTV.getPaint().setAntiAlias(true);
            termsTV.setOnClickListener(this);

            selectDialog.findViewById(CtUrlHelper.getIdByName("id", "dbt_policy_accept_btn")).setOnClickListener(this);
            selectDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if(selectDialog != null){
            // View ids are looked up by name again on every click and compared with the clicked
            // view's id.
            if (v.getId()==CtUrlHelper.getIdByName("id", "dbt_policy_policy_tv")){
                // The pages open from the current top activity and not from the context the dialog
                // was built with.
                PrivacyHelper.gotoPrivacyPolicyStatic(UserApp.getTopAct());
            }else if (v.getId()==CtUrlHelper.getIdByName("id", "dbt_policy_terms_tv")){
                PrivacyHelper.gotoTermsServiceStatic(UserApp.getTopAct());
            }else if (v.getId()==CtUrlHelper.getIdByName("id", "dbt_policy_accept_btn")){
                selectDialog.dismiss();
                if(acceptListener != null){
                    acceptListener.accept();
                    // Saved only after the listener returns, and only when one is set; without a
                    // listener the dialog closes but appears again on the next call.
                    SharedPreferencesUtil.setString(v.getContext(),"DBTPolicyIsShow" , "1");
                }
            }
        }

    }


    public void setAcceptListener(DBTPolicyAcceptListener acceptListener) {
        this.acceptListener = acceptListener;
    }

}
