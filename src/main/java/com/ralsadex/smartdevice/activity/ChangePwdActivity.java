/*
 * Lets a signed-in user change the account password from three text fields. Tapping the complete
 * view trims the three entries and runs them through checkInputMessage. Only if every check passes
 * does it start ResetPasswordTask with the old and new password on the app's shared executor. The
 * task shows a progress dialog and calls the account SDK off the main thread. It then either shows
 * success and leaves the screen once that dialog is dismissed, or dismisses it and toasts an
 * error. Each eye button switches its own field between plain and masked text, keeping that state
 * in the button's tag.
 */
package com.ralsadex.smartdevice.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLBaseResult;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

public class ChangePwdActivity extends TitleActivity {
    //原密码
    private EditText oldPwdEditText;
    //新密码
    private EditText newPwdEditText;
    //确认密码
    private EditText confirmPwdEditText;
    //完成
    private TextView completeTextView;
    //密码显示或隐藏
    private ImageButton oldPwdButton;
    private ImageButton newPwdButton;
    private ImageButton confirmPwdButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        setTitle(R.string.str_me_change_pwd, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);
        // findView must run before setListener, since the listeners are attached to, and read, the
        // fields it fills.
        findView();
        setListener();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findView() {
        oldPwdEditText = (EditText) findViewById(R.id.oldpwd_tv);
        newPwdEditText = (EditText) findViewById(R.id.newpwd_tv);
        confirmPwdEditText = (EditText) findViewById(R.id.confirmpwd_tv);
        completeTextView = (TextView) findViewById(R.id.complete_tv);
        oldPwdButton = (ImageButton) findViewById(R.id.oldpwd_eye);
        newPwdButton = (ImageButton) findViewById(R.id.newpwd_eye);
        confirmPwdButton = (ImageButton) findViewById(R.id.confirmpwd_eye);
    }

    private void setListener() {
        completeTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // Trimming means leading and trailing spaces are neither checked nor sent: "
                // abc123 " is validated and submitted as "abc123".
                String oldPwd = oldPwdEditText.getText().toString().trim();
                String newPwd = newPwdEditText.getText().toString().trim();
                String confirmPwd = confirmPwdEditText.getText().toString().trim();
                if (checkInputMessage(oldPwd, newPwd, confirmPwd)) {
                    // The old and new password go in as params[0] and params[1], the order
                    // doInBackground reads them in; the confirm entry is used only for validation.
                    new ResetPasswordTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, oldPwd, newPwd);
                }
            }
        });

        oldPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag stores the field's current mode. "1" means masked, so the tap reveals
                // the text and stores 0. Any other value, including no tag at all, which
                // String.valueOf turns into "null", masks the text and stores 1.
                String tag = String.valueOf(oldPwdButton.getTag());
                if (tag != null && tag.equals("1")) {
                    oldPwdButton.setImageResource(R.drawable.eye_open);
                    oldPwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldPwdButton.setTag(0);
                } else {
                    oldPwdButton.setImageResource(R.drawable.eye_close);
                    oldPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPwdButton.setTag(1);
                }
                // Places the cursor after the last character once the display mode has changed.
                oldPwdEditText.setSelection(oldPwdEditText.length());
            }
        });

        newPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the old-password button, for the new-password field and its own
                // tag.
                String tag = String.valueOf(newPwdButton.getTag());
                if (tag != null && tag.equals("1")) {
                    newPwdButton.setImageResource(R.drawable.eye_open);
                    newPwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPwdButton.setTag(0);
                } else {
                    newPwdButton.setImageResource(R.drawable.eye_close);
                    newPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPwdButton.setTag(1);
                }
                newPwdEditText.setSelection(newPwdEditText.length());
            }
        });

        confirmPwdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle again, for the confirm field.
                String tag = String.valueOf(confirmPwdButton.getTag());
                if (tag != null && tag.equals("1")) {
                    confirmPwdButton.setImageResource(R.drawable.eye_open);
                    confirmPwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPwdButton.setTag(0);
                } else {
                    confirmPwdButton.setImageResource(R.drawable.eye_close);
                    confirmPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPwdButton.setTag(1);
                }
                confirmPwdEditText.setSelection(confirmPwdEditText.length());
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast and returns
     * false. First come empty old, new or confirm entries. Next, a new password outside 6 to 20
     * characters fails, so "abc12" (5) is rejected while "abc123" (6) passes. Then come
     * isLetterDigit and strContainCNChar on the new password, and last an exact, case-sensitive
     * match of the confirm entry. The old password is only checked for being non-empty.
     */
    private boolean checkInputMessage(String oldPwd, String newPwd, String confirmPwd) {
        if (TextUtils.isEmpty(oldPwd)) {
            BLCommonUtils.toastShow(this, R.string.str_me_input_oldpwd);
            return false;
        } else if (TextUtils.isEmpty(newPwd)) {
            BLCommonUtils.toastShow(this, R.string.str_me_input_newpwd);
            return false;
        } else if (TextUtils.isEmpty(confirmPwd)) {
            BLCommonUtils.toastShow(this, R.string.str_me_input_confirmpwd);
            return false;
        } else {
            // This length check and the letter-digit check below show the same message.
            if (newPwd.length() < 6 || newPwd.length() > 20) {
                BLCommonUtils.toastShow(this, R.string.str_accout_pwd_empty_msg);
                return false;
            }
            if (!BLCommonUtils.isLetterDigit(newPwd)) {
                BLCommonUtils.toastShow(this, R.string.str_accout_pwd_empty_msg);
                return false;
            }
            if (BLCommonUtils.strContainCNChar(newPwd)) {
                BLCommonUtils.toastShow(this, R.string.str_me_no_chinese);
                return false;
            }
            if (!confirmPwd.equals(newPwd)) {
                BLCommonUtils.toastShow(this, R.string.str_me_pwd_not_same);
                return false;
            }
        }
        return true;
    }

    /**
     * A new instance is made for each accepted tap, since an AsyncTask can be executed only once.
     */
    private class ResetPasswordTask extends AsyncTask<String, Void, BLBaseResult> {
        private BLProgressDialog mBLProgressDialog;
        private String originalPwd, newPwd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBLProgressDialog = BLProgressDialog.createDialog(ChangePwdActivity.this);
            mBLProgressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... params) {
            originalPwd = params[0];
            newPwd = params[1];
            // Runs on an executor thread, so the blocking SDK call does not hold up the UI.
            return BLAccount.modifyPassword(originalPwd, newPwd);
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            // Three outcomes: an error code of 0 is success; any other code is turned into a
            // message by BLErrCode; a null result is reported as a network error. In the last two
            // cases the dialog closes at once and the user stays on the screen.
            if (result != null && result.getError() == 0) {
                mBLProgressDialog.toastShow(getString(R.string.str_common_success), R.drawable.icon_ok);
                // back() is tied to the dialog's dismissal, so the screen closes only after the
                // success message has gone.
                mBLProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        back();
                    }
                });
            } else if (result != null) {
                mBLProgressDialog.dismiss();
                BLCommonUtils.toastShow(ChangePwdActivity.this, BLErrCode.getErrorMsg(ChangePwdActivity.this, result.getError()));
            } else {
                mBLProgressDialog.dismiss();
                BLCommonUtils.toastShow(ChangePwdActivity.this, R.string.str_error_network);
            }
        }
    }

    private void initView() {

    }

    private void initData() {

    }
}
