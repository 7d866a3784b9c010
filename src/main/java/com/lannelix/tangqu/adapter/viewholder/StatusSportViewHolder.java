/*
 * Binds a sports status entry: updateData casts StatusData to StatusDataSports, rebuilds the
 * UIItemView with a fixed step-count row followed by one row per recorded sport, then fills the
 * companion and location line. Each sport row gets its name and icon by using the sport type as an
 * index into two parallel static arrays. The companion and location text is built the same way as
 * in StatusMealViewHolder: the nicknames are joined and the one-character connecting words are
 * grayed.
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
import com.lannelix.tangqu.data.Sport;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.data.StatusDataSports;
import com.lannelix.tangqu.widget.UIItemView;

import java.util.List;

public class StatusSportViewHolder extends StatusViewHolder {
    public UIItemView itemViewSports;
    public TextView tvFriendLocation;
    
    /**
     * Parallel to SPORTS_ICON: the sport type is the index into both arrays, so type 2 shows "游泳"
     * with the swimming icon. Entry 0 pairs "无" with the value 0 instead of a drawable id.
     */
    private static final String[] SPORTS_NAME = {"无", "骑行", "游泳", "健身操", "乒乓球", "羽毛球", "轮滑", "瑜伽", "跳舞", "其他"};
    private static final int[] SPORTS_ICON = {0, 
                                              R.drawable.ic_item_riding, 
                                              R.drawable.ic_item_swimming, 
                                              R.drawable.ic_item_fitness, 
                                              R.drawable.ic_item_pingpang, 
                                              R.drawable.ic_item_badminton, 
                                              R.drawable.ic_item_skating,
                                              R.drawable.ic_item_youga,
                                              R.drawable.ic_item_dancing,
                                              R.drawable.ic_item_other};
    
    public StatusSportViewHolder(Context context, int layoutResId) {
        super(context, layoutResId);
        itemViewSports = (UIItemView) findViewById(R.id.item_view_sports);
        tvFriendLocation = (TextView) findViewById(R.id.tv_friend_location);
    }
    
    public void updateData(Context context, StatusData data) {
        StatusDataSports itemSports = (StatusDataSports) data;
        
        // Clearing first keeps rows from an earlier bind from piling up, because updateData adds
        // rows on every call and commit comes after the additions.
        itemViewSports.clear();
        // The step-count row is always present, even when the sport list is null or empty.
        itemViewSports.addBasicItem(R.drawable.ic_item_step_count, "计步", itemSports.getDetailSports().getJibu() + "步", R.drawable.ic_item_normal, "坚持运动");
        if(itemSports.getDetailSports().getSportList() != null) {
            for(Sport sport : itemSports.getDetailSports().getSportList()) {
                int index = sport.getSportType();
                // Time is shown in minutes; for example, a sport time of 30 becomes "30分钟".
                itemViewSports.addBasicItem(SPORTS_ICON[index], SPORTS_NAME[index], sport.getSportTime() + "分钟", R.drawable.ic_item_normal, "坚持运动");
            }
        }
        itemViewSports.commit();
        // Runs after commit and changes only tvFriendLocation, so it does not depend on the sports
        // rows.
        showFriendLocation(context, itemSports.getDetailSports().getTogetherFriends(), itemSports.getDetailSports().getLocation());
    }
    
    public void showFriendLocation(Context context, List<FriendInfo> friends, String location) {
        if((friends == null || friends.size() == 0) && TextUtils.isEmpty(location)) {
            tvFriendLocation.setVisibility(View.GONE);
        }else {
            tvFriendLocation.setVisibility(View.VISIBLE);
            String friendsSrc = "";
            if(friends != null && friends.size() > 0) {
                for(FriendInfo friendInfo : friends) {
                    friendsSrc += friendInfo.getNick() + ',';
                }
                // Removes the final comma added by the loop, so nicknames A, B and C give "A,B,C".
                friendsSrc = friendsSrc.substring(0, friendsSrc.length() - 1);
            }
            tvFriendLocation.setText(getFormatStr(context, friendsSrc, location));
        }
    }
    
    /**
     * Builds one of three sentences: "和" + friends + " 在" + location, "和" + friends + "在一起", or
     * "在" + location. With neither input it returns null. For friends "A" and location "L", srcStr
     * is "和A" (length 2), ziSpanPos is 2 + 1 = 3, and the text "和A 在L" is grayed at indices 0 and
     * 3.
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
        // Each span is one character long and colors just "和" or "在". INCLUSIVE_EXCLUSIVE extends
        // the span to text inserted at its start but not to text inserted at its end.
        if(hanSpanPos != -1) 
            style.setSpan(hanSpan, hanSpanPos, hanSpanPos + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if(ziSpanPos != -1)
            style.setSpan(ziSpan, ziSpanPos, ziSpanPos + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }
}
