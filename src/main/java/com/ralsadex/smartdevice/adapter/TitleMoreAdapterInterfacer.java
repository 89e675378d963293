/*
 * Supplies a row count and fills a TitleMoreAdapter.TitleViewHolder for each position.
 */
package com.ralsadex.smartdevice.adapter;

public interface TitleMoreAdapterInterfacer {

    int getItemCount();

    void getView(int position, TitleMoreAdapter.TitleViewHolder holder);


}
