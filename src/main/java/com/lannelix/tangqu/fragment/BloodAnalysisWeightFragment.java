package com.lannelix.tangqu.fragment;

import android.database.Cursor;
import android.widget.BaseAdapter;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.tangqu.adapter.BloodWeightAdapter;
import com.lannelix.tangqu.adapter.PostBean;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.datasource.DbStore;
import com.lannelix.tangqu.logic.UserLogic;

import java.util.LinkedList;
import java.util.List;

/**
 * The weight analysis page: the blood sugar analysis page with a pie chart of the BMI of the
 * user's stored weights (偏高, 正常, 偏低) and its own layout and list.
 */
public class BloodAnalysisWeightFragment extends BloodAnalysisSugarFragment {

    @Override
    protected int layoutId() {
        return R.layout.bloodweight_analysis_item;
    }

    @Override
    protected BaseAdapter newAdapter() {
        return new BloodWeightAdapter(getActivity());
    }

    @Override
    protected void addPost(BaseAdapter adapter, LinkedList<PostBean> postBeans) {
        ((BloodWeightAdapter) adapter).addPost(postBeans);
    }

    /**
     * Counts the logged-in user's stored weights by BMI: under 18.5 偏低, under 24 正常, else 偏高,
     * as on the status home.
     */
    @Override
    protected int[] countFlags() {
        int[] counts = new int[3];
        List<Integer> flags = DbStore.getInstance().getRecordWeightTable().query(
                "SELECT bmi FROM record_weight WHERE user_id = ?",
                new RowMapper<Integer>() {
                    @Override
                    public Integer mapRow(Cursor cursor) {
                        float bmi = cursor.getFloat(0);
                        return bmi < 18.5f ? Constants.FLAG_BMI_LOW
                                : bmi < 24f ? Constants.FLAG_BMI_NORMAL : Constants.FLAG_BMI_UP;
                    }
                }, UserLogic.getInstance().getLoginUserId());
        for (Integer flag : flags) {
            if (flag == Constants.FLAG_BMI_UP) {
                counts[0]++;
            } else if (flag == Constants.FLAG_BMI_NORMAL) {
                counts[1]++;
            } else {
                counts[2]++;
            }
        }
        return counts;
    }
}
