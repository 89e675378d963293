/*
 * Collects a verification code and completes one of three account flows, chosen from the launching
 * intent's extras. With no country code it resets the password. With a country code but no
 * password it destroys the logged-in account. Otherwise it registers the account. onCreate reads
 * the extras, sets the title, shows where the code went and starts a 60-second countdown that
 * gates the resend link. The resend link and the complete button start AsyncTasks on
 * AirApplication.FULL_TASK_EXECUTOR that show a progress dialog and call BLAccount in the
 * background. On success a task restarts the countdown or opens LoginActivity and leaves; on
 * failure it shows a toast.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.account.params.BLRegistParam;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLLoginResult;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.app.BLUserInfoUnits;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 *注册Activity
 */
public class RegisterCodeActivity extends TitleActivity{


    /**
     * Holds the code typed by the user; the text is trimmed before being sent, and no length or
     * emptiness check is made.
     */
    private EditText codeEditText;
    /**
     * Shows the account the code was sent to; BLCommonUtils.isPhone picks the phone or email
     * wording in initView.
     */
    private TextView sendCodeTextView;
    /**
     * Resend link whose text is either the remaining seconds or the resend string, rewritten on
     * every timer tick.
     */
    private TextView getCodeTextView;
    private Button completeButton;
    /**
     * Empty or null selects password retrieval; "-1" selects the mail-register title and is left
     * out of the registration request.
     */
    private String countryCode;
    private String account;
    private String password;
    /**
     * Set only in onCreate, when a country code is present but the password is empty; it sends
     * both buttons to the destroy-account tasks.
     */
    private boolean destroyMark = false;//销毁账号标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);

        Intent intent = getIntent();
        // Any of the three extras may be absent; getStringExtra then returns null, which
        // TextUtils.isEmpty treats the same as an empty string.
        countryCode = intent.getStringExtra("INTENT_COUNTRYCODE");
        account = intent.getStringExtra("INTENT_ACCOUNT");
        password = intent.getStringExtra("INTENT_PASSWORD");

