/*
 * Lets the user repost an existing zone entry. The entry arrives as JSON in the launching intent
 * and is shown read-only as a header, built with the row holder that matches its table type. The
 * publish action sends the forward request. initWidget and the header code read mZone, so they
 * rely on processPreData having filled it first. On success, the list position and the server's
 * forward value go back to the caller as the activity result, so the caller can update that row.
 */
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
import com.pelsalio.tangqu.Constants;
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
    /**
     * Built in initZoneHeader and handed to whichever holder renders the header; it stays null
     * until then.
     */
    private DisplayImageOptions options;
    /**
     * Entry being forwarded, parsed from the intent extra in processPreData.
     */
    private Zone mZone;
    /**
     * List position of the entry in the caller. It is returned unchanged in the result and
     * defaults to 0 when the extra is absent.
     */
    private int mPos;

    @Override
    public int getLayoutId() {
        return R.layout.activity_zone_forward;
    }

    @Override
    public void processPreData() {
        // These extra keys must match the ones the launching screen put in; the result intent
        // reuses "__zone_pos__" for the same position.
        String itemStr = getIntent().getStringExtra("__zone_item__");
        mPos = getIntent().getIntExtra("__zone_pos__", 0);
        mZone = JSONUtils.fromJson(itemStr, Zone.class);
    }

    @Override
    public void initWidget() {
        actionBar.setTitle("动态转发");
        actionBar.setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only sent when the entry has an id; otherwise the tap does
                // nothing.
                if (!StringUtils.isEmpty(mZone.getId())) {
                    String content = etForward.getText().toString().trim();
                    // Empty or whitespace-only input is replaced by the default text "转发了", so the
                    // request never carries empty content.
                    if (StringUtils.isEmpty(content))
                        content = "转发了";

                    // Both listeners hide this dialog, so it closes on success, on a failed status
                    // and on a network error.
                    showLoadDialog(R.string.submit);
                    // The target comes from the entry's toZone: its form zone id and its original
                    // author's id, rather than mZone's own id.
                    RequestUtil.newInstance().executeForward(mZone.getContent().getToZone().getFormZoneId(), mZone
                                    .getContent().getToZone().getUserFrom().getId(), content, getActivity(),
                            getRequestTag(),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String result) {
                                    hideLoadDialog();
                                    StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
                                    // Only a parsed status equal to 1 counts as success; an
                                    // unparsable body (null) or any other status value shows the
                                    // failure toast and keeps the screen open.
                                    if (status != null && status.getStatus() == 1) {
                                        AppContext.showToast(R.string.forward_success);

                                        Intent it = new Intent();
                                        it.putExtra("__zone_pos__", mPos);
                                        // The caller gets back the same position it sent plus the
                                        // server's forward value, so it can update that one row
                                        // without reloading.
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
        // Input length is limited by EditLenInputFilter with a limit of 250.
        etForward.setFilters(new InputFilter[] {new EditLenInputFilter(250)});
    }

    private void initZoneHeader() {
        if (mZone != null) {
            // Avatars are drawn with 50 dp rounded corners, and the default head image is shown
            // while loading, for an empty URI and on failure; images are cached in memory and on
            // disk.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.head_default_new)
                    .showImageForEmptyUri(R.drawable.head_default_new)
                    .displayer(new RoundedBitmapDisplayer((int) AppDevice.dpToPixel(50.0F)))
                    .showImageOnFail(R.drawable.head_default_new).cacheInMemory(true).cacheOnDisk(true).build();
            View view = getZoneHeaderView();
            // An entry whose type maps to no holder yields null, so the header area stays empty.
            if (view != null)
                layoutHeader.addView(view);
        }
    }

    /**
     * 生成Zone的HeaderView
     */
    private View getZoneHeaderView() {
        // Maps the entry to a type code, creates the matching holder, then fills it with the
        // entry, the shared image options and position 0.
        int table = getZoneTableType();
        ZoneViewHolder holder = initTag(table);
        if (mZone != null) {
            // Each concrete holder type is matched and filled in turn; an unmatched holder keeps
            // its inflated but unfilled view.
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
        if (mZone != null) {
            // Table number 3 marks a forwarded entry, whose kind is read from its forward type
            // instead. For example, tableNu 5 gives FOOD, while tableNu 3 with forwardType 5 gives
            // FORWARD_FOOD.
            int table = mZone.getTableNu();
            // Neither switch has a case for 3, so a code of 3 (or any other unlisted code) falls
            // through to -1.
            if (table == 3) {
                int forwardTable = mZone.getForwardType();
                switch (forwardTable) {
                    case 1:
                        return Constants.FORWARD_IV_TV;
                    case 2:
                        return Constants.FORWARD_LINK;
                    case 4:
                        return Constants.FORWARD_SUGAR;
                    case 5:
                        return Constants.FORWARD_FOOD;
                    case 6:
                        return Constants.FORWARD_SPORT;
                    case 7:
                        return Constants.FORWARD_INSULIN;
                    case 8:
                        return Constants.FORWARD_MED;
                    case 9:
                        return Constants.FORWARD_POST;
                }
            } else {
                switch (table) {
                    case 1:
                        return Constants.IV_TV;
                    case 2:
                        return Constants.LINK;
                    case 4:
                        return Constants.SUGAR;
                    case 5:
                        return Constants.FOOD;
                    case 6:
                        return Constants.SPORT;
                    case 7:
                        return Constants.INSULIN;
                    case 8:
                        return Constants.MED;
                    case 9:
                        return Constants.POST;
                }
            }
        }
        // Returned for a null entry or an unmapped code; initTag turns it into a null holder.
        return -1;
    }

    /**
     * 根据表的类型,生成的对应的holder
     */
    private ZoneViewHolder initTag(int table) {
        // Stays null for any code without a case, including the -1 from getZoneTableType.
        ZoneViewHolder holder = null;
        switch (table) {
            case Constants.IV_TV:
                holder = new ZoneIvTvHolder(getActivity(), R.layout.row_zone_img_text);
                break;
            case Constants.LINK:
                holder = new ZoneLinkHolder(getActivity(), R.layout.row_zone_link);
                break;
            case Constants.SUGAR:
                holder = new ZoneSugarHolder(getActivity(), R.layout.row_zone_sugar);
                break;
            case Constants.FOOD:
                holder = new ZoneFoodHolder(getActivity(), R.layout.row_zone_food);
                break;
            case Constants.SPORT:
                holder = new ZoneSportHolder(getActivity(), R.layout.row_zone_sport);
                break;
            case Constants.INSULIN:
            // Insulin and medication entries share the medication holder and layout.
            case Constants.MED:
                holder = new ZoneMedHolder(getActivity(), R.layout.row_zone_med);
                break;
            case Constants.POST:
                holder = new ZonePostHolder(getActivity(), R.layout.row_zone_post);
                break;
            case Constants.FORWARD_IV_TV:
                // Only forwarded image-text entries get a dedicated forward holder and layout, and
                // this one is given the activity itself. The other forward types reuse the plain
                // holders and layouts.
                holder = new ZoneIvTvHolderForward(this, R.layout.row_zone_img_text_forward);
                break;
            case Constants.FORWARD_LINK:
                holder = new ZoneLinkHolder(getActivity(), R.layout.row_zone_link);
                break;
            case Constants.FORWARD_SUGAR:
                holder = new ZoneSugarHolder(getActivity(), R.layout.row_zone_sugar);
                break;
            case Constants.FORWARD_FOOD:
                holder = new ZoneFoodHolder(getActivity(), R.layout.row_zone_food);
                break;
            case Constants.FORWARD_SPORT:
                holder = new ZoneSportHolder(getActivity(), R.layout.row_zone_sport);
                break;
            case Constants.FORWARD_INSULIN:
            case Constants.FORWARD_MED:
                holder = new ZoneMedHolder(getActivity(), R.layout.row_zone_med);
                break;
            case Constants.FORWARD_POST:
                holder = new ZonePostHolder(getActivity(), R.layout.row_zone_post);
                break;
        }
        return holder;
    }

}
