/*
 * Bottom-sheet wheel picker for one string. The list constructor wraps each string in a TextInfo
 * keyed by its index, and onCreateDialog builds a full-width cyclic WheelView over that data. The
 * OK button reports the text at the wheel's selected position to the listener and then dismisses.
 * setTitle must run before the dialog is created, since the title is read only in onCreateDialog.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lee.wheel.widget.WheelView;
import com.lee.wheel.widget.adapter.TextInfo;
import com.lee.wheel.widget.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelSingleDialog extends DialogFragment {

    private String title;
    private Dialog dialog;
    private WheelView wheelview;
    private TextView tvTitle;
    private TextView tvOk;
    private OnOkClickListener onOkClickListener;
    private WheelTextAdapter adapter;
    /**
     * Filled only by the list constructor, so index i holds the i-th string passed in.
     */
    private ArrayList<TextInfo> data = new ArrayList<TextInfo>();

    public WheelSingleDialog() {
    }

    public WheelSingleDialog(List<String> d) {
        // For the list ["A", "B"] this adds TextInfo(0, "A", false) and TextInfo(1, "B", false).
        for (int i = 0; i < d.size(); i++) {
            data.add(new TextInfo(i, d.get(i), false));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = createDialog();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_wheel_single, null);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Minimum width comes from the display's pixel width, so the sheet spans the screen.
        view.setMinimumWidth(dm.widthPixels);

        wheelview = (WheelView) view.findViewById(R.id.dialog_wheel_single_wheelview);
        tvTitle = (TextView) view.findViewById(R.id.tv_single_dialog_title);

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        tvOk = (TextView) view.findViewById(R.id.dialog_wheel_single_tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onOkClickListener != null) {
                    // The wheel's selected position is used as an index into data, the list handed
                    // to the adapter. The listener receives that entry's mText before the dialog
                    // is dismissed.
                    onOkClickListener.onOkClick(v, data.get(wheelview.getSelectedItemPosition()).mText);
                }
                WheelSingleDialog.this.dismiss();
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
        wheelview.setScrollCycle(true);
        adapter = new WheelTextAdapter(getActivity());
        wheelview.setAdapter(adapter);
        adapter.setData(data);
        return dialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Uses the same action-sheet style as SingleChoiceDialogNew; subclasses may override this to
     * supply a different dialog.
     */
    protected Dialog createDialog() {
        return new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    public static interface OnOkClickListener {
        void onOkClick(View v, String checkedItems);
    }

}
