/*
 * Shows the add-device guide screen with a dark title on a gray header and a back arrow, and opens
 * DeviceAddActivity when the next button is tapped.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

public class DeviceConfigureGuideActivity extends TitleActivity {
	TextView nextTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_configure_guide);
		setTitle(R.string.str_add_title,getResources().getColor(R.color.title_black));
		setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
		setBackIVisible(R.drawable.arrow_left);
		// Views must be looked up before setListener runs, since it attaches the listener to
		// nextTextView and would hit a null field otherwise.
		findView();
		setListener();
		initView();
	}
	
	private void findView(){
		nextTextView = (TextView)findViewById(R.id.btn_next);
	}
	
	private void setListener(){
		nextTextView.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void doOnClick(View v) {
				// The guide is not finished here, so it stays on the back stack beneath the add
				// screen.
				Intent intent = new Intent();
				intent.setClass(DeviceConfigureGuideActivity.this, DeviceAddActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView(){
		
	}
}
