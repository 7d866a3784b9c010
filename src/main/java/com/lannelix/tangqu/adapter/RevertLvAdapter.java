/*
 * Shows comments as rows holding the author's name and the comment text, inflating
 * home_list_view_item_content for new rows and reusing the ViewHolder stored in a recycled row's
 * tag. The list passed to the constructor must not be null, because getCount and getItem use it
 * directly.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.data.CommentData;

import java.util.List;

public class RevertLvAdapter extends BaseAdapter{

    private Context context;
    private List<CommentData> commentsList;
    /**
     * Holds whichever holder getView bound last; each call overwrites it, so it carries no per-row
     * state.
     */
    ViewHolder viewHolder;
    
    public RevertLvAdapter(Context context, List<CommentData> list) {
        this.context = context;
        this.commentsList = list;
    }

    @Override
    public int getCount() {
        return commentsList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null){
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the item layout's root layout parameters are not
            // resolved against the list.
            view = LayoutInflater.from(context).inflate(R.layout.home_list_view_item_content, null);
            viewHolder.itemCommentName = (TextView) view.findViewById(R.id.comment_lv_item_name);
            viewHolder.itemCommentContent = (TextView) view.findViewById(R.id.comment_lv_item_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        
        viewHolder.itemCommentName.setText(commentsList.get(position).getUserName());
        viewHolder.itemCommentContent.setText(commentsList.get(position).getContent());
        
        // Both click listeners are set again on every bind and only show a short toast naming the
        // tapped field.
        viewHolder.itemCommentName.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "name", Toast.LENGTH_SHORT).show();
            }
        });
        viewHolder.itemCommentContent.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "content", Toast.LENGTH_SHORT).show();
            }
        });

        
        return view;
    }
    
   
    class ViewHolder{
        TextView itemCommentName;
        TextView itemCommentContent;
    }
}
