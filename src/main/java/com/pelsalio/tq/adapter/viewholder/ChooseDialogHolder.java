/*
 * Wraps a row view and looks up its single text view by id through the base holder.
 */
package com.pelsalio.tq.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWViewHolder;

public class ChooseDialogHolder extends CWViewHolder {
    public TextView tv;

    public ChooseDialogHolder(View view) {
        super(view);
        tv = (TextView) findViewById(R.id.tv);
    }
}
