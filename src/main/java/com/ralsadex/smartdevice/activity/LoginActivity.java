/*
 * Lets a user sign in with an account and password, choose a server region, show or hide the
 * password, and open password recovery or registration. A click on the login button checks the
 * trimmed fields and the network, then starts LoginTask. LoginTask calls BLAccount.login off the
 * main thread, stores the returned user data in BLUserInfoUnits on success and publishes the
 * session to AirApplication. Progress-dialog and toast updates go through the shared handler by
 * message code, so work running off the main thread can request them. After a successful login, a
 * further executor job checks the family data and opens HomeActivity only if that data is present.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLLoginResult;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.common.app.BLFamilyManager;
import com.ralsadex.smartdevice.common.app.BLUserInfoUnits;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    private TextView forgotPwdTextView, registerTextView, regionTextView;
    private EditText accountEditText;
    private EditText passwordEditText;
    private CheckBox signinCheckBox;
    private Button loginButton;
    private BLProgressDialog refreshDialog;
    private ImageButton passwordEyeButton;
    /**
     * Message codes read by handler: SHOW_DIALOG opens the progress dialog, the other three close
     * it, and SUCCESS and FAIL also show a toast.
     */
    public static final int SHOW_DIALOG = 0;
    public static final int DISMISS_DIALOG = 1;
    public static final int SUCCESS = 2;
    public static final int FAIL = 3;
    /**
     * Built with the no-argument Handler constructor while the activity's fields are initialised,
     * so it binds to that thread's looper, normally the main one; sendEmptyMessage from the
     * executor job therefore still runs these view updates there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_DIALOG:
                    // A new dialog is created only when none is showing, so a repeated SHOW_DIALOG
                    // does not stack a second dialog over the first.
                    if (refreshDialog == null || !refreshDialog.isShowing()) {
                        refreshDialog = BLProgressDialog.createDialog(LoginActivity.this);
                        refreshDialog.show();
                    }
                    break;
                case DISMISS_DIALOG:
                    if (refreshDialog != null) {
                        refreshDialog.dismiss();
                    }
                    break;
                case SUCCESS:
                    if (refreshDialog != null) {
                        refreshDialog.dismiss();
                    }
                    // initView runs again here, which refills the stored account and flips the
                    // password visibility from its current state, because initView toggles on the
                    // eye button's tag.
                    initView();
                    BLCommonUtils.toastShow(LoginActivity.this, R.string.str_common_success);
                    break;
                case FAIL:
                    if (refreshDialog != null) {
                        refreshDialog.dismiss();
                    }
                    BLCommonUtils.toastShow(LoginActivity.this, R.string.str_error_network);
                    break;
            }
        }
    };

    /**
     * findView must run first, because setListener and initView dereference the view fields it
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findView();
        setListener();
        initView();
    }

    /**
     * The region label is refreshed on every resume rather than only in onCreate, so a region
     * chosen in AreaSelectActivity shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void findView() {
        accountEditText = (EditText) findViewById(R.id.account_view);
        passwordEditText = (EditText) findViewById(R.id.pwd_view);
        signinCheckBox = (CheckBox) findViewById(R.id.signin_checkbox);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgotPwdTextView = (TextView) findViewById(R.id.password_forgot_tv);
        passwordEyeButton = (ImageButton) findViewById(R.id.password_eye_view);
        registerTextView = (TextView) findViewById(R.id.register_tv);
        regionTextView = (TextView) findViewById(R.id.region_tv);
    }

    private void setListener() {
        loginButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // Both fields are trimmed, so input made only of spaces counts as empty. Checks
                // run in the order account, password, network, and only the first failure is shown
                // as a toast.
                String account = accountEditText.getText().toString().trim();
                String password = passwordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    BLCommonUtils.toastShow(LoginActivity.this, R.string.str_accout_empty);
                } else if (TextUtils.isEmpty(password)) {
                    BLCommonUtils.toastShow(LoginActivity.this, R.string.str_accout_pwd_empty);
                } else {
                    if (BLCommonUtils.checkNetwork(LoginActivity.this)) {
                        // The checkbox is read at click time and fixed in the task, so toggling it
                        // while the request runs does not change that attempt.
                        new LoginTask(signinCheckBox.isChecked()).execute(account, password);
                    } else {
                        BLCommonUtils.toastShow(LoginActivity.this, R.string.str_error_network);
                    }
                }
            }
        });
        passwordEyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds 1 when the password is masked and 0 when it is shown;
                // String.valueOf turns a missing tag into "null", which this branch treats like 0
                // and so masks the text.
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
                // Keeps the cursor at the end of the password after the transformation method
                // changes.
                passwordEditText.setSelection(passwordEditText.length());
            }
        });
        forgotPwdTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                toActivity(ForgotPasswordActivity.class);
            }
        });
        registerTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                toActivity(RegisterActivity.class);
            }
        });
        regionTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // Unlike toActivity, this start carries the BACK_VISIBLE extra set to true for
                // AreaSelectActivity.
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, AreaSelectActivity.class);
                intent.putExtra("BACK_VISIBLE", true);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // Prefills the account last saved in BLUserInfoUnits; an empty stored value leaves the
        // field as it is.
        String account = BLUserInfoUnits.getInstance().getAccount();
        if (!TextUtils.isEmpty(account)) {
            accountEditText.setText(account);
        }
        // Same toggle as the eye button click: any tag other than "1", including the "null" that
        // String.valueOf gives for no tag, masks the password and sets the tag to 1.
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
    }

    private void initData() {
        // The other-region label is the fallback, so an area code outside ab, eu and cn still
        // shows that text; "ab" maps to the same label explicitly.
        String valueString = getString(R.string.str_area_region_other);
        switch (AirApplication.mBlSettingUnits.getArea()) {
            case "ab":
                valueString = getString(R.string.str_area_region_other);
                break;
            case "eu":
                valueString = getString(R.string.str_area_region_european);
                break;
            case "cn":
                valueString = getString(R.string.str_area_region_china);
                break;
        }
        regionTextView.setText(valueString);
    }

    /**
     * 登录错误提示
     */
    private void loginErrAlert(BLLoginResult loginResult) {
        // The numeric error code is mapped to a localized message through BLErrCode for the toast,
        // while the raw code and the server message go only to the log.
        BLCommonUtils.toastShow(LoginActivity.this, BLErrCode.getErrorMsg(LoginActivity.this, loginResult.getError()));
        BLLog.i(TAG, loginResult.getError() + ": " + loginResult.getMsg());
    }

    /**
     * Runs one login request. The account and password arrive through execute and the remember
     * flag through the constructor. loginResult is kept on the task so onPostExecute can inspect
     * the full result rather than only the Boolean.
     */
    private class LoginTask extends AsyncTask<String, Void, Boolean> {
        private String userAccount;
        private String userPassword;
        private boolean rememberPwd;
        private BLLoginResult loginResult;

        public LoginTask(boolean rememberPwd) {
            this.rememberPwd = rememberPwd;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog request goes through handler rather than straight to the dialog, so
            // SHOW_DIALOG's check against an already showing dialog applies.
            handler.sendEmptyMessage(SHOW_DIALOG);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            loginResult = null;
            userAccount = strings[0];
            userPassword = strings[1];
            // 登录功能
            loginResult = BLAccount.login(userAccount, userPassword);
            // A null result from login is logged as null and reaches the null check below.
            BLLog.i(TAG, "Login result error: " + (loginResult != null ? loginResult.getError() : null));
            // Error code 0 means success. Both branches store the same user id, session, nickname,
            // icon path, phone and country code with the entered account, and differ only in the
            // final remember flag.
            if (loginResult != null && loginResult.getError() == 0) {
                if (rememberPwd) {
                    BLUserInfoUnits.getInstance().login(loginResult.getUserid(), userAccount, loginResult.getLoginsession(), loginResult.getNickname(), loginResult.getIconpath(), loginResult.getPhone(), loginResult.getCountrycode(), true);
                } else {
                    BLUserInfoUnits.getInstance().login(loginResult.getUserid(), userAccount, loginResult.getLoginsession(), loginResult.getNickname(), loginResult.getIconpath(), loginResult.getPhone(), loginResult.getCountrycode(), false);
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The outcome is read from loginResult, not from the Boolean result, which gives three
            // cases: success, a server error with a code, or a null result shown as a network
            // failure.
            if (loginResult != null && loginResult.getError() == 0) {
                // The session is published to AirApplication before the executor job starts.
                AirApplication.loginSession = loginResult.getLoginsession();
                BLLog.i(TAG, "Login session updated");
                // Family information is checked on AirApplication.FULL_TASK_EXECUTOR, and the
                // dialog stays up until the job reports back through handler. If getmFamilyAllInfo
                // returns null, the user stays here with a network-error toast even though the
                // login itself succeeded.
                AirApplication.FULL_TASK_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (BLFamilyManager.getInstance().getmFamilyAllInfo() != null) {
                            handler.sendEmptyMessage(DISMISS_DIALOG);
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            back();
                        } else {
                            handler.sendEmptyMessage(FAIL);
                        }
                    }
                });
            } else if (loginResult != null) {
                handler.sendEmptyMessage(DISMISS_DIALOG);
                // Dismissal is queued to handler, while loginErrAlert shows its toast straight
                // away.
                loginErrAlert(loginResult);
            } else {
                handler.sendEmptyMessage(FAIL);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Calls closeInputMethod on every released or cancelled touch anywhere in the window, then
        // dispatches normally, so views still receive the event.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            closeInputMethod();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Starts the given activity class with a plain explicit intent and no extras; the
     * forgot-password and register links use it.
     */
    private <T> void toActivity(Class<T> clazz) {
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, clazz);
        startActivity(intent);
    }

}
