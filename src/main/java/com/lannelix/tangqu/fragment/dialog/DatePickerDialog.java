/*
 * Bottom-sheet date picker with year, month and day wheels that gives the chosen date as
 * "yyyy-MM-dd" to an OnOkClickListener. The constructors wrap string lists in indexed TextInfo
 * lists. onCreateDialog builds the adapters and then selects the starting date: defaultStringDate
 * first, then defaultDate, then today. Ending a fling on the year or month wheel refreshes the day
 * adapter for that month. setDefault uses the wheels and adapterDay, so it works only after
 * onCreateDialog; set a start date before showing with setDefaultStringDate.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lee.wheel.widget.TosGallery;
import com.lee.wheel.widget.TosGallery.OnEndFlingListener;
import com.lee.wheel.widget.WheelView;
import com.lee.wheel.widget.adapter.TextInfo;
import com.lee.wheel.widget.adapter.WheelDayAdapter;
import com.lee.wheel.widget.adapter.WheelTextAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DatePickerDialog extends DialogFragment {
    private WheelView wheelviewYear, wheelviewMonth, wheelviewDay;
    private WheelTextAdapter adapterYear, adapterMonth;
    private WheelDayAdapter adapterDay;
    private String title;
    private Dialog dialog;
    private TextView tvOk, tvTitle;
    private Date defaultDate;
    private String defaultStringDate;
    private OnOkClickListener mOnOkClickListener;
    /**
     * Each TextInfo's index equals its list position, and setDefault uses that index as a wheel
     * row.
     */
    private ArrayList<TextInfo> yearList = new ArrayList<TextInfo>();
    private ArrayList<TextInfo> monthList = new ArrayList<TextInfo>();
    /**
     * The OK handler reads this list by the day wheel's position, while the day wheel itself shows
     * adapterDay.
     */
    private ArrayList<TextInfo> dayList = new ArrayList<TextInfo>();

    /**
     * Receives the picked date, for example "2021-03-07".
     */
    public interface OnOkClickListener{
        void onOkClick(String dateStr);
    }

    /**
     * A null title leaves the title view with its layout text.
     */
    public DatePickerDialog() {
        this((String) null);
    }

    /**
     * Default ranges: years 1900..2100 (201 entries), months 1..12, days 1..31.
     */
    public DatePickerDialog(String title) {
        this.title = title;
        ArrayList<String> yearList = new ArrayList<String>();
        ArrayList<String> monthList = new ArrayList<String>();
        ArrayList<String> dayList = new ArrayList<String>();

        for (int i = 1900; i <= 2100; i++) {
            yearList.add(i + "");
        }
        for (int i = 1; i <= 12; i++) {
            monthList.add(i + "");
        }
        for (int i = 1; i <= 31; i++) {
            dayList.add(i + "");
        }
        init(yearList, monthList, dayList);
    }

    public DatePickerDialog(ArrayList<String> yearList, ArrayList<String> monthList,
            ArrayList<String> dayList) {
        init(yearList, monthList, dayList);
    }
    /**
     * Applied in onCreateDialog, and it takes precedence over defaultDate and today.
     */
    public void setDefaultStringDate(String defaultStringDate) {
        this.defaultStringDate = defaultStringDate;
    }

    @SuppressLint("SimpleDateFormat")
    public void setDefault(String dateStr) {
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date=sdf.parse(dateStr);
            setDefault(date);
        }catch (ParseException e) {
            e.printStackTrace();
        }

    }
    /**
     * Date.getYear counts from 1900, getMonth is 0-based and getDate is the day of the month. The
     * year is matched against yearList text to find its row, with row 0 if it is not found; for
     * example 2000 in the default list is row 100. Month and day are used directly as rows, which
     * fits lists that start at 1.
     */
    public void setDefault(Date date) {
        int year = date.getYear()+1900;
        int month = date.getMonth();
        int day = date.getDate();
        int wheelyear=0;
        for(int i=0;i<yearList.size();i++){
            if(year==Integer.parseInt(yearList.get(i).mText)){
                wheelyear=yearList.get(i).mIndex;
                break;
            }
        }
        // The day adapter is loaded for the month (converted to 1-based) before the day row is
        // selected.
        adapterDay.refresh(year,month+1);
        wheelviewYear.setSelection(wheelyear);
        wheelviewMonth.setSelection(month);
        wheelviewDay.setSelection(day - 1);
    }

    /**
     * Each string becomes an unselected TextInfo whose index is its position.
     */
    private void init(ArrayList<String> yearList, ArrayList<String> monthList,
            ArrayList<String> dayList) {
        for (int i = 0; i < yearList.size(); i++) {
            this.yearList.add(new TextInfo(i, yearList.get(i), false));
        }
        for (int i = 0; i < monthList.size(); i++) {
            this.monthList.add(new TextInfo(i, monthList.get(i), false));
        }
        for (int i = 0; i < dayList.size(); i++) {
            this.dayList.add(new TextInfo(i, dayList.get(i), false));
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle arg0) {
        dialog = createDialog();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_date_picker, null);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.setMinimumWidth(dm.widthPixels);
        wheelviewYear = (WheelView) view.findViewById(R.id.dialog_wheelview_year);
        wheelviewMonth = (WheelView) view.findViewById(R.id.dialog_wheelview_month);
        wheelviewDay = (WheelView) view.findViewById(R.id.dialog_wheelview_day);
        // Ending a fling on the year or on the month changes which days exist, so both wheels
        // refresh the day adapter.
        wheelviewYear.setOnEndFlingListener(new OnEndFlingListener() {

            @Override
            public void onEndFling(TosGallery v) {
                refreshMaxDayInMonth();
            }
        });
        wheelviewMonth.setOnEndFlingListener(new OnEndFlingListener() {

            @Override
            public void onEndFling(TosGallery v) {
                refreshMaxDayInMonth();
            }
        });
        tvOk = (TextView) view.findViewById(R.id.dialog_wheel_tv_ok);
        tvTitle = (TextView) view.findViewById(R.id.dialog_wheel_tv_title);


        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        tvOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values are read from the lists by wheel position; day row n gives dayList entry
                // n+1.
                String yeatStr = yearList.get(wheelviewYear.getSelectedItemPosition()).mText;
                String monthStr = monthList.get(wheelviewMonth.getSelectedItemPosition()).mText;
                String dayStr = dayList.get(wheelviewDay.getSelectedItemPosition()).mText;
                if(null!=mOnOkClickListener){
                    // Month and day are zero-padded ("3" becomes "03") and the year is not.
                    mOnOkClickListener.onOkClick(new StringBuilder(String.valueOf(yeatStr)).append("-").append(numFormat(monthStr)).append("-").append(numFormat(dayStr)).toString());
                }
                // Dismisses whether or not a listener was set.
                dismiss();
            }

        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.x = 0;
        lp.y = 0;

        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        adapterYear = new WheelTextAdapter(getActivity(), yearList);
        adapterMonth = new WheelTextAdapter(getActivity(), monthList);
        adapterDay = new WheelDayAdapter(getActivity());

        wheelviewYear.setAdapter(adapterYear);
        wheelviewMonth.setAdapter(adapterMonth);
        wheelviewDay.setAdapter(adapterDay);
        // Precedence: the string date, then the Date field, then the current date.
        if(!TextUtils.isEmpty(defaultStringDate)){
            setDefault(defaultStringDate);
        }else if(null!=defaultDate){
            setDefault(defaultDate);
        }else{
            setDefault(new Date());
        }


        return dialog;
    }

    public String getCurrentString() {
        return "";
    }

    /**
     * Reads the 1-based year and month from the wheel positions and reloads the day adapter for
     * them.
     */
    protected void refreshMaxDayInMonth() {
        String yearStr = yearList.get(wheelviewYear.getSelectedItemPosition()).mText;
        String monthStr = monthList.get(wheelviewMonth.getSelectedItemPosition()).mText;
        int year = Integer.parseInt(yearStr);
        int month = Integer.parseInt(monthStr);
        adapterDay.refresh(year, month);
    }

    /**
     * Pads single-digit values, so 7 gives "07" and 12 gives "12". Text that is not a number
     * throws NumberFormatException.
     */
    private String numFormat(String str){
        int num=Integer.parseInt(str);
        if(num>9){
            return num+"";
        }else{
            return "0"+num;
        }
    }

    /**
     * Subclasses can override this to change the dialog style.
     */
    protected Dialog createDialog() {
        return new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener){
        mOnOkClickListener=onOkClickListener;
    }
}
