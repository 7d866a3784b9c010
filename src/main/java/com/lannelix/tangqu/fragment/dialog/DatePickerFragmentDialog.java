/*
 * Puts a DatePicker in an alert dialog. It starts on the birthday stored in UserLogic when that
 * value parses, and otherwise on the current date. OK formats the picked date and saves it back.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.DatePicker;

import com.lannelix.android.common.fragment.dialog.FCAlertDialogFragment;
import com.lannelix.tangqu.logic.UserLogic;

import java.util.Calendar;
import java.util.Locale;

/**
 * Birthday picker. It opens on the stored birthday ("yyyy-MM-dd", today when none is stored) and
 * OK saves the picked date in the same form before the button broadcast is sent.
 */
public class DatePickerFragmentDialog extends FCAlertDialogFragment {
    /**
     * Created in afterViewsInflate and read again in onPositiveButtonClick.
     */
    private DatePicker datePicker;

    @Override
    protected String getTitle() {
        return "选择出生日期";
    }

    @Override
    protected void afterViewsInflate(Dialog dialog) {
        super.afterViewsInflate(dialog);
        datePicker = new DatePicker(getActivity());
        Calendar calendar = Calendar.getInstance();
        String birthday = UserLogic.getInstance().getBirthday();
        // A null birthday gives an empty array, so the check below fails and the current date
        // stays.
        String[] parts = birthday == null ? new String[0] : birthday.split("-");
        // Only exactly three dash-separated parts are used. "1990-05-12" becomes year 1990, month
        // index 4 (Calendar months start at 0) and day 12. A lenient Calendar rolls "1990-13-01"
        // over to 1 January 1991.
        if (parts.length == 3) {
            try {
                calendar.set(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) - 1,
                        Integer.parseInt(parts[2].trim()));
            } catch (NumberFormatException e) {
                calendar = Calendar.getInstance();
            }
        }
        // No change listener is passed; the picked date is read only when OK is pressed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        ((AlertDialog) dialog).setView(datePicker);
    }

    @Override
    protected void onPositiveButtonClick() {
        // The 0-based month gets 1 added back, and the fields are zero-padded: 1990, month 4, day
        // 12 gives "1990-05-12". Locale.US keeps the digits ASCII.
        UserLogic.getInstance().saveBirthday(String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
                datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
        super.onPositiveButtonClick();
    }
}
