package com.pelsalio.tq.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.BaseListAdapter;

/**
 * List adapter of the com.pelsalio.tq screens: BaseListAdapter's rows plus, for a paged list, a
 * footer row after the data that tells the paging state. The footer shows while more can be
 * loaded, when all is loaded and after a failed page; a list whose state is never set (the
 * choose lists) or is empty has none.
 */
public abstract class CWAdapter<T> extends BaseListAdapter<T> {

    public static final int STATE_EMPTY_ITEM = 0;
    public static final int STATE_LOAD_MORE = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_NETWORK_ERROR = 5;

    private int state = STATE_EMPTY_ITEM;
    private View mFooterView;

    public CWAdapter(Context context) {
        super(context);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private boolean hasFooter() {
        return state == STATE_LOAD_MORE || state == STATE_NO_MORE || state == STATE_NETWORK_ERROR;
    }

    @Override
    public int getCount() {
        return getDataSize() + (hasFooter() ? 1 : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= getDataSize()) {
            return getFooterView(parent);
        }
        // The footer is never recycled into a data row.
        if (convertView != null && convertView == mFooterView) {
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
            case STATE_NETWORK_ERROR:
                progress.setVisibility(View.GONE);
                text.setText(R.string.error_view_load_error_click_to_refresh);
                break;
            default:
                progress.setVisibility(View.GONE);
                text.setText(R.string.loading_no_more);
                break;
        }
        return mFooterView;
    }

    /**
     * Shows the footer as loading while the next page is fetched.
     */
    public void setFooterViewLoading() {
        if (mFooterView != null) {
            mFooterView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
            ((TextView) mFooterView.findViewById(R.id.text)).setText(R.string.loading);
        }
    }

    protected View inflaterContertView(int layoutId) {
        return mInflater.inflate(layoutId, null);
    }
}
