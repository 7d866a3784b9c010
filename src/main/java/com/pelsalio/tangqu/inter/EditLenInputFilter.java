/*
 * Caps an EditText at mMax characters by working out how much of each edit still fits. It shows a
 * toast and rejects the input when nothing fits, and quietly cuts a longer insert without
 * splitting a surrogate pair.
 */
package com.pelsalio.tangqu.inter;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.pelsalio.tangqu.AppContext;

/** 限制输入长度，超出时提示 */
public class EditLenInputFilter implements InputFilter {
	private int mMax;

	public EditLenInputFilter(int max) {
		this.mMax = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Room left after the replaced range is removed; e.g. mMax 10, dest length 8, replacing 2
		// chars gives 10 - 6 = 4.
		int keep = mMax - (dest.length() - (dend - dstart));
		CharSequence cs;
		if (keep <= 0) {
			AppContext.showToast("最多输入" + mMax + "个字符", Toast.LENGTH_SHORT, 0, Gravity.CENTER);
			cs = "";
		} else if (keep >= end - start) {
			cs = null; // keep original
		} else {
			keep += start;
			// Stops before a high surrogate so an emoji is not split; e.g. one char of room for a
			// two-char emoji gives keep == start and an empty result.
			if (Character.isHighSurrogate(source.charAt(keep - 1))) {
				--keep;
				if (keep == start) {
					cs = "";
				} else {
					cs = source.subSequence(start, keep);
				}
			}else{
				cs = source.subSequence(start, keep);
			}
		}
		return cs;
	}
}
