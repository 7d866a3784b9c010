/*
 * A date dialog. The setters store values in fields and return this for chaining, so they must run
 * before onCreateDialog builds the picker. The picker starts on mCurDate if it parses, else on
 * mDefaultDate, else on today. A confirmed choice is formatted with FORMAT, stored as the new
 * mCurDate and passed to the listener.
 */
package com.pelsalio.tq.ui.fragment.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that hands the chosen day, as yyyy-MM-dd, to its OnDateChooseListener. It opens on
 * the current date (setData / setCurData), or on the default date while there is none.
 */
public class ChooseTimeNewDlg extends DialogFragment {

    /**
     * Used for both parsing and formatting, always with Locale.CHINA, so the strings passed in
     * must follow this pattern.
     */
    private static final String FORMAT = "yyyy-MM-dd";

    private String mTitle;
    private String mDefaultDate;
    private String mCurDate;
    private OnDateChooseListener mListener;

    public ChooseTimeNewDlg() {
    }

    /**
     * The Context argument is ignored.
     */
    public ChooseTimeNewDlg(Context context) {
    }

    public ChooseTimeNewDlg setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * The default date only matters when curDate is null, empty or does not parse.
     */
    public ChooseTimeNewDlg setData(String defaultDate, String curDate) {
        mDefaultDate = defaultDate;
        mCurDate = curDate;
        return this;
    }

    public ChooseTimeNewDlg setCurData(String curDate) {
        mCurDate = curDate;
        return this;
    }

    public ChooseTimeNewDlg setOnOkClick(OnDateChooseListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts as now, so if both dates fail the picker opens on today.
        Calendar c = Calendar.getInstance();
        // parseInto leaves c unchanged when it fails, so the fallback parse starts from a clean
        // calendar.
        if (!parseInto(mCurDate, c)) {
            parseInto(mDefaultDate, c);
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                // The picker's month is 0-based, like Calendar's, so month 0 is formatted as 01.
                chosen.set(year, month, dayOfMonth);
                String date = new SimpleDateFormat(FORMAT, Locale.CHINA).format(chosen.getTime());
                // Stored so that a later showing of the same instance opens on the chosen day.
                mCurDate = date;
                if (mListener != null) {
                    mListener.onDateChoose(date);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (mTitle != null) {
            dialog.setTitle(mTitle);
        }
        return dialog;
    }

    private static boolean parseInto(String date, Calendar c) {
        // Both null and the empty string count as no date.
        if (date == null || date.length() == 0) {
            return false;
        }
        try {
            // parse(String) reads from the start and ignores any trailing text. A string that does
            // not begin with the pattern throws ParseException, giving false.
            c.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(date));
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public interface OnDateChooseListener {
        void onDateChoose(String date);
    }
}
