/*
 * Binds a meal status entry to its row views: updateData casts the generic StatusData to
 * StatusDataPhoto and sends its remark, companion nicknames, location and meal type to the
 * inherited description view and to this holder's two text views. showFriendLocation joins the
 * companion nicknames and passes them to getFormatStr, which builds the sentence and grays its
 * connecting words. The meal type string selects one entry from the parallel name and icon arrays.
 */
package com.lannelix.tangqu.adapter.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.data.StatusDataPhoto;

import java.util.List;

public class StatusMealViewHolder extends StatusViewHolder {
    public TextView tvMealType;
    public TextView tvFriendLocation;
    
    /**
     * Indexed in step with eatTypeImages, so each position pairs a name with its icon;
     * showMealType only produces indices 0 to 3.
     */
    private final String[] eatTypeNames = {"早餐", "中餐", "晚餐", "加餐"};
    private final int[] eatTypeImages = {R.drawable.ic_item_eat_morning, R.drawable.ic_item_eat_midday, R.drawable.ic_item_eat_night,R.drawable.ic_item_eat_add};
    
    public StatusMealViewHolder(Context context, int layoutResId) {
        super(context, layoutResId);
        tvMealType = (TextView) findViewById(R.id.tv_meal_type);
        tvFriendLocation = (TextView) findViewById(R.id.tv_friend_location);
    }
    
    public void updateData(Context context, StatusData data) {
        // The caller must pass a StatusDataPhoto; any other StatusData subtype throws
        // ClassCastException here.
        StatusDataPhoto itemMeal = (StatusDataPhoto) data;
        showDesc(itemMeal.getDetailPhoto().getRemark());
        showFriendLocation(context, itemMeal.getDetailPhoto().getTogetherFriends(), itemMeal.getDetailPhoto().getLocation());
        showMealType(itemMeal.getDetailPhoto().getType());
    }
    
    public void showFriendLocation(Context context, List<FriendInfo> friends, String location) {
        // The line is hidden only when there are no companions and no location; either one alone
        // is enough to show it.
        if((friends == null || friends.size() == 0) && TextUtils.isEmpty(location)) {
            tvFriendLocation.setVisibility(View.GONE);
        }else {
            tvFriendLocation.setVisibility(View.VISIBLE);
            String friendsSrc = "";
            if(friends != null && friends.size() > 0) {
                for(FriendInfo friendInfo : friends) {
                    friendsSrc += friendInfo.getNick() + ',';
                }
                // Removes the trailing comma left by the loop, so nicknames A and B give "A,B".
                friendsSrc = friendsSrc.substring(0, friendsSrc.length() - 1);
            }
            tvFriendLocation.setText(getFormatStr(context, friendsSrc, location));
        }
    }
    
    /**
     * Returns the sentence with its connecting words grayed, or null when both inputs are empty.
     * Example: friends "A,B" and location "L" give srcStr "和A,B" (length 4), then ziSpanPos 4 + 1
     * = 5 and the final text "和A,B 在L", with gray at index 0 and index 5. Friends alone give
     * "和A,B在一起", with only index 0 gray.
     */
    private SpannableStringBuilder getFormatStr(Context context, String friendsSrc, String locationSrc) {
        String srcStr = "";
        int hanSpanPos = -1;
        int ziSpanPos = -1;
        String hanStr = "和";
        String ziStr = "在";
        String spaceStr = " ";
        String togetherStr = "在一起";
        if(!TextUtils.isEmpty(friendsSrc)) {
            srcStr = hanStr + friendsSrc;
            hanSpanPos = 0;
            if(!TextUtils.isEmpty(locationSrc)) {
                ziSpanPos = srcStr.length() + spaceStr.length();
                srcStr += spaceStr + ziStr + locationSrc;
            } else {
                srcStr += togetherStr;
            }
        } else {
            if(TextUtils.isEmpty(locationSrc)) {
                return null;
            }else {
                ziSpanPos = 0;
                srcStr += ziStr + locationSrc;
            }
        }
        SpannableStringBuilder style = new SpannableStringBuilder(srcStr);
        ForegroundColorSpan hanSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.status_color_gray));
        ForegroundColorSpan ziSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.status_color_gray));
        // Each span covers exactly one character, the one-character connecting word at that
        // position. A position of -1 means that word is not in the text.
        if(hanSpanPos != -1) 
            style.setSpan(hanSpan, hanSpanPos, hanSpanPos + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if(ziSpanPos != -1)
            style.setSpan(ziSpan, ziSpanPos, ziSpanPos + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }
    
    public void showMealType(String mealType) {
        if(!TextUtils.isEmpty(mealType)) {
            tvMealType.setVisibility(View.VISIBLE);
//            1 早餐, 2 中餐, 3 晚餐, 4 加餐; other values show 早餐
            int eatType = 0;
            if (mealType.equals("1")) {
                eatType = 0;
            }else if (mealType.equals("2")) {
                eatType = 1;
            }else if (mealType.equals("3")) {
                eatType = 2;
            }else if (mealType.equals("4")) {
                eatType = 3;
            }
            tvMealType.setText(eatTypeNames[eatType]);
            tvMealType.setCompoundDrawablesWithIntrinsicBounds(eatTypeImages[eatType], 0, 0, 0);
        }else {
            tvMealType.setVisibility(View.GONE);
        }
    }
}
