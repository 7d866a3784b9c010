/*
 * Single-choice dialog for the user's diabetes type. It maps the 1-based type stored through
 * UserLogic to a 0-based list row and back, and closes a short time after a choice is saved.
 */
package com.lannelix.tangqu.fragment.dialog;

import android.content.DialogInterface;
import android.os.Handler;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.logic.UserLogic;

public class DiabetesTypeDialogFragment extends SingleChoiceDialogFragment {

    @Override
    protected int getCheckedItem() {
        // Stored type 1 checks row 0.
        return UserLogic.getInstance().getDiabetesType() - 1;
    }

    @Override
    protected String getTitle() {
        return "糖尿病类型";
    }

    @Override
    protected CharSequence[] getItems() {
        return getResources().getStringArray(R.array.diabetes_types);
    }

    @Override
    protected void onClick(DialogInterface dialog, int which) {
        // The choice is saved at once, and the dismissal is posted 100 ms later on a new Handler.
        UserLogic.getInstance().saveDiabetesType(which + 1);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                DiabetesTypeDialogFragment.this.dismiss();            }
        }, 100);
    }

}
