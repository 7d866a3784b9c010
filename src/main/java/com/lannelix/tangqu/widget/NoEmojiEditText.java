/*
 * Appends one shared InputFilter to the filters the EditText already has, in each constructor.
 * Android runs the filter on every edit, passing only the text being inserted; the filter returns
 * that text with emoji removed, or null to keep it unchanged.
 */
package com.lannelix.tangqu.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pelsalio.app.utils.EmojiFilter;

/**
 * EditText that drops emoji from whatever is typed or pasted.
 */
public class NoEmojiEditText extends EditText {

    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the inserted range source[start, end) is checked; the existing text in dest is
            // left alone. Converting to String drops any spans the inserted text carried.
            String input = source.subSequence(start, end).toString();
            // null keeps the input as it is.
            return EmojiFilter.containsEmoji(input) ? EmojiFilter.filterEmoji(input) : null;
        }
    };

    public NoEmojiEditText(Context context) {
        super(context);
        init();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Existing filters, such as a maxLength set in XML, are kept, and the emoji filter is
        // added after them.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = EMOJI_FILTER;
        setFilters(filters);
    }
}
