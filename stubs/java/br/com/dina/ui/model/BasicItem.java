// Stand-in for the android-uitableview library (br.com.dina.ui, not served): a row showing a title.
package br.com.dina.ui.model;

public class BasicItem implements IListItem {

    private final String mTitle;
    private int mDrawable;
    private boolean mClickable = true;

    public BasicItem(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /** An icon shown before the title (a drawable resource id). */
    public void setDrawable(int drawable) {
        mDrawable = drawable;
    }

    public int getDrawable() {
        return mDrawable;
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
