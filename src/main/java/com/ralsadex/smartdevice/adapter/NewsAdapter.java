/*
 * Renders notification rows with an icon, a text chosen by the notice type, and a time. Types 1 to
 * 3 pick one of two strings based on the temperature unit, types 4 and 6 use fixed strings, and
 * type 5 keeps the notice's message. The default icon and message are set before the switch, so
 * only the listed types change them on a recycled row.
 */
package com.ralsadex.smartdevice.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.data.NewsInfo;

import java.util.List;

public class NewsAdapter extends ArrayAdapter<NewsInfo> {

    public NewsAdapter(@NonNull Context context, List<NewsInfo> list) {
        super(context, 0, list);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        View view;
        final NewsInfo t = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.item_news_listview, null);
            holder.newsTextView = (TextView) view.findViewById(R.id.news_tv);
            holder.newiconImageView = (ImageView) view.findViewById(R.id.newicon_iv);
            holder.timeTextView = (TextView) view.findViewById(R.id.time_tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The icon is reset on every call because types 5 and 6 replace it, and a recycled row
        // would otherwise keep that icon.
        holder.newiconImageView.setImageResource(R.drawable.news_notification);
        // The notice's own message is the text of type "0" and unknown types, so a recycled row
        // does not keep another notice's text; a null type throws.
        holder.newsTextView.setText(t.getMsg());
        switch (t.getType()) {
            case "0":
                break;
            case "1":
                // A temperature unit of "1" selects the first string and any other value the _f
                // variant; a null unit throws here, as it also does for types 2 and 3.
                holder.newsTextView.setText(t.getTempUnit().equals("1") ?
                        R.string.str_news_hot_one : R.string.str_news_hot_one_f);
                break;
            case "2":
                holder.newsTextView.setText(t.getTempUnit().equals("1") ?
                        R.string.str_news_hot_two : R.string.str_news_hot_two_f);
                break;
            case "3":
                holder.newsTextView.setText(t.getTempUnit().equals("1") ?
                        R.string.str_news_cold : R.string.str_news_cold_f);
                break;
            case "4":
                holder.newsTextView.setText(R.string.str_news_window);
                break;
            case "5":
                // This repeats the message already set before the switch; what sets type 5 apart
                // is its icon change to news_task.
                holder.newsTextView.setText(t.getMsg());
                holder.newiconImageView.setImageResource(R.drawable.news_task);
                break;
            case "6":
                // Type 6 is the only case apart from 5 that changes the icon, here to news_clean.
                holder.newsTextView.setText(R.string.str_news_filter_clean);
                holder.newiconImageView.setImageResource(R.drawable.news_clean);
                break;
        }
        // The time is set for every type, so reused rows always show the current notice's time.
        holder.timeTextView.setText(t.getTime());

        return view;
    }

    private class ViewHolder {
        TextView newsTextView;
        ImageView newiconImageView;
        TextView timeTextView;
    }
}
