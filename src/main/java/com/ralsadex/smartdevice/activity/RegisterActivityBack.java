/*
 * Collects a phone account, a password and a country code, checks them on the main thread and asks
 * BLAccount to send a registration verification code. Only when that request returns error 0 does
 * it open RegisterCodeActivity, passing the account, password and country code as extras. The
 * country code starts at "86" and is replaced by the INTENT_ID that SelectCountryActivity returns
 * under request code 1.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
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

public class RegisterActivityBack extends TitleActivity {

    private EditText accountEditText;
    private EditText passwordEditText;
    private Button registerButton;
    private ImageButton deleteButton, passwordEyeButton;
    /**
     * Used by the label, the verification request and the forwarded extras; only onActivityResult
     * changes it.
     */
    private String mCountryCode = "86";
    private TextView countryCodeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_back);
        setTitle(R.string.str_account_mobile_register, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);
        findView();
        setListener();
        initView();
        initData();
    }

    private void findView() {
        accountEditText = (EditText) findViewById(R.id.account_view);
        passwordEditText = (EditText) findViewById(R.id.pwd_view);
        registerButton = (Button) findViewById(R.id.btn_register);
        deleteButton = (ImageButton) findViewById(R.id.delete_view);
        passwordEyeButton = (ImageButton) findViewById(R.id.password_eye_view);
        countryCodeTextView = (TextView) findViewById(R.id.countrycode_textView);
    }

    private void setListener() {
        deleteButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // Clears only the account field; the password is left as typed.
                accountEditText.setText("");
            }
        });
        passwordEyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag 1 means masked and 0 means shown; any other tag, including the "null" that
                // String.valueOf gives for no tag, masks the password.
                String passStatus = String.valueOf(passwordEyeButton.getTag());
                if (passStatus != null && !passStatus.equals("1")) {
                    passwordEyeButton.setImageResource(R.drawable.eye_close);
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEyeButton.setTag(1);
                } else {
                    passwordEyeButton.setImageResource(R.drawable.eye_open);
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEyeButton.setTag(0);
                }
                passwordEditText.setSelection(passwordEditText.length());
            }
        });

        countryCodeTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivityBack.this, SelectCountryActivity.class);
                // onActivityResult matches request code 1 to read the chosen country.
                startActivityForResult(intent, 1);

            }
        });
        registerButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // Values are trimmed, so "  abc123  " is checked and sent as "abc123". Checks stop
                // at the first failure, in this order: empty account, password shorter than 6 or
                // failing strContainCNChar, account failing isPhone, no network, then password
                // failing isLetterDigit. For example, "abc12" fails on length before the phone
                // check runs.
                String account = accountEditText.getText().toString().trim();
                String password = passwordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    BLCommonUtils.toastShow(RegisterActivityBack.this, R.string.str_accout_empty);
                } else if (password.length() < 6 || BLCommonUtils.strContainCNChar(password)) {
                    BLCommonUtils.toastShow(RegisterActivityBack.this, R.string.str_accout_pwd_empty_msg);
                } else if (!BLCommonUtils.isPhone(account)) {
                    BLCommonUtils.toastShow(RegisterActivityBack.this, R.string.str_account_illeagl);
                } else if (!BLCommonUtils.checkNetwork(RegisterActivityBack.this)) {
                    BLCommonUtils.toastShow(RegisterActivityBack.this, R.string.str_error_network);
                } else if (!BLCommonUtils.isLetterDigit(password)) {
                    BLCommonUtils.toastShow(RegisterActivityBack.this, R.string.str_accout_pwd_empty_msg);
                } else {
                    // Runs on AirApplication.FULL_TASK_EXECUTOR; the country code is passed as a
                    // third argument but is also read from the field inside the task.
                    new GetVerifyCodeTask().executeOnExecutor(AirApplication.FULL_TASK_EXECUTOR, account, password, mCountryCode);
                }
            }
        });
    }

    private void initView() {
        // Same toggle as the eye button: a tag other than "1" masks the password and sets the tag
        // to 1. The country label is then filled from the current code, "+86" by default.
        String passStatus = String.valueOf(passwordEyeButton.getTag());
        if (passStatus != null && !passStatus.equals("1")) {
            passwordEyeButton.setImageResource(R.drawable.eye_close);
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEyeButton.setTag(1);
        } else {

            passwordEyeButton.setImageResource(R.drawable.eye_open);
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEyeButton.setTag(0);
        }
        countryCodeTextView.setText("+" + mCountryCode);
    }

    /**
     * Keeps the account and password from the arguments so onPostExecute can forward them; the
     * dialog created in onPreExecute is dismissed in onPostExecute for every outcome.
     */
    class GetVerifyCodeTask extends AsyncTask<String, Void, BLBaseResult> {

        private String account;
        private String password;
        BLProgressDialog blProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            blProgressDialog = BLProgressDialog.createDialog(RegisterActivityBack.this, null);
            blProgressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... strings) {
            account = strings[0];
            password = strings[1];
            // The country code is read from the activity field when the task runs, not from the
            // third argument.
            return BLAccount.sendRegVCode(account, mCountryCode);
        }

        @Override
        protected void onPostExecute(BLBaseResult blBaseResult) {
            super.onPostExecute(blBaseResult);
            blProgressDialog.dismiss();
            // Three outcomes: error 0 opens the code-entry screen, a nonzero code shows
            // BLErrCode's message for it, and a null result shows the network-error toast.
            if (blBaseResult != null && blBaseResult.getError() == 0) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivityBack.this, RegisterCodeActivity.class);
                intent.putExtra("INTENT_ACCOUNT", account);
                intent.putExtra("INTENT_PASSWORD", password);
                intent.putExtra("INTENT_COUNTRYCODE", mCountryCode);
                startActivity(intent);
            } else if (blBaseResult != null) {
                BLCommonUtils.toastShow(RegisterActivityBack.this, BLErrCode.getErrorMsg(RegisterActivityBack.this, blBaseResult.getError()));
            } else {
                BLCommonUtils.toastShow(RegisterActivityBack.this, R.string.str_error_network);
            }
        }
    }

    private void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 is handled; a cancelled selection, or an empty or
        // missing INTENT_ID, leaves mCountryCode and its label unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String id = data.getStringExtra("INTENT_ID");
                data.getStringExtra("INTENT_NAME");
                if (!TextUtils.isEmpty(id)) {
                    mCountryCode = id;
                    countryCodeTextView.setText("+" + mCountryCode);
                }
            }
        }
    }
}
