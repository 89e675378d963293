/*
 * Collects the Wi-Fi name and password for AP-mode device setup and passes them on. Values
 * arriving as INTENT_SSID and INTENT_SSID_PWD prefill the fields. An eye button's tag records
 * whether the password is masked. On Next the current text is put into the intent and into
 * AirApplication's static ssid and wifiPwd before DeviceAPSwitchActivity is opened.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralsadex.smartdevice.AirApplication;
import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

public class DeviceAPActivity extends TitleActivity {

	private String ssid;

	private String pwd;

	private TextView nextTextView;

	private EditText wifiEditText;

	private EditText pwdEditText;

	private ImageButton passwordEyeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_ap);
		setTitle(R.string.str_add_ap_configure,this.getResources().getColor(R.color.title_black));
		setTitleBackgroundColor(this.getResources().getColor(R.color.activity_gray_bg));
		setBackIVisible(R.drawable.arrow_left);
		findView();
		setListener();
		// initData must run before initView, which reads the ssid and pwd it loads to prefill the
		// fields.
		initData();
		initView();
	}

	private void findView() {
		nextTextView = (TextView) findViewById(R.id.next_tv);
		wifiEditText = (EditText) findViewById(R.id.wifi_name_tv);
		pwdEditText = (EditText) findViewById(R.id.pwd_tv);
		passwordEyeButton = (ImageButton) findViewById(R.id.password_eye_view);
	}

	private void setListener() {
		passwordEyeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// String.valueOf turns a missing tag into "null", so tag is never null here;
				// setTag(0) and setTag(1) store integers that read back as "0" and "1". A tag of
				// "1" means the password is masked, so this click reveals it.
				String tag = String.valueOf(passwordEyeButton.getTag());
				if (tag != null && tag.equals("1")) {
					passwordEyeButton.setImageResource(R.drawable.eye_open);
					pwdEditText
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					passwordEyeButton.setTag(0);
				} else {
					passwordEyeButton.setImageResource(R.drawable.eye_close);
					pwdEditText
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					passwordEyeButton.setTag(1);
				}
				// Moves the cursor back to the end of the password after the transformation
				// change.
				pwdEditText.setSelection(pwdEditText.length());
			}
		});

		nextTextView.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void doOnClick(View v) {
				Intent intent = new Intent();
				// Values are read at click time, so any edits made after prefilling are what get
				// sent.
				ssid = wifiEditText.getText().toString();
				pwd = pwdEditText.getText().toString();
				intent.putExtra("INTENT_SSID", ssid);
				intent.putExtra("INTENT_SSID_PWD", pwd);
				// The same values are also kept in AirApplication's static fields, so later code
				// can read them without this intent.
				AirApplication.ssid = ssid;
				AirApplication.wifiPwd = pwd;
				intent.setClass(DeviceAPActivity.this,
						DeviceAPSwitchActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		ssid = getIntent().getStringExtra("INTENT_SSID");
		pwd = getIntent().getStringExtra("INTENT_SSID_PWD");
	}

	private void initView() {
		if (!TextUtils.isEmpty(ssid)) {
			wifiEditText.setText(ssid);
		}
		if (!TextUtils.isEmpty(pwd)) {
			pwdEditText.setText(pwd);
		}
		// On first display any tag other than "1", including an unset tag read as "null", masks
		// the password and sets tag 1. Example: no tag gives "null", so the field is masked with
		// tag 1; the first eye click then reads "1", reveals the password and sets tag 0.
		String tag = String.valueOf(passwordEyeButton.getTag());
		if (tag != null && !tag.equals("1")) {
			passwordEyeButton.setImageResource(R.drawable.eye_close);
			pwdEditText
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			passwordEyeButton.setTag(1);
		} else {
			passwordEyeButton.setImageResource(R.drawable.eye_open);
			pwdEditText
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			passwordEyeButton.setTag(0);
		}
	}
}
