// Stand-in for the pull-to-refresh swipe-menu list library (edu.swu, not served by any registry).
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;

/**
 * A list row: the adapter's view, and beside it the swipe menu's items, shown once the row is
 * swiped open.
 */
public class SwipeMenuLayout extends LinearLayout {
    public interface OnItemClick {
        void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
    }

    private final LinearLayout menuView;
    private final SwipeMenu menu;
    private View content;
    private int position;

    public SwipeMenuLayout(Context context, SwipeMenu menu, final OnItemClick listener) {
        super(context);
        this.menu = menu;
        setOrientation(HORIZONTAL);
        menuView = new LinearLayout(context);
        menuView.setVisibility(GONE);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(context);
            button.setText(item.getTitle());
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            button.setGravity(Gravity.CENTER);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    listener.onItemClick(SwipeMenuLayout.this, SwipeMenuLayout.this.menu, index);
                }
            });
            menuView.addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view, int position) {
        this.position = position;
        if (content != view) {
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(view, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public View getContentView() {
        return content;
    }

    public int getPosition() {
        return position;
    }

    public boolean isOpen() {
        return menuView.getVisibility() == VISIBLE;
    }

    /**
     * The menu shows or hides at once here. Unlike the library, where the menu slides into view as
     * the row is swiped, nothing in this stub reacts to a swipe.
     */
    public void open() {
        menuView.setVisibility(VISIBLE);
    }

    public void close() {
        menuView.setVisibility(GONE);
    }
}
