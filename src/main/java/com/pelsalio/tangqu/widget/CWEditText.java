/*
 * Adds an optional clear icon, emoji blocking and paste/clear callbacks to EditText, each switched
 * on through XML attributes. The emoji filter is appended to the filter array, and the setFilters
 * override keeps it there when callers install their own filters. The clear icon is placed in the
 * right compound drawable slot, and a text watcher updates it. A tap inside the icon's horizontal
 * band clears the text and notifies the listener.
 */
package com.pelsalio.tangqu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pelsalio.app.utils.EmojiFilter;
import com.pelsalio.tangqu.R;

import java.util.Arrays;

/**
 * EditText with three options from its attributes: withClean shows a clear icon at the right end
 * while there is text, noEmoji drops emoji from what is typed or pasted, withOpMenu (default true)
 * keeps the long-press copy/paste menu. Pastes and clears are reported to the EditTextOpListener.
 */
public class CWEditText extends EditText {

    public interface EditTextOpListener {
        void onTextPaste();

        void onTextClear();
    }

    private EditTextOpListener mOpListener;
    private boolean withClean;
    private boolean noEmoji;
    private Drawable mClearDrawable;

    /**
     * Returning null accepts the typed or pasted text unchanged. Returning the filtered string
     * replaces the inserted range with that string, so any emoji in it are dropped.
     */
    private final InputFilter mEmojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String input = source.subSequence(start, end).toString();
            String filtered = EmojiFilter.filterEmoji(input);
            return input.equals(filtered) ? null : filtered;
        }
    };

    public CWEditText(Context context) {
        this(context, null);
    }

    public CWEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps the normal EditText look when no style
        // is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CWEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CWEditText);
        withClean = a.getBoolean(R.styleable.CWEditText_withClean, false);
        noEmoji = a.getBoolean(R.styleable.CWEditText_noEmoji, false);
        boolean withOpMenu = a.getBoolean(R.styleable.CWEditText_withOpMenu, true);
        // Every option is read before the TypedArray is recycled, since it cannot be used
        // afterward.
        a.recycle();
        // With withOpMenu false, long presses no longer open the copy and paste menu.
        setLongClickable(withOpMenu);
        if (noEmoji) {
            // Reinstalls the current filters so the override below appends the emoji filter to
            // them.
            setFilters(getFilters());
        }
        if (withClean) {
            mClearDrawable = getResources().getDrawable(R.drawable.ic_edit_clear);
            // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
            // size is set once here.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateClearIcon();
                }
            });
            // Sets the icon for any text already present when the view is built.
            updateClearIcon();
        }
    }

    public void setEditTextOpListener(EditTextOpListener listener) {
        mOpListener = listener;
    }

    /**
     * Keeps the emoji filter when callers replace the filters (a length limit, say).
     */
    @Override
    public void setFilters(InputFilter[] filters) {
        // The contains check stops a second emoji filter from being added when the current array
        // is passed back in.
        if (noEmoji && !Arrays.asList(filters).contains(mEmojiFilter)) {
            // The copy is one slot longer, and the emoji filter goes last. For example,
            // {LengthFilter} becomes {LengthFilter, mEmojiFilter}.
            InputFilter[] all = Arrays.copyOf(filters, filters.length + 1);
            all[filters.length] = mEmojiFilter;
            filters = all;
        }
        super.setFilters(filters);
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        // The icon shows only while the field is enabled and not empty.
        Drawable right = isEnabled() && length() > 0 ? mClearDrawable : null;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // changes.
        setCompoundDrawables(d[0], d[1], right, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A hit is an ACTION_UP within the icon's width from the right padding edge. For example,
        // with a width of 600, right padding of 20 and an icon width of 48, x must be at least
        // 532. The vertical position is not checked.
        if (withClean && event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) {
            setText("");
            if (mOpListener != null) {
                mOpListener.onTextClear();
            }
            // Returning true consumes the tap, so the cursor does not move to the touch point.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Runs the normal menu action first, so the listener sees the text after the paste.
        boolean consumed = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste && mOpListener != null) {
            mOpListener.onTextPaste();
        }
        return consumed;
    }
}
