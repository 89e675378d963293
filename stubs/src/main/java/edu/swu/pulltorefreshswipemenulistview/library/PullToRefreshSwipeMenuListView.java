// Stand-in for the pull-to-refresh swipe-menu list library (edu.swu, not served by any registry).
package edu.swu.pulltorefreshswipemenulistview.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.view.SwipeMenuLayout;

/**
 * A ListView with a refresh header at position 0: pulled down from the top it calls
 * IXListViewListener.onRefresh until stopRefresh. With a SwipeMenuCreator, a row swiped to the left
 * shows its menu, whose items call the OnMenuItemClickListener.
 */
public class PullToRefreshSwipeMenuListView extends ListView {
    private final TextView header;
    private final int slop;
    private boolean refreshEnable = true;
    private boolean loadEnable;
    private boolean refreshing;
    private boolean pulling;
    private boolean swiping;
    private String refreshTime = "";
    private float downX;
    private float downY;
    private int touchPosition = -1;
    private SwipeMenuLayout touchView;
    private IXListViewListener listViewListener;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad);
        addHeaderView(header, null, false);
        updateHeader();
    }

    private void updateHeader() {
        header.setVisibility(refreshEnable ? VISIBLE : GONE);
        header.setText(refreshing ? "Refreshing..." : pulling ? "Release to refresh"
                : "Pull down to refresh" + (refreshTime.isEmpty() ? "" : "  " + refreshTime));
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
        updateHeader();
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
    }

    public void setRefreshTime(String time) {
        refreshTime = time == null ? "" : time;
        updateHeader();
    }

    public void setXListViewListener(IXListViewListener listener) {
        listViewListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        pulling = false;
        updateHeader();
    }

    /**
     * This stub shows no footer and does nothing here, and setPullLoadEnable only stores its flag,
     * so the listener's load-more callback is never called. In the library, by contrast, pulling
     * up past the last row loads more, and stopLoadMore resets the footer.
     */
    public void stopLoadMore() {
    }

    public SwipeMenuLayout getTouchView() {
        return touchView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                View child = getChildAt(position - getFirstVisiblePosition());
                if (touchView != null && touchView.isOpen() && child != touchView) {
                    touchView.close();
                }
                touchPosition = position;
                touchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchView != null && Math.abs(dx) > Math.abs(dy) && dx < -slop) {
                    if (!swiping && swipeListener != null) {
                        swipeListener.onSwipeStart(touchPosition - getHeaderViewsCount());
                    }
                    swiping = true;
                    touchView.open();
                    return true;
                }
                if (refreshEnable && !refreshing && dy > 2 * slop && Math.abs(dy) > Math.abs(dx)
                        && getFirstVisiblePosition() == 0) {
                    pulling = true;
                    updateHeader();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd(touchPosition - getHeaderViewsCount());
                    }
                    return true;
                }
                if (pulling) {
                    pulling = false;
                    refreshing = true;
                    updateHeader();
                    if (listViewListener != null) {
                        listViewListener.onRefresh();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Wraps each row of the app's adapter in a SwipeMenuLayout when a menu creator is set. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (menuCreator == null) {
                return adapter.getView(position, convertView, parent);
            }
            SwipeMenuLayout layout;
            View content;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.close();
                content = adapter.getView(position, layout.getContentView(), parent);
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                layout = new SwipeMenuLayout(getContext(), menu, new SwipeMenuLayout.OnItemClick() {
                    @Override
                    public void onItemClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onMenuItemClick(row.getPosition(), menu, index);
                        }
                    }
                });
                content = adapter.getView(position, null, parent);
            }
            layout.setContent(content, position);
            return layout;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
