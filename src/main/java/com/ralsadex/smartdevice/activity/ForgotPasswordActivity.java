/*
 * Runs the password-retrieval screen: it checks the typed account and new password, asks the
 * BroadLink account service to send a retrieval code to the account, and on success opens
 * RegisterCodeActivity with both values. onCreate wires the views, then listeners, then sets the
 * starting password visibility, so the fields are found before anything uses them. The eye
 * button's tag (0 or 1) holds the visibility state between clicks. Validation runs on the UI
 * thread, and only the code request runs in GetVerifyCodeTask off it.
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

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLBaseResult;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.http.BLErrCode;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

public class ForgotPasswordActivity extends TitleActivity {

	private ImageButton deleteButton;
	private ImageButton passwordEyeButton;
	private EditText accountEditText;
	private EditText passwordEditText;
	private Button getCodeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		setTitle(R.string.str_account_retrieve_pwd,
				getResources().getColor(R.color.title_black));
		setTitleBackgroundColor(getResources().getColor(
				R.color.activity_gray_bg));
		setBackIVisible(R.drawable.arrow_left);
		findView();
		setListener();
		initView();
		initData();
	}

	private void findView() {
		accountEditText = (EditText) findViewById(R.id.account_view);
		passwordEditText = (EditText) findViewById(R.id.pwd_view);
		getCodeButton = (Button) findViewById(R.id.btn_getCode);
		deleteButton = (ImageButton) findViewById(R.id.delete_view);
		passwordEyeButton = (ImageButton) findViewById(R.id.password_eye_view);
	}

	private void setListener() {
		// Clearing the account field leaves the password untouched.
		deleteButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				accountEditText.setText("");
			}
		});
		passwordEyeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is set as an Integer 0 or 1 and read back as its text, so only a stored
				// 1 matches "1". Each click flips the icon, the transformation and the tag
				// together.
				String tag = String.valueOf(passwordEyeButton.getTag());
				if (tag == null || tag.equals("1")) {
					passwordEyeButton.setImageResource(R.drawable.eye_open);
					passwordEditText
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					passwordEyeButton.setTag(0);
				} else {
					passwordEyeButton.setImageResource(R.drawable.eye_close);
					passwordEditText
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					passwordEyeButton.setTag(1);
				}
				// Changing the transformation method resets the cursor, so it is moved back to the
				// end of the text.
				passwordEditText.setSelection(passwordEditText.length());
			}
		});
		getCodeButton.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				// Both values are trimmed, so a password padded with spaces is judged and sent
				// without them.
				String account = accountEditText.getText().toString().trim();
				String password = passwordEditText.getText().toString().trim();
				// Checks run in a fixed order and only the first failure is shown. For example, an
				// empty account with the password "abc12" reports only the empty account. With
				// "abc12" and a valid email, the length rule (5 < 6) fails first.
				if (TextUtils.isEmpty(account)) {
					BLCommonUtils.toastShow(ForgotPasswordActivity.this,
							R.string.str_accout_empty);
				} else if (password.length() < 6
						|| BLCommonUtils.strContainCNChar(password)) {
					BLCommonUtils.toastShow(ForgotPasswordActivity.this,
							R.string.str_accout_pwd_empty_msg);
				} else if (!(BLCommonUtils.isPhone(account) || BLCommonUtils
						.isEmail(account))) {
					BLCommonUtils.toastShow(ForgotPasswordActivity.this,
							R.string.str_account_illeagl);
				} else if (BLCommonUtils
						.checkNetwork(ForgotPasswordActivity.this)) {
					// The letters-and-digits rule is checked only after the network check passes,
					// so when offline the network message is shown even for a password that would
					// fail this rule.
					if (!BLCommonUtils.isLetterDigit(password)) {
						BLCommonUtils.toastShow(ForgotPasswordActivity.this,
								R.string.str_accout_pwd_empty_msg);
					} else {
						// The order of the arguments matters: doInBackground reads the account
						// from params[0] and the password from params[1].
						new GetVerifyCodeTask().executeOnExecutor(
								AirApplication.FULL_TASK_EXECUTOR,
								account, password);
					}
				} else {
					BLCommonUtils.toastShow(ForgotPasswordActivity.this,
							R.string.str_error_network);
				}
			}
		});
	}

	private void initView() {
		String tag = String.valueOf(passwordEyeButton.getTag());
		if (tag == null || tag.equals("1")) {
			passwordEyeButton.setImageResource(R.drawable.eye_open);
			passwordEditText
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			passwordEyeButton.setTag(0);
		} else {
			passwordEyeButton.setImageResource(R.drawable.eye_close);
			passwordEditText
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			passwordEyeButton.setTag(1);
		}
	}

	private void initData() {
	}

	/**
	 * Requests a retrieval code for one account in the background. It blocks the screen with a
	 * progress dialog while the request runs and turns the result into either navigation or a
	 * toast.
	 */
	class GetVerifyCodeTask extends AsyncTask<String, Void, BLBaseResult> {

		BLProgressDialog blProgressDialog;
		private String account;
		private String password;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created in onPreExecute on the UI thread and dismissed in
			// onPostExecute, so it covers the whole request.
			blProgressDialog = BLProgressDialog.createDialog(
					ForgotPasswordActivity.this, null);
			blProgressDialog.show();
		}

		@Override
		protected BLBaseResult doInBackground(String... params) {
			this.account = params[0];
			// The password is not part of the request. It is kept only so it can be forwarded to
			// the next screen.
			this.password = params[1];
			return BLAccount.sendRetrieveVCode(account);
		}

		@Override
		protected void onPostExecute(BLBaseResult result) {
			super.onPostExecute(result);
			blProgressDialog.dismiss();
			// An error code of 0 means the code was sent. Any other code is turned into a message
			// by BLErrCode, and a null result is reported as a network error.
			if (result != null && result.getError() == 0) {
				Intent intent = new Intent();
				intent.setClass(ForgotPasswordActivity.this,
						RegisterCodeActivity.class);
				intent.putExtra("INTENT_ACCOUNT", account);
				intent.putExtra("INTENT_PASSWORD", password);
				startActivity(intent);
			} else if (result != null) {
				BLCommonUtils.toastShow(ForgotPasswordActivity.this,
						BLErrCode.getErrorMsg(ForgotPasswordActivity.this,
								result.getError()));
			} else {
				BLCommonUtils.toastShow(ForgotPasswordActivity.this,
						R.string.str_error_network);
			}
		}
	}
}
