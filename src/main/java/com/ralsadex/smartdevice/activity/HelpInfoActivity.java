/*
 * Shows the title and body text of a single help topic. The topic is chosen by the HELP_INFO
 * position sent by HelpActivity, which initData reads before initView uses it.
 */
package com.ralsadex.smartdevice.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ralsadex.smartdevice.R;

public class HelpInfoActivity extends TitleActivity {

	private TextView titleTextView;
	private TextView msgTextView;
	/**
	 * A zero-based topic index: values 0 to 4 select topics str_help_1 to str_help_5.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_info);
		setTitle(R.string.str_me_help, getResources().getColor(R.color.title_black));
		setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
		setBackIVisible(R.drawable.arrow_left);
		findView();
		setListener();
		initData();
		initView();
	}

	private void findView() {
		titleTextView = (TextView) findViewById(R.id.title_tv);
		msgTextView = (TextView) findViewById(R.id.content_tv);
	}

	private void setListener() {

	}

	private void initView() {
		// Positions outside 0 to 4 fall to default, and both text views keep whatever text the
		// layout gives them.
		switch (position) {
		case 0:
			titleTextView.setText(R.string.str_help_1);
			msgTextView.setText(R.string.str_help_1_msg);
			break;
		case 1:
			titleTextView.setText(R.string.str_help_2);
			msgTextView.setText(R.string.str_help_2_msg);
			break;
		case 2:
			titleTextView.setText(R.string.str_help_3);
			msgTextView.setText(R.string.str_help_3_msg);
			break;
		case 3:
			titleTextView.setText(R.string.str_help_4);
			msgTextView.setText(R.string.str_help_4_msg);
			break;
		case 4:
			titleTextView.setText(R.string.str_help_5);
			msgTextView.setText(R.string.str_help_5_msg);
			break;
		default:
			break;
		}
	}

	private void initData() {
		// If the extra is missing, the default of 0 shows the first topic.
		position = getIntent().getIntExtra("HELP_INFO", 0);
	}

}
