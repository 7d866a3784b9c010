/*
 * Shows one bucket's images in a grid for multi-selection, capped at availableSize. Each ImageItem
 * carries an isSelected flag. selectedImgs holds the same selected items keyed by imageId, and a
 * tap updates both. The finish button label shows the count against the cap. Finishing returns the
 * selected items under "image_list" with RESULT_OK, and finishing with nothing selected is
 * refused.
 */
package com.pelsalio.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.widget.CWActionBar;
import com.lannelix.tangqu.widget.GridViewForScrollView;
import com.lannelix.tangqu.photopicker.adapter.ImageGridAdapter;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoChooseActivity extends Activity {

    /**
     * Keyed by imageId, so its iteration order, and thus the returned list's order, is not the
     * order of selection.
     */
    private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private int availableSize;// 可用的张数
    @ViewInject(R.id.gridview)
    private GridViewForScrollView gridView;
    private ImageGridAdapter mAdapter;
    @ViewInject(R.id.tv_finish)
    private TextView tvFinish;
    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_choose);
        ViewUtils.inject(this);
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        availableSize = getIntent().getIntExtra("can_add_image_size", Constants.MAX_IMAGE_SIZE);
        initView();
    }

    private void initView() {
        String buckName = getIntent().getStringExtra("buck_name");
        if (TextUtils.isEmpty(buckName)) {
            buckName = "请选择";
        }
        actionBar.setTitle(buckName);
        mAdapter = new ImageGridAdapter(this, mDataList);
        gridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // With availableSize 9 and nothing yet selected, this reads 完成(0/9); onItemClick rewrites
        // it after each change.
        tvFinish.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
    }

    @OnClick(value = {R.id.tv_finish})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish:
                ArrayList<ImageItem> result = new ArrayList<ImageItem>(selectedImgs.values());
                // An empty selection shows a toast and keeps the activity open.
                if (result.size() < 1) {
                    Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent();
                i.putExtra("image_list", new ArrayList<ImageItem>(selectedImgs.values()));
                setResult(RESULT_OK, i);
                finish();
                break;

            default:
                break;
        }
    }

    @OnItemClick(R.id.gridview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = mDataList.get(position);

        // A tap on a selected item always deselects it; the cap applies only when adding.
        if (item.isSelected == true) {
            item.isSelected = false;
            selectedImgs.remove(item.imageId);

        } else {// 选择
            // With availableSize 3 and three items selected, a fourth tap shows the toast and
            // changes nothing; an availableSize of 0 blocks every selection.
            if (selectedImgs.size() >= availableSize) {
                Toast.makeText(this, "最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            item.isSelected = true;
            selectedImgs.put(item.imageId, item);
        }

        tvFinish.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
        // Redraws the grid so the changed isSelected flag shows.
        mAdapter.notifyDataSetChanged();
    }
}
