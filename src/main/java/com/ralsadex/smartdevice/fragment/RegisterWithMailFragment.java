/*
 * Registers a new account by email: the address and password are checked locally, then BLAccount
 * is asked to send a registration verification code, and on success RegisterCodeActivity opens
 * with the account, password and a country code. onCreateView finds the views, attaches listeners
 * and sets the initial password-visibility state, in that order. The register button runs
 * GetVerifyCodeTask on AirApplication.FULL_TASK_EXECUTOR. The task shows a progress dialog on the
 * UI thread, sends the request in the background and then chooses between the next screen and an
 * error toast.
 */
package com.ralsadex.smartdevice.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLBaseResult;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.activity.RegisterActivity;
import com.ralsadex.smartdevice.activity.RegisterCodeActivity;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

/**********************************************************
* @Description：邮箱注册
***********************************************************/
public class RegisterWithMailFragment extends BaseFragment {
    /**
     * Host activity, cast once in onCreateView and used as the context for toasts, the dialog and
     * intents, so this fragment must be hosted by RegisterActivity.
     */
    private RegisterActivity mActivity;

    private EditText accountEditText;
    private EditText passwordEditText;
    private ImageButton deleteButton;
    private ImageButton passwordEyeButton;
    private Button registerButton;

    /**
     * Forwarded as INTENT_COUNTRYCODE; nothing in this class assigns it, so email registration
     * always passes "-1".
     */
    private String mCountryCode = "-1";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_with_mail, container, false);
        mActivity = (RegisterActivity) getActivity();
        findView(view);
        setListener();
        initView();
        return view;
    }

    /**
     * @Description:查找View
     * @param view
     * void
     */
    private void findView(View view) {
        accountEditText = (EditText) view.findViewById(R.id.account_view);
        passwordEditText = (EditText) view.findViewById(R.id.pwd_view);
        registerButton = (Button) view.findViewById(R.id.btn_register);
        deleteButton = (ImageButton) view.findViewById(R.id.delete_view);
        passwordEyeButton = (ImageButton) view.findViewById(R.id.password_eye_view);
    }

    /**
     * @Description: 设置监听
     * void
     */
    private void setListener() {
        deleteButton.setOnClickListener(new OnSingleClickListener() {
            public void doOnClick(View view) {
                accountEditText.setText("");
            }
        });

        passwordEyeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The tag holds the Integer 0 or 1 set below, compared as text through
                // String.valueOf; "1" means the password is masked, so a click reveals it and
                // stores 0, while any other tag masks it and stores 1.
                String tag = String.valueOf(passwordEyeButton.getTag());

                if (tag == null || tag.equals("1")) {
                    passwordEyeButton.setImageResource(R.drawable.eye_open);
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    passwordEyeButton.setTag(0);
                } else {
                    passwordEyeButton.setImageResource(R.drawable.eye_close);
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    passwordEyeButton.setTag(1);
                }
                // Changing the transformation method redraws the text, so the cursor is put back
                // at its end.
                passwordEditText.setSelection(passwordEditText.length());
            }
        });

        /**
         * @note 注册
         */
        registerButton.setOnClickListener(new OnSingleClickListener() {
            public void doOnClick(View view) {
                // Both inputs are trimmed first, so leading or trailing spaces neither count
                // toward the six-character minimum nor reach the request.
                String account = accountEditText.getText().toString().trim();
                String password = passwordEditText.getText().toString().trim();
                // Checks run in this order and only the first failure is shown; e.g. "ab12" fails
                // the length test before the email format is looked at, and the network is only
                // checked once both fields look valid.
                if (TextUtils.isEmpty(account)) {
                    BLCommonUtils.toastShow(mActivity,R.string.str_mail_account_empty);
                } else if (password.length() < 6 || BLCommonUtils.strContainCNChar(password)) {
                    BLCommonUtils.toastShow(mActivity,R.string.str_accout_pwd_empty_msg);
                } else if (!BLCommonUtils.isEmail(account)) {
                    BLCommonUtils.toastShow(mActivity,R.string.str_mail_account_illeagl);
                } else if (!BLCommonUtils.checkNetwork(mActivity)) {
                    BLCommonUtils.toastShow(mActivity,R.string.str_error_network);
                } else if (!BLCommonUtils.isLetterDigit(password)) {
                    BLCommonUtils.toastShow(mActivity,R.string.str_accout_pwd_empty_msg);
                } else {
                    GetVerifyCodeTask mVerifyCodeTask = new GetVerifyCodeTask();
                    // Account and password go in as params[0] and params[1], the order
                    // doInBackground reads them in.
                    mVerifyCodeTask.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,account, password);
                }
            }
        });
    }

    /**
     * @Description:初始化View
     * void
     */
    private void initView() {
        // If the layout sets no tag, String.valueOf turns the null tag into the text "null", which
        // takes the else branch: the password starts masked with tag 1, and the first eye click
        // reveals it.
        String tag = String.valueOf(passwordEyeButton.getTag());
        if (tag == null || tag.equals("1")) {
            passwordEyeButton.setImageResource(R.drawable.eye_open);
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            passwordEyeButton.setTag(0);
        } else {
            passwordEyeButton.setImageResource(R.drawable.eye_close);
            passwordEditText.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            passwordEyeButton.setTag(1);
        }
    }

    /**
     * @Description: 异步获取验证码信息
     */
    class GetVerifyCodeTask extends AsyncTask<String, Void, BLBaseResult> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
         * UI thread, so the next screen gets the values the code was requested for.
         */
        private String account;
        private String password;
        BLProgressDialog blProgressDialog ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            blProgressDialog = BLProgressDialog.createDialog(mActivity,null);
            blProgressDialog.show();
        }
        @Override
        protected BLBaseResult doInBackground(String... params) {
            account = params[0];
            password = params[1];
            // Runs on the executor thread; only the account is sent, and the password is held back
            // for the next screen.
            return BLAccount.sendRegVCode(account);
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            // Dismissed before the branches so the dialog closes whatever the outcome.
            blProgressDialog.dismiss();
            // Error code 0 counts as success; a non-zero code is turned into a message by
            // BLErrCode, and a null result is reported as a network error.
            if (result != null && result.getError() == 0) {
                Intent intent = new Intent();
                intent.setClass(mActivity, RegisterCodeActivity.class);
                intent.putExtra("INTENT_ACCOUNT", account);
                intent.putExtra("INTENT_PASSWORD", password);
                intent.putExtra("INTENT_COUNTRYCODE", mCountryCode);
                startActivity(intent);
            } else if (result != null) {
                BLCommonUtils.toastShow(mActivity,
                        BLErrCode.getErrorMsg(mActivity, result.getError()));
            } else {
                BLCommonUtils.toastShow(mActivity, R.string.str_error_network);
            }
        }
    }
}
