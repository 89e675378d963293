/*
 * Lists the help topics as string resource IDs and opens HelpInfoActivity for the tapped topic,
 * passing its list position as HELP_INFO. The order of the topics must match the position switch
 * in HelpInfoActivity.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.adapter.HelpInfoAdapter;
import com.ralsadex.smartdevice.view.OnItemSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends TitleActivity {

	private ListView helpListView;
	/**
	 * Holds string resource IDs rather than text. The adapter receives this same list in initView.
	 */
	private List<Integer> helpInfos = new ArrayList<Integer>();
	private HelpInfoAdapter mHelpInfoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setTitle(R.string.str_me_help, getResources().getColor(R.color.title_black));
		setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
		setBackIVisible(R.drawable.arrow_left);
		findView();
		setListener();
		// initData runs before initView, so the adapter is built over the already filled list of
		// five topics.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findView() {
		helpListView = (ListView) findViewById(R.id.help_listView);
	}

	private void setListener() {
		helpListView.setOnItemClickListener(new OnItemSingleClickListener() {
			@Override
			public void doOnClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The list has no header, so the position equals the index in helpInfos, and
				// HelpInfoActivity maps it back to the same topic.
				intent.putExtra("HELP_INFO", position);
				intent.setClass(HelpActivity.this, HelpInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		// The empty footer is added before setAdapter is called.
		helpListView.addFooterView(new View(this));
		mHelpInfoAdapter = new HelpInfoAdapter(this, helpInfos);
		helpListView.setAdapter(mHelpInfoAdapter);

	}

	private void initData() {
		helpInfos.add(R.string.str_help_1);
		helpInfos.add(R.string.str_help_2);
		helpInfos.add(R.string.str_help_3);
		helpInfos.add(R.string.str_help_4);
		helpInfos.add(R.string.str_help_5);
	}

}
