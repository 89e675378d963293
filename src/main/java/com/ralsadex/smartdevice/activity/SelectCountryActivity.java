/*
 * Lets the user pick a country from a grouped, searchable list and returns the choice to the
 * calling activity. onCreate shows a progress dialog and asks SearchEngine to prepare. Only in its
 * callback, on the UI thread, are the views looked up, the grouped country data loaded from
 * CountryZipCodeProvider and the listeners attached. Tapping a country finishes with RESULT_OK and
 * the country's name and id as extras. Typing filters the list and shows or hides a clear button.
 */
package com.ralsadex.smartdevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.CountryZipCodeProvider;
import com.ralsadex.smartdevice.view.BLProgressDialog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;
import com.ralsadex.smartdevice.view.country.CountryListView;
import com.ralsadex.smartdevice.view.country.GroupListView;
import com.ralsadex.smartdevice.view.country.SearchEngine;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCountryActivity extends TitleActivity {
    
    private CountryListView countryListView;
    private EditText editText;
    /**
     * Countries grouped under a character key; the first two items of each String array are
     * returned as name and id.
     */
    private HashMap<Character, ArrayList<String[]>> mCountryData;
    private ImageView mClearButton;
    private BLProgressDialog mBlProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.str_account_choose_country, getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);

        mBlProgressDialog = BLProgressDialog.createDialog(this);
        mBlProgressDialog.show();

        setContentView(R.layout.activity_select_country);

        // The view fields stay null until this callback runs, so setListener must not be called
        // earlier; runOnUiThread keeps the view work on the UI thread whichever thread calls back.
        SearchEngine.prepare(SelectCountryActivity.this, new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countryListView = (CountryListView) findViewById(R.id.clCountry);
                        editText = (EditText) findViewById(R.id.et_put_identify);
                        mClearButton = (ImageView) findViewById(R.id.iv_clear);

                        mBlProgressDialog.dismiss();

                        mCountryData = CountryZipCodeProvider.getInstance().getGroupedCountryMap();
                        countryListView.init(SelectCountryActivity.this, mCountryData);
                        setListener();
                    }
                });
            }
        });
    }
    
    private void findView(){
        
    }
    
    private void setListener(){
        countryListView.setOnItemClickListener(new GroupListView.OnItemClickListener() {

            @Override
            public void onItemClick(GroupListView parent, View v,
                                    int groupPosition, int childPosition) {
                // Clicks with a negative child position are ignored, so only rows with a child
                // position of zero or more end the screen.
                if(childPosition>=0) {
                    String[] country = countryListView.getCountry(groupPosition, childPosition);
                    Intent intent = new Intent();
                    // Index 0 of the country array goes out as INTENT_NAME and index 1 as
                    // INTENT_ID, both read by the caller from the result intent.
                    intent.putExtra("INTENT_NAME", country[0]);
                    intent.putExtra("INTENT_ID", country[1]);
                    setResult(RESULT_OK, intent);
                    finish();

                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lowercased before searching; the clear button's visibility is set
                // afterwards in afterTextChanged, from the final text length.
                countryListView.onSearch(s.toString().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    mClearButton.setVisibility(View.VISIBLE);
                } else {
                    mClearButton.setVisibility(View.GONE);
                }
            }
        });

        mClearButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void doOnClick(View view) {
                // Clearing the text triggers the watcher, so the list is searched with an empty
                // query and the clear button is hidden again.
                editText.setText(null);
            }
        });
    }
    
    private void initView(){
        
       
    }
}
