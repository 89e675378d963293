/*
 * Registers a new account by phone number: number and password are checked locally, then BLAccount
 * sends a registration verification code for the number and the chosen country code. On success
 * RegisterCodeActivity opens with account, password and that code. The country code defaults to
 * 86, and the user can change it in SelectCountryActivity, whose result onActivityResult stores
 * and shows. The register button runs GetVerifyCodeTask on AirApplication.FULL_TASK_EXECUTOR with
 * all three values. The task shows a progress dialog, sends the request in the background and,
 * while the fragment is still added, either opens the next screen or shows an error toast.
 */
package com.ralsadex.smartdevice.fragment;

import android.app.Activity;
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
import android.widget.TextView;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLBaseResult;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.activity.RegisterActivity;
import com.ralsadex.smartdevice.activity.RegisterCodeActivity;
import com.ralsadex.smartdevice.activity.SelectCountryActivity;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

/**********************************************************
* @Description：手机注册
***********************************************************/
public class RegisterWithPhoneFragment extends BaseFragment {

    /**
     * Host activity, cast once in onCreateView and used as the context for toasts, the dialog and
     * intents, so this fragment must be hosted by RegisterActivity.
     */
    private RegisterActivity mActivity;

    private EditText accountEditText;
    private EditText passwordEditText;
    private ImageButton deleteButton;
    private ImageButton passwordEyeButton;
    private TextView countryCodeTextView;
    private Button registerButton;

    /**
     * Country code without the plus sign; initView shows it as "+86", and a successful country
     * pick replaces it.
     */
    private String mCountryCode = "86";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_with_phone, container, false);
        mActivity = (RegisterActivity) getActivity();
        findView(view);
        setListener();
        initView();
        initData();
        return view;
    }

    /**
     * @Description: 查找View
     * @param view
     * void
     */
    private void findView(View view) {
        accountEditText = (EditText) view.findViewById(R.id.account_view);
        passwordEditText = (EditText) view.findViewById(R.id.pwd_view);
        registerButton = (Button) view.findViewById(R.id.btn_register);
        deleteButton = (ImageButton) view.findViewById(R.id.delete_view);
        passwordEyeButton = (ImageButton) view.findViewById(R.id.password_eye_view);
        countryCodeTextView = (TextView) view.findViewById(R.id.countrycode_textView);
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

                String tag = String.valueOf(passwordEyeButton.getTag());

                // Same two-state tag toggle as in initView: tag "1" switches the password to plain
                // text and stores 0, any other tag masks it and stores 1.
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


        countryCodeTextView.setOnClickListener(new OnSingleClickListener() {
            public void doOnClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SelectCountryActivity.class);
                // Request code 1 is the one onActivityResult checks before taking the chosen
                // country.
                startActivityForResult(intent, 1);
            }
        });

        /**
         * 注册
         */
        registerButton.setOnClickListener(new OnSingleClickListener() {
            public void doOnClick(View view) {
                // Both inputs are trimmed first, so leading or trailing spaces neither count
                // toward the six-character minimum nor reach the request.
                String account = accountEditText.getText().toString().trim();
                String password = passwordEditText.getText().toString().trim();
                // Checks run in this order and only the first failure is shown; e.g. "ab12" fails
                // the length test before the number format is checked, and the country code is
                // never validated here.
                if (TextUtils.isEmpty(account)) {
                    BLCommonUtils.toastShow(mActivity, R.string.str_phone_account_empty);
                } else if (password.length() < 6|| BLCommonUtils.strContainCNChar(password)) {
                    BLCommonUtils.toastShow(mActivity, R.string.str_accout_pwd_empty_msg);
                } else if (!BLCommonUtils.isPhone(account)) {
                    BLCommonUtils.toastShow(mActivity, R.string.str_phone_account_illeagl);
                } else if (!BLCommonUtils.checkNetwork(mActivity)) {
                    BLCommonUtils.toastShow(mActivity, R.string.str_error_network);
                } else if (!BLCommonUtils.isLetterDigit(password)) {
                    BLCommonUtils.toastShow(mActivity, R.string.str_accout_pwd_empty_msg);
                } else {
                    GetVerifyCodeTask mVerifyCodeTask = new GetVerifyCodeTask();
                    // mCountryCode goes as params[2], so the country chosen at the click is what
                    // gets sent and forwarded.
                    mVerifyCodeTask.executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR,account,password,mCountryCode);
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
        // Shows the current code with a plus sign, e.g. "86" shows as "+86".
        countryCodeTextView.setText("+" + mCountryCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result for request 1 marked RESULT_OK is taken, so cancelling the picker keeps
        // the previous code; the INTENT_ID extra becomes the new code and is shown with a plus
        // sign.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mCountryCode = data.getStringExtra("INTENT_ID");
            countryCodeTextView.setText("+" + mCountryCode);
        }
    }

    private void initData() {
    }

    /**
     * @Description:异步获取手机号发送验证码信息
     */
    class GetVerifyCodeTask extends AsyncTask<String, Void, BLBaseResult> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
         * UI thread, so the next screen gets the values the code was requested for.
         */
        private String account;
        private String password;
        private String countryCode;
        BLProgressDialog blProgressDialog ;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the UI thread before sending, and onPostExecute dismisses it
            // while the fragment is still added.
            blProgressDialog = BLProgressDialog.createDialog(mActivity,null);
            blProgressDialog.show();
        }
        @Override
        protected BLBaseResult doInBackground(String... params) {
            account = params[0];
            password = params[1];
            countryCode = params[2];
            // Runs on the executor thread; unlike the email flow, the country code is sent with
            // the number, and the password is only kept for the next screen.
            return BLAccount.sendRegVCode(account,countryCode);
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);
            // A fragment no longer on its screen, after the user left it, has nothing to update.
            if (!isAdded()) {
                return;
            }
            blProgressDialog.dismiss();
            // Error code 0 counts as success; a non-zero code is turned into a message by
            // BLErrCode, and a null result is reported as a network error.
            if (result != null && result.getError() == 0) {
                Intent intent = new Intent();
                intent.setClass(mActivity, RegisterCodeActivity.class);
                intent.putExtra("INTENT_ACCOUNT", account);
                intent.putExtra("INTENT_PASSWORD", password);
                // countryCode is the value captured from params[2], not mCountryCode, so a later
                // country pick does not change what the next screen receives.
                intent.putExtra("INTENT_COUNTRYCODE", countryCode);
                startActivity(intent);
            } else if (result != null) {
                BLCommonUtils.toastShow(mActivity, BLErrCode.getErrorMsg(mActivity, result.getError()));
            } else {
                BLCommonUtils.toastShow(mActivity, R.string.str_error_network);
            }
        }
    }
}
