/*
 * Bottom-sheet choice of friend type among three fixed labels. The first checked row comes from
 * the "selected" argument. A tap stores which plus one under "choiced" in the arguments bundle,
 * broadcasts it and closes the dialog 100 ms later.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;

public class FriendTypeDialogFragment extends SingleChoiceDialogNew {

    private static final CharSequence[] items = new CharSequence[] { "亲友", "医生", "患者" };
    private int checkIndex=0;

    /**
     * Builds the arguments this dialog reads. Pass the result to setArguments before showing,
     * because innerCreateDialog and onClick both call getArguments without a null check.
     */
    public static Bundle newBundle(int selected) {
        Bundle bundle = new Bundle();
        bundle.putInt("selected", selected);
        return bundle;
    }
    
    @Override
    protected Dialog innerCreateDialog(Bundle savedInstanceState) {
         checkIndex= getArguments().getInt("selected",0);

		Log.e("DebugTag","--------------------------->checkIndex22:"+ checkIndex);
        return super.innerCreateDialog(savedInstanceState);
    }

    @Override
    protected int getCheckedItem() {
        return checkIndex;
    }

    @Override
    protected String getTitle() {
        return "请选择好友类型";
    }

    @Override
    protected CharSequence[] getItems() {
        return items;
    }

    @Override
    protected void onClick(final DialogInterface dialog, final int which) {
        // Stores a 1-based choice: tapping the second label (which = 1) gives 2, and
        // getCheckedItem then returns 2.
        checkIndex = which + 1;
        DialogButtonClickIntent button = new DialogButtonClickIntent(getComponentHash(), getClass());
        Bundle bundle = getArguments();
        // Written into the fragment's own arguments bundle, so the broadcast the base class sends
        // after this method returns carries "choiced" as well.
        bundle.putInt("choiced", checkIndex);
        button.putArguments(bundle);
        mContextDelegate.sendLocalBroadcastSync(button);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                FriendTypeDialogFragment.this.dismiss();
            }
        }, 100);
    }
}
