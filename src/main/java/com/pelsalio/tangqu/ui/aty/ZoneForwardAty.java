package com.pelsalio.tangqu.ui.aty;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.inter.EditLenInputFilter;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.model.Zone;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.ZoneFoodHolder;
import com.pelsalio.tangqu.ui.ZoneIvTvHolder;
import com.pelsalio.tangqu.ui.ZoneIvTvHolderForward;
import com.pelsalio.tangqu.ui.ZoneLinkHolder;
import com.pelsalio.tangqu.ui.ZoneMedHolder;
import com.pelsalio.tangqu.ui.ZonePostHolder;
import com.pelsalio.tangqu.ui.ZoneSportHolder;
import com.pelsalio.tangqu.ui.ZoneSugarHolder;
import com.pelsalio.tangqu.ui.ZoneViewHolder;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.CWEditText;
import com.pelsalio.tangqu.widget.CWScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 动态转发
 */
public class ZoneForwardAty extends BaseActivity {

    @ViewInject(R.id.action_bar) private CWActionBar actionBar;
    @ViewInject(R.id.layout_header) private FrameLayout layoutHeader;
    @ViewInject(R.id.edit_forward_content) private CWEditText etForward;
    @ViewInject(R.id.scroll) private CWScrollView mScrollView;
    private DisplayImageOptions options;
    private Zone mZone;
    private int mPos;

    @Override
    public int getLayoutId() {
        return R.layout.activity_zone_forward;
    }

    @Override
    public void processPreData() {
        // Default position 0 is used when the caller passes none. It is only echoed back in the
        // result so the caller can find its row.
        String itemStr = getIntent().getStringExtra("__zone_item__");
        mPos = getIntent().getIntExtra("__zone_pos__", 0);
        // mZone stays null if the extra is missing or does not parse. The header is then skipped,
        // but the publish click still reads mZone.
        mZone = JSONUtils.fromJson(itemStr, Zone.class);
    }

