// Stand-in for the android-uitableview library (br.com.dina.ui, not served): a row holding a view.
package br.com.dina.ui.model;

import android.view.View;

public class ViewItem implements IListItem {

    private final View mView;
    private boolean mClickable = true;

    public ViewItem(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    @Override
    public boolean isClickable() {
        return mClickable;
    }

    @Override
    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }
}