        if (!TextUtils.isEmpty(countryCode)) {
            if(TextUtils.isEmpty(password)){//销毁账号
                destroyMark = true;//销毁标志
                setTitle(R.string.str_me_destroy_cloud_data, getResources().getColor(R.color.title_black));
            }else {
                // A country code of "-1" gives the mail-register title; any other non-empty value
                // gives the mobile-register title.
                setTitle(countryCode.equals("-1") ? R.string.str_account_mail_register :
                        R.string.str_account_mobile_register, getResources().getColor(R.color.title_black));
            }
        }else {//找回密码返回的id是空
            setTitle(R.string.str_account_retrieve_pwd, getResources().getColor(R.color.title_black));
        }
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);

        // Views are looked up before the listeners and initView use these fields, and
        // startDelayTimer runs last, so its first tick finds the views ready.
        findView();
        setListener();
        initView();
        initData();
        startDelayTimer();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen, so its timer no longer refreshes a closed screen.
        stopDelayTimer();
        super.onDestroy();
    }

    private void findView(){
        sendCodeTextView = (TextView) findViewById(R.id.sendCode_tv);
        getCodeTextView = (TextView) findViewById(R.id.getcode_tv);
        codeEditText = (EditText) findViewById(R.id.code_view);
        completeButton = (Button) findViewById(R.id.btn_complete);
    }

    private void setListener(){
        getCodeTextView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                // mDelayTime drops below zero only on the tick after it reaches 0, so a click
                // during the countdown is silently ignored.
                if (mDelayTime < 0) {//倒计时结束才可重新应用发送验证码接口
                    if(destroyMark){//注销账号
                        new DestroyCodeTask().executeOnExecutor(
                                AirApplication.FULL_TASK_EXECUTOR);
                    }else {
                        new GetVerifyCodeTask().executeOnExecutor(
                                AirApplication.FULL_TASK_EXECUTOR);
                    }
                }
            }

        });

        completeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View v) {
                String code = codeEditText.getText().toString().trim();

                // Uses the same mode test as onCreate: an empty country code means reset, and
                // otherwise destroyMark splits destroy from register.
                if (!TextUtils.isEmpty(countryCode)){
                    if(destroyMark){//注销账号
                        // Arguments follow the order DestroyAccountTask reads them in: account,
                        // country code, code.
                        new DestroyAccountTask().executeOnExecutor(
                                AirApplication.FULL_TASK_EXECUTOR,account,countryCode,code);
                    }else {
                        new RegisterTask().executeOnExecutor(
                                AirApplication.FULL_TASK_EXECUTOR,account, password, code);
                    }
                }else {
                    // In retrieval mode, the password extra is passed to
                    // BLAccount.retrievePassword as the new password.
                    new ResetPasswordTask().executeOnExecutor(
                            AirApplication.FULL_TASK_EXECUTOR, account, password,code);
                }

            }
        });
    }

    private void initView(){
        // Before the first tick mDelayTime is 60, so onCreate shows "60s"; once it is -1, the
        // resend string replaces the number.
        String str = mDelayTime < 0 ? getString(R.string.str_common_resend) : mDelayTime + "s";
        String encryptAccount = BLCommonUtils.encryptAccount(account);

        sendCodeTextView.setText(getString(BLCommonUtils.isPhone(account) ?
                R.string.str_account_sent_code:R.string.str_account_sent_code_email)
                + " " + encryptAccount);
        getCodeTextView.setText(str);
    }

    private void initData(){

    }

    //验证码重新发送时间(s)
    private final int MAX_DELAY_TIME = 60;
    /**
     * Counts down from 60 once per second, and a negative value means the resend link is active.
     * The timer thread writes it, and the UI thread reads it through initView.
     */
    private int mDelayTime = MAX_DELAY_TIME;
    //定时器，定时刷新重发验证码按钮的状态和文本内容
    Timer mTimer;

    //开始倒计时
    private void startDelayTimer(){
        // Cancelling the previous timer first means a restart never leaves two timers decrementing
        // the same counter.
        stopDelayTimer();
        mDelayTime = MAX_DELAY_TIME;
        mTimer = new Timer();
        // With zero delay and a 1000 ms period, the first tick runs at once. The display goes 59s,
        // 58s down to 0s. On the 61st tick mDelayTime becomes -1, the timer cancels itself and the
        // resend text appears.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mDelayTime--;

                if(mDelayTime < 0){
                    stopDelayTimer();
                }

                // TimerTask runs on the timer's own thread, so the view update is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        initView();
                    }
                });
            }
        }, 0, 1000);
    }

    //结束倒计时
    private void stopDelayTimer(){
        // mTimer stays non-null after cancel, and calling Timer.cancel on an already cancelled
        // timer has no further effect, so stopping from both the tick and onDestroy is allowed.
        if(mTimer != null)
        mTimer.cancel();
    }

    
 /***
  * 获取验证码(网络请求)
  *
  */
 class GetVerifyCodeTask extends AsyncTask<String, Void, BLBaseResult> {
     BLProgressDialog blProgressDialog;

     @Override
     protected void onPreExecute() {
         super.onPreExecute();
         blProgressDialog = BLProgressDialog.createDialog(RegisterCodeActivity.this, null);
         blProgressDialog.show();
     }

     @Override
     protected BLBaseResult doInBackground(String... params) {
         // Registration and retrieval use different BLAccount code requests; the execute
         // parameters are not used, and the activity's fields are read instead.
         if (!TextUtils.isEmpty(countryCode)){
             return BLAccount.sendRegVCode(account, countryCode);
         } else {
             return BLAccount.sendRetrieveVCode(account);
         }
     }

     @Override
     protected void onPostExecute(BLBaseResult result) {
         super.onPostExecute(result);
         blProgressDialog.dismiss();

         // Success restarts the 60-second countdown. A non-zero error is turned into text by
         // BLErrCode, and a null result is reported as a network error.
         if (result!=null && result.getError()== 0){
             startDelayTimer();
         } else if (result!=null){
             BLCommonUtils.toastShow(RegisterCodeActivity.this,
                     BLErrCode.getErrorMsg(RegisterCodeActivity.this,result.getError()));
         }else {
             BLCommonUtils.toastShow(RegisterCodeActivity.this,R.string.str_error_network);
         }
     }
 }

    /***
     * 销毁账号获取验证码
     *
     */
    private class DestroyCodeTask extends AsyncTask<String, Void, BLBaseResult> {
        BLProgressDialog blProgressDialog;
        /**
         * These fields shadow the activity's account and countryCode; doInBackground fills them
         * from the logged-in user, not from the intent.
         */
        private String account;
        private String countryCode;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            blProgressDialog = BLProgressDialog.createDialog(RegisterCodeActivity.this, null);
            blProgressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... params) {
            //当前登录用户的account
            account = BLUserInfoUnits.getInstance().getAccount();
            countryCode = BLUserInfoUnits.getInstance().getCountrycode();
            String token = "";
            // Only the logged-in account and the token are sent; the task's execute arguments are
            // not used.
            return BLAccount.sendDestroyCode(account, token);
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);

            // When the activity is finishing or no dialog exists, the result is dropped without
            // dismissing the dialog or showing a toast.
            if (RegisterCodeActivity.this.isFinishing() || blProgressDialog == null) {
                return;
            }
            blProgressDialog.dismiss();

            // Success is judged by getStatus() being 0, while the failure message is still built
            // from getError().
            if (result != null && result.getStatus() == 0) {
                startDelayTimer();
            } else {
                if (result != null){
                    BLCommonUtils.toastShow(RegisterCodeActivity.this,
                            BLErrCode.getErrorMsg(RegisterCodeActivity.this, result.getError()));
                }else {
                    BLCommonUtils.toastShow(RegisterCodeActivity.this, R.string.str_error_network);
                }
            }
        }
    }
 /***
  * 重置密码(网络请求)
  *
  */
 private class ResetPasswordTask extends AsyncTask<String , Void, Boolean> {
     /**
      * The task's outcome travels in this field, not through the Boolean, which doInBackground
      * always returns as false.
      */
     private BLLoginResult mLoginResult;
     private String userName;
     private String userPassword;
     private String vCode;
     private BLProgressDialog mBLProgressDialog;

     @Override
     protected void onPreExecute() {
         super.onPreExecute();

         mBLProgressDialog = BLProgressDialog.createDialog(RegisterCodeActivity.this, null);
         mBLProgressDialog.show();
     }

     @Override
     protected Boolean doInBackground(String... params) {
         // The parameters arrive in the order set in setListener: account, password, code.
         userName = params[0];
         userPassword = params[1];
         vCode = params[2];
         mLoginResult = BLAccount.retrievePassword(userName, userPassword, vCode);
         return false;
     }

     @Override
     protected void onPostExecute(Boolean result) {
         super.onPostExecute(result);
         mBLProgressDialog.dismiss();

         // On success LoginActivity is opened and this screen leaves through back(); the task
         // stack is not cleared, unlike after destroying an account.
         if (mLoginResult != null && mLoginResult.getError() == 0) {
             Intent intent = new Intent();
             intent.setClass(RegisterCodeActivity.this, LoginActivity.class);
             startActivity(intent);
             back();
         } else {
             if (mLoginResult!=null){
                 BLCommonUtils.toastShow(RegisterCodeActivity.this,
                         BLErrCode.getErrorMsg(RegisterCodeActivity.this,mLoginResult.getError()));
             } else {
                 BLCommonUtils.toastShow(RegisterCodeActivity.this,R.string.str_error_network);
             }
         }
     }
 }

    /***
     * 销毁账号
     *
     *
     */
    private class DestroyAccountTask extends AsyncTask<String, Void, BLBaseResult> {
        /**
         * Filled from the execute arguments; countryCode is read, but destroyAccount takes only
         * the account, the token and the code.
         */
        private String userAccount;
        private String countryCode;
        private String vCode;
        BLProgressDialog blProgressDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            blProgressDialog = BLProgressDialog.createDialog(RegisterCodeActivity.this, null);
            blProgressDialog.show();
        }

        @Override
        protected BLBaseResult doInBackground(String... params) {
            userAccount = params[0];
            countryCode = params[1];
            vCode = params[2];
            //userAccount 当前登录用户的account。  vCode 用户从邮件中获取到的验证码。
            String token = "";
            return BLAccount.destroyAccount(userAccount, token, vCode);
        }

        @Override
        protected void onPostExecute(BLBaseResult result) {
            super.onPostExecute(result);

            if (blProgressDialog == null) {
                return;
            }
            blProgressDialog.dismiss();

            // getStatus() of 0 counts as success; the login screen then opens in a fresh task, so
            // no screen of the removed account stays beneath it.
            if (result != null && result.getStatus() == 0) {
                Intent intent = new Intent();
                intent.setClass(RegisterCodeActivity.this, LoginActivity.class);
                // 清空任务栈后打开登录页
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                back();
            } else {
                if (result != null){
                    BLCommonUtils.toastShow(RegisterCodeActivity.this,
                            BLErrCode.getErrorMsg(RegisterCodeActivity.this, result.getError()));
                }else {
                    BLCommonUtils.toastShow(RegisterCodeActivity.this, R.string.str_error_network);
                }
            }
        }
    }

    /***
     * 注册账号(网络请求)
     * 
     *
     */
    private class RegisterTask extends AsyncTask<String, Void, BLLoginResult> {
        /**
         * Registers the account with the account, password and code passed from the complete
         * button.
         */
        private BLProgressDialog blProgressDialog;
        private String userAccount;
        private String userPassword;
        private String vCode;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            blProgressDialog = BLProgressDialog.createDialog(RegisterCodeActivity.this, null);
            blProgressDialog.show();
        }

        @Override
        protected BLLoginResult doInBackground(String... params) {
            userAccount = params[0];
            userPassword = params[1];
            vCode = params[2];

            //userAccount  手机或邮箱地址。userPassword 密码。vCode用户从邮件中获取到的验证码。
            BLRegistParam registParam = new BLRegistParam();
            // Sex is a fixed value and the nickname is the account itself, because this screen
            // collects neither.
            registParam.setSex("male");
            registParam.setCode(vCode);
            registParam.setNickname(userAccount);
            registParam.setPhoneOrEmail(userAccount);
            registParam.setPassword(userPassword);
            // countryCode is non-empty here because RegisterTask starts only in that branch. A
            // value of "-1" leaves the request's country code unset, and any other value is sent.
            if (!countryCode.equals("-1")) {
                registParam.setCountrycode(countryCode);
            }
            return BLAccount.regist(registParam, null);
        }

        @Override
        protected void onPostExecute(BLLoginResult result) {
            super.onPostExecute(result);
            blProgressDialog.dismiss();

            if (result != null && result.getError() == 0) {
                Intent intent = new Intent();
                //跳转至登陆界面
                intent.setClass(RegisterCodeActivity.this, LoginActivity.class);
                startActivity(intent);
                back();
            } else {
                // A null result shows the generic failure string, not the network-error string
                // used by the other tasks.
                if (result!=null){
                    BLCommonUtils.toastShow(RegisterCodeActivity.this,
                            BLErrCode.getErrorMsg(RegisterCodeActivity.this,result.getError()));
                } else {

                    BLCommonUtils.toastShow(RegisterCodeActivity.this, R.string.str_common_fail);
                }
            }
        }
    }

}
