/*
 * Backs a grid of episode cells with a list of video results, reusing cells through the view tag
 * so a recycled cell skips inflation and lookup. getView labels each cell from its item's djj and
 * selects it when its position equals currentPosition. notifyDataSetChanged(int) moves that mark
 * and redraws the grid.
 */
package com.lannelix.tangqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.network.result.GetVideoListResult;

import java.util.List;

/**
 * Episode grid of the video page: one cell per episode, "第N集" from its djj, with the episode
 * being played shown selected. -1 selects none.
 */
public class EpisodeAdapter extends BaseAdapter {

    private Context context;
    private List<GetVideoListResult> episodes;
    private int currentPosition;

    public EpisodeAdapter(Context context, List<GetVideoListResult> episodes, int currentPosition) {
        this.context = context;
        this.episodes = episodes;
        this.currentPosition = currentPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid asks for no items.
        return episodes == null ? 0 : episodes.size();
    }

    @Override
    public GetVideoListResult getItem(int position) {
        return episodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvEpisode;
        // The first use inflates item_episode and keeps its TextView as the view's tag; a recycled
        // view hands that TextView back from getTag, so it is not inflated or searched again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_episode, parent, false);
            tvEpisode = (TextView) convertView.findViewById(R.id.tv_episode);
            convertView.setTag(tvEpisode);
        } else {
            tvEpisode = (TextView) convertView.getTag();
        }
        // For example, an item whose djj is 3 shows 第3集.
        tvEpisode.setText("第" + getItem(position).getDjj() + "集");
        // This runs for new and recycled cells alike, so a reused cell drops a selection left from
        // its earlier position.
        tvEpisode.setSelected(position == currentPosition);
        return convertView;
    }

    /**
     * Marks the episode now playing and redraws the grid.
     */
    public void notifyDataSetChanged(int currentPosition) {
        // The field is set before the redraw so that every getView call it triggers compares
        // positions against the new value.
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }
}
