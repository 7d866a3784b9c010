package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsalio.tangqu.R;

import java.util.List;

/**
 * List adapter with a footer row after the data that tells the paging state: more to load
 * (loading), all loaded, nothing at all, or a failed load. Rows past the data are the footer; a
 * subclass that counts only its data (getCount) has none.
 */
public abstract class BaseFooterAdpter<T> extends BaseListAdapter<T> {

    public static final int STATE_EMPTY_ITEM = 0;
    public static final int STATE_LOAD_MORE = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_NETWORK_ERROR = 3;

    private int state = STATE_EMPTY_ITEM;
    private int mNoDataTextRes = R.string.error_view_no_data;
    private View mFooterView;

    public BaseFooterAdpter(Context context) {
        super(context);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Text of the footer while the list is empty. */
    public void setNoDataText(int resId) {
        mNoDataTextRes = resId;
    }

    /** Data plus the footer row. */
    @Override
    public int getCount() {
        return getDataSize() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= getDataSize()) {
            return getFooterView(parent);
        }
        // The footer is never recycled into a data row.
        if (convertView == mFooterView) {
            convertView = null;
        }
        return getViewNew(position, convertView, parent);
    }

    public View getFooterView() {
        return mFooterView;
    }

    private View getFooterView(ViewGroup parent) {
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.list_cell_footer, parent, false);
        }
        ProgressBar progress = (ProgressBar) mFooterView.findViewById(R.id.progressbar);
        TextView text = (TextView) mFooterView.findViewById(R.id.text);
        switch (state) {
            case STATE_LOAD_MORE:
                progress.setVisibility(View.VISIBLE);
                text.setText(R.string.loading);
                break;
            case STATE_NO_MORE:
                progress.setVisibility(View.GONE);
                text.setText(R.string.loading_no_more);
                break;
            case STATE_NETWORK_ERROR:
                progress.setVisibility(View.GONE);
                text.setText(R.string.error_view_load_error_click_to_refresh);
                break;
            case STATE_EMPTY_ITEM:
            default:
                progress.setVisibility(View.GONE);
                text.setText(mNoDataTextRes);
                break;
        }
        return mFooterView;
    }

    /** Shows the footer as loading while the next page is fetched. */
    public void setFooterViewLoading() {
        if (mFooterView != null) {
            mFooterView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
            ((TextView) mFooterView.findViewById(R.id.text)).setText(R.string.loading);
        }
    }

    /** Inserts datas at index. */
    public void appendDatas(List<T> datas, int index) {
        data.addAll(index, datas);
        notifyDataSetChanged();
    }

    public void removeData(T item) {
        data.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Binds the row at list position again, if it is on screen (a like or comment changed it).
     */
    public void updateView(ListView listView, int position) {
        View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
        int index = position - listView.getHeaderViewsCount();
        if (view != null && index >= 0 && index < getDataSize()) {
            getViewNew(index, view, listView);
        }
    }
}
