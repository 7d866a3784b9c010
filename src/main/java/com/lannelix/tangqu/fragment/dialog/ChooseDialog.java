/*
 * Builds a bottom sheet in code: a hidden gray title row, a scrollable column of item rows and a
 * black cancel row, all in a full-width dialog pinned to the bottom-left. Items gather in
 * sheetItemList through addSheetItem. setSheetItems turns that list into rows, so items added
 * afterwards appear only after it is called again. setTitle and setSheetItems use views made in
 * innerCreateDialog, so they must be called after it. Both an item tap and cancel close the sheet.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: an optional title, one row per sheet item and a cancel row. Subclasses
 * add their items in afterViewsInflate and then call setSheetItems. A tapped item closes the
 * sheet and reports its 1-based position (the first item is 1).
 */
public class ChooseDialog extends FCDialogFragment {

    /**
     * Text colors as ARGB ints with full alpha.
     */
    public enum SheetItemColor {
        Blue(0xFF037BFF), Red(0xFFFD4A2E);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * which is the 1-based position of the tapped item.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Holds one entry until setSheetItems turns it into a row.
     */
    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;
    }

    /**
     * Entries are appended in call order and never removed, so duplicates stay as separate rows.
     */
    private final List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
    private TextView txtTitle;
    private LinearLayout lLayoutContent;

    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Sets the minimum width to the display width so the sheet spans the screen.
        root.setMinimumWidth(getActivity().getWindowManager().getDefaultDisplay().getWidth());

        // The title row stays hidden until setTitle makes it visible.
        txtTitle = newRow(Color.GRAY);
        txtTitle.setVisibility(View.GONE);
        root.addView(txtTitle);

        // Wrapping the item rows in a ScrollView keeps long lists scrollable while the title and
        // cancel rows stay outside it.
        ScrollView scrollView = new ScrollView(getActivity());
        lLayoutContent = new LinearLayout(getActivity());
        lLayoutContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(lLayoutContent);
        root.addView(scrollView);

        TextView txtCancel = newRow(Color.BLACK);
        txtCancel.setText(R.string.cancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(txtCancel);

        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        // Gravity left and bottom, with both offsets zero, pin the sheet to the bottom-left corner
        // of the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * The 14dp padding is converted to pixels for the display; at density 2.0 it becomes 28px on
     * each side.
     */
    private TextView newRow(int textColor) {
        TextView row = new TextView(getActivity());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(textColor);
        return row;
    }

    public void setTitle(String title) {
        // txtTitle is null until innerCreateDialog has run.
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
    }

    /**
     * A null color shows the item in blue.
     */
    public void addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        SheetItem item = new SheetItem();
        item.name = strItem;
        // A null color is replaced with Blue when the item is stored, so item.color is never null
        // in setSheetItems.
        item.color = color == null ? SheetItemColor.Blue : color;
        item.listener = listener;
        sheetItemList.add(item);
    }

    /**
     * Builds the rows of every item added so far, replacing rows built before.
     */
    public void setSheetItems() {
        // Clearing the rows first lets this be called again without showing items twice.
        lLayoutContent.removeAllViews();
        for (int i = 0; i < sheetItemList.size(); i++) {
            // The position is copied into a final local for the click listener; with i = 2 it
            // reports 3.
            final int index = i + 1;
            final SheetItem item = sheetItemList.get(i);
            TextView row = newRow(item.color.getColor());
            row.setText(item.name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item with no listener only closes the sheet.
                    if (item.listener != null) {
                        item.listener.onClick(index);
                    }
                    // The sheet is dismissed after the listener has been told.
                    dismiss();
                }
            });
            lLayoutContent.addView(row);
        }
    }
}
