/*
 * Lays out a user's tags in a flow layout, with optional in-place deletion and an add button that
 * lets the user create local tags. getCount reserves one extra slot for the add button when
 * editing is on, and getView draws that slot when it is given a null tag. Both the delete and add
 * dialogs change the shared list from getList() and then call notifyDataChanged so the layout
 * redraws.
 */
package com.pelsalio.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.Tag;
import com.pelsalio.tangqu.ui.dialog.TagsEditDialog;
import com.pelsalio.tangqu.ui.dialog.TipsDialog;
import com.pelsalio.tangqu.widget.flowlayout.FlowLayout;

import java.util.List;

public class TagUserAdapter extends TagAdapter<Tag> {
    /**
     * Upper bound on tags; when the list holds this many, the add slot is not counted.
     */
    private static final int MAX_TAG_SIZE = 50;
    /**
     * Tag picked for deletion, kept in a field so the confirm dialog's callback can find it after
     * the first click handler returns.
     */
    private Tag mOpTag;
    private boolean isEditable = false;
    private boolean isMySelf = false;

    public TagUserAdapter(Context context, List<Tag> datas, boolean isEditable) {
        super(context);
        super.setList(datas);
        this.isEditable = isEditable;
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public void setMyself(boolean isMySelf) {
        this.isMySelf = isMySelf;
    }

    @Override
    public List<Tag> getList() {
        return super.getList();
    }

    @Override
    public int getCount() {
        // 如果可编辑--显示添加按钮 ，count为list.size() + 1
        int count;
        // Example: editable with 3 tags gives 4 (3 tags plus the add button); with 50 tags gives
        // 50; with an empty or null list gives 1, only the add button.
        if (isEditable) {
            if (getList() != null && getList().size() != 0) {
                if (getList().size() == MAX_TAG_SIZE) {
                    count = MAX_TAG_SIZE;
                } else {
                    count = getList().size() + 1;
                }
            } else {
                count = 1;
            }
        } else {
            count = super.getCount();
        }
        return count;
    }

    @Override
    public View getView(FlowLayout parent, int position, final Tag tag) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_flowlayout_add, parent,
                false);
        TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
        TextView tvAdd = (TextView) view.findViewById(R.id.tv_add);
        ImageView ivDel = (ImageView) view.findViewById(R.id.iv_del);
        if (tag != null) {
            tvAdd.setVisibility(View.GONE);
            tvTag.setVisibility(View.VISIBLE);
            if (isEditable) {
                // Tags can be deleted only when editing is on and the list belongs to the current
                // user; otherwise the delete icon is hidden and the view is disabled.
                if (isMySelf) {
                    ivDel.setVisibility(View.VISIBLE);
                    view.setEnabled(true);
                } else {
                    ivDel.setVisibility(View.GONE);
                    view.setEnabled(false);
                }


                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click handler is added even when the view is disabled, so whether
                        // deletion can happen depends on that enabled state.
                        mOpTag = tag;
                        new TipsDialog(mContext).setTitle("").setDoStr("确定")
                                .setTips(String.format("删除标签[%s]?", mOpTag.getName())).setOnOkClick
                                (new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The index is looked up again when the user confirms, because the
                                // list may have changed while the dialog was open; a missing tag
                                // is skipped, but the layout is still refreshed.
                                int index = getList().indexOf(mOpTag);
                                if (index != -1) {
                                    getList().remove(index);
                                }
                                notifyDataChanged();
                            }
                        }).show();
                    }
                });
            } else {
                ivDel.setVisibility(View.GONE);
                view.setEnabled(false);
            }
            tvTag.setText(tag.getName());
        } else {
            tvAdd.setVisibility(View.VISIBLE);
            tvTag.setVisibility(View.GONE);
            ivDel.setVisibility(View.GONE);
            tvAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new TagsEditDialog(mContext).setTitle("最长10个汉字").setDoStr("确定").setOnOkClick
                            (
                                    new TagsEditDialog.OnOkListener() {
                                        @Override
                                        public void onOk(String data) {
                                            Tag tmpTag = new Tag();

                                            tmpTag.setName(data);
                                            // New tags are marked local, which sets them apart
                                            // from tags loaded from elsewhere.
                                            tmpTag.setLocal(true);
                                            // Duplicates are found with contains, so what counts
                                            // as the same tag depends on Tag's equals.
                                            if (!getList().contains(tmpTag)) {
                                                getList().add(tmpTag);
                                                notifyDataChanged();
                                            } else {
                                                AppContext.showToast("该标签已存在!");
                                            }

                                        }
                                    }).show();
                }
            });
        }
        return view;
    }
}
