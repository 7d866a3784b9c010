package com.pelsalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelsalio.tq.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio buttons laid out in rows of COLUMNS that act as one group: checking one clears the others
 * and tells the listener set with setOnCheckedChangeListener. Each button shows a category's name
 * and carries its id as tag.
 */
public class MultiLineRadioGroups extends RadioGroup {

	private static final int COLUMNS = 3;

	private final List<RadioButton> mButtons = new ArrayList<RadioButton>();
	private OnCheckedChangeListener mListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (!isChecked) {
				return;
			}
			for (RadioButton other : mButtons) {
				if (other != button) {
					other.setChecked(false);
				}
			}
			if (mListener != null) {
				mListener.onCheckedChanged(MultiLineRadioGroups.this, button.getId());
			}
		}
	};

	public MultiLineRadioGroups(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MultiLineRadioGroups(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Replaces the buttons with one per category. */
	public void addAll(List<Category> categories) {
		removeAllViews();
		mButtons.clear();
		LinearLayout row = null;
		for (int i = 0; i < categories.size(); i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			Category category = categories.get(i);
			RadioButton button = new RadioButton(getContext());
			// Unique within the group, which is where the listener looks the button up.
			button.setId(i + 1);
			button.setText(category.getName());
			button.setTag(category.getId());
			button.setOnCheckedChangeListener(mChildListener);
			row.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mButtons.add(button);
		}
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}
}
