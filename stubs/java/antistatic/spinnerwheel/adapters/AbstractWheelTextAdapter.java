// Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel, not served): gives the
// wheel one view per item, inflated from the item layout (a plain TextView when there is none)
// with getItemText written into the item's text view.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    public static final int NO_RESOURCE = 0;

    private final Context mContext;
    private final int mItemResource;
    private int mItemTextResource;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, NO_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        mContext = context;
        mItemResource = itemResource;
        mItemTextResource = itemTextResource;
    }

    /** Id of the text view inside the item layout; NO_RESOURCE when the item is the text view. */
    public void setItemTextResource(int itemTextResource) {
        mItemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null && mItemResource != NO_RESOURCE) {
            view = LayoutInflater.from(mContext).inflate(mItemResource, parent, false);
        } else if (view == null) {
            TextView text = new TextView(mContext);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            text.setPadding(0, 12, 0, 12);
            view = text;
        }
        View text = mItemTextResource == NO_RESOURCE ? view : view.findViewById(mItemTextResource);
        if (text instanceof TextView) {
            ((TextView) text).setText(getItemText(index));
        }
        return view;
    }
}