    @Override
    public void initWidget() {
        actionBar.setTitle("动态转发");
        actionBar.setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id check guards the request, but the ids actually sent come from the
                // content's toZone, not from mZone's own id.
                if (!StringUtils.isEmpty(mZone.getId())) {
                    String content = etForward.getText().toString().trim();
                    // An empty or whitespace-only comment is still sent, using the default text
                    // "转发了".
                    if (StringUtils.isEmpty(content))
                        content = "转发了";

                    showLoadDialog(R.string.submit);
                    RequestUtil.newInstance().executeForward(mZone.getContent().getToZone().getFormZoneId(), mZone
                                    .getContent().getToZone().getUserFrom().getId(), content, getActivity(),
                            getRequestTag(),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String result) {
                                    // Hide the dialog before any branch, so it is closed on both
                                    // success and a failed status.
                                    hideLoadDialog();
                                    StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                                    // Only status 1 counts as success. A null parse result or any
                                    // other status shows the failure toast and keeps the screen
                                    // open.
                                    if (status != null && status.getStatus() == 1) {
                                        AppContext.showToast(R.string.forward_success);

                                        Intent it = new Intent();
                                        // Return the same position and the server's forward value
                                        // so the caller can update that row without reloading.
                                        it.putExtra("__zone_pos__", mPos);
                                        it.putExtra("__zone_forward__", status.getForward());
                                        setResult(RESULT_OK, it);
                                        finish();
                                    } else {
                                        AppContext.showToast(R.string.forward_failed);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError err) {
                                    hideLoadDialog();
                                    AppContext.showToast(R.string.action_faile);
                                }
                            }
                    );
                }
            }
        });
        initZoneHeader();
        etForward.setFilters(new InputFilter[] {new EditLenInputFilter(250)});
    }

    private void initZoneHeader() {
        if (mZone != null) {
            // The options are built here because getZoneHeaderView reads them. Avatars are rounded
            // with a 50dp radius, and the default head image is shown while loading, for an empty
            // URI and on failure.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.head_default_new)
                    .showImageForEmptyUri(R.drawable.head_default_new)
                    .displayer(new RoundedBitmapDisplayer((int) AppDevice.dpToPixel(50.0F)))
                    .showImageOnFail(R.drawable.head_default_new).cacheInMemory(true).cacheOnDisk(true).build();
            View view = getZoneHeaderView();
            if (view != null)
                layoutHeader.addView(view);
        }
    }

    /**
     * 生成Zone的HeaderView
     */
    private View getZoneHeaderView() {
        // Map the zone to a view type first, then build the matching holder and fill it.
        int table = getZoneTableType();
        ZoneViewHolder holder = initTag(table);
        if (mZone != null) {
            // Every holder gets position 0 because the header is a single item outside any list.
            if (holder instanceof ZoneIvTvHolder) {
                ((ZoneIvTvHolder) holder).updateView(mZone, options, 0);
            } else if (holder instanceof ZoneIvTvHolderForward) {
                ((ZoneIvTvHolderForward) holder).updateView(mZone, options, 0);
            } else if (holder instanceof ZoneLinkHolder) {
                ((ZoneLinkHolder) holder).updateView(mZone, options, 0);
            } else if (holder instanceof ZoneSugarHolder) {
                ((ZoneSugarHolder) holder).updateView(mZone, options, 0);
            } else if (holder instanceof ZoneFoodHolder) {
                ((ZoneFoodHolder) holder).updateView(mZone, options, 0);
            } else if (holder instanceof ZoneSportHolder) {
                ((ZoneSportHolder) holder).updateView(mZone, options, 0);
            } else if (holder instanceof ZoneMedHolder) {
                ((ZoneMedHolder) holder).updateView(mZone, options, 0);
            } else if (holder instanceof ZonePostHolder) {
                ((ZonePostHolder) holder).updateView(mZone, options, 0);
            }
        }
        // unknown table types have no holder
        return holder != null ? holder.getConvertView() : null;
    }

    /**
     * 获取Item的类型
     */
    public int getZoneTableType() {
        // tableNu 3 marks a forwarded zone, whose inner kind is read from forwardType. Plain kinds
        // map to 0–7 and forwarded kinds to 8–15. For example, tableNu 5 gives 3 and forwardType 5
        // gives 11, and both use ZoneFoodHolder.
        if (mZone != null) {
            int table = mZone.getTableNu();
            if (table == 3) {
                // A forwardType of 3, or any value not listed, falls out of the switch and returns
                // -1.
                int forwardTable = mZone.getForwardType();
                switch (forwardTable) {
                    case 1:
                        return 8;
                    case 2:
                        return 9;
                    case 4:
                        return 10;
                    case 5:
                        return 11;
                    case 6:
                        return 12;
                    case 7:
                        return 13;
                    case 8:
                        return 14;
                    case 9:
                        return 15;
                }
            } else {
                switch (table) {
                    case 1:
                        return 0;
                    case 2:
                        return 1;
                    case 4:
                        return 2;
                    case 5:
                        return 3;
                    case 6:
                        return 4;
                    case 7:
                        return 5;
                    case 8:
                        return 6;
                    case 9:
                        return 7;
                }
            }
        }
        // -1 means no holder, so no header view is added.
        return -1;
    }

    /**
     * 根据表的类型,生成的对应的holder
     */
    private ZoneViewHolder initTag(int table) {
        ZoneViewHolder holder = null;
        switch (table) {
            case 0:
                holder = new ZoneIvTvHolder(getActivity(), R.layout.row_zone_img_text);
                break;
            case 1:
                holder = new ZoneLinkHolder(getActivity(), R.layout.row_zone_link);
                break;
            case 2:
                holder = new ZoneSugarHolder(getActivity(), R.layout.row_zone_sugar);
                break;
            case 3:
                holder = new ZoneFoodHolder(getActivity(), R.layout.row_zone_food);
                break;
            case 4:
                holder = new ZoneSportHolder(getActivity(), R.layout.row_zone_sport);
                break;
            case 5:
            // Types 5 and 6 share the med layout.
            case 6:
                holder = new ZoneMedHolder(getActivity(), R.layout.row_zone_med);
                break;
            case 7:
                holder = new ZonePostHolder(getActivity(), R.layout.row_zone_post);
                break;
            case 8:
                // Only forwarded image-text uses its own layout and is constructed with this.
                // Types 9–15 reuse the plain holders.
                holder = new ZoneIvTvHolderForward(this, R.layout.row_zone_img_text_forward);
                break;
            case 9:
                holder = new ZoneLinkHolder(getActivity(), R.layout.row_zone_link);
                break;
            case 10:
                holder = new ZoneSugarHolder(getActivity(), R.layout.row_zone_sugar);
                break;
            case 11:
                holder = new ZoneFoodHolder(getActivity(), R.layout.row_zone_food);
                break;
            case 12:
                holder = new ZoneSportHolder(getActivity(), R.layout.row_zone_sport);
                break;
            case 13:
            // Forwarded 13 and 14 share the med layout, mirroring 5 and 6.
            case 14:
                holder = new ZoneMedHolder(getActivity(), R.layout.row_zone_med);
                break;
            case 15:
                holder = new ZonePostHolder(getActivity(), R.layout.row_zone_post);
                break;
        }
        return holder;
    }

}
