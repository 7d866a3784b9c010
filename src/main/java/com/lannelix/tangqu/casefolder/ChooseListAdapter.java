/*
 * Adapter for single-choice lists. Each row shows an item's name, plus a check mark on the one row
 * whose index was set through setCheckIndex.
 */
package com.lannelix.tangqu.casefolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWAdapter;
import com.pelsalio.tq.base.CWViewHolder;
import com.pelsalio.tangqu.model.ChooseListItem;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChooseListAdapter extends CWAdapter<ChooseListItem> {

  /**
   * Index of the checked row. A value of -1, which is also what indexOf returns for a missing
   * item, leaves every row unchecked.
   */
  private int checkedPos = -1;

  public ChooseListAdapter(Context context) {
    super(context);
  }

  /**
   * Only stores the index. Rows redraw when the caller notifies the adapter or when the list
   * rebinds them.
   */
  public void setCheckIndex(int position) {
    this.checkedPos = position;
  }

  @Override
  public View getViewNew(int position, View convertView, ViewGroup parent) {
    ItemHolder holder;
    if (null == convertView) {
      holder = new ItemHolder(mContext);
      convertView = holder.getConvertView();
    } else {
      holder = (ItemHolder) convertView.getTag();
    }
    ChooseListItem item = getItem(position);
    if (item != null) {
      holder.tvName.setText(item.getName());
    }
    // INVISIBLE rather than GONE keeps the mark's space, so names line up whether or not a row is
    // checked. The mark is set even when the item is null, so a recycled row never keeps a stale
    // mark.
    holder.imgChecked.setVisibility(checkedPos==position?View.VISIBLE:View.INVISIBLE);
    return convertView;

  }

  static class ItemHolder extends CWViewHolder {

    @ViewInject(R.id.iv_checked)
    public ImageView imgChecked;
    @ViewInject(R.id.tv_type_name)
    public TextView tvName;

    public ItemHolder(Context context) {
      super(context, R.layout.item_choose_list);
    }

  }
}
