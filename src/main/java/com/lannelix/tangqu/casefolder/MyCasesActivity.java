/*
 * Shows the user's case list in a fragment and sends adding or opening a case to
 * CaseDetailActivity, then feeds the result back into the list. A new case starts from a photo
 * dialog. A camera shot or picked photos go to the detail screen together with an empty Case that
 * carries the logged-in user id. Each launch uses its own request code, so onActivityResult either
 * reloads the whole list after an add or patches one row after an edit or delete. The fragment
 * reports back through the listener interface, which also switches the add view against the list's
 * empty state.
 */
package com.lannelix.tangqu.casefolder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWActivity;
import com.pelsalio.tq.model.Case;
import com.pelsalio.tq.ui.fragment.dialog.PhotoChooseDialog;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.logic.UserInfoLogic;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.lannelix.tangqu.widget.BackNavBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的病例列表
 */
public class MyCasesActivity extends CWActivity implements CaseListFrag.OnFragHandleListener {
    /**
     * The two request codes tell onActivityResult which way CaseDetailActivity was launched, add
     * or modify.
     */
    private static final int request_code_for_case_add = 1;
    private static final int request_code_for_case_modify = 2;
    @ViewId(R.id.action_bar)
    private BackNavBar actionBar;
    /**
     * Kept after initView so that results can refresh or patch the list; onActivityResult still
     * null-checks it.
     */
    private CaseListFrag listFrag;
    @ViewId(R.id.layout_add)
    private View addView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_cases;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        // Shown at start; onLoadFinish later switches it off while the fragment's empty view is
        // visible.
        addView.setVisibility(View.VISIBLE);
        listFrag = new CaseListFrag();
        // The listener is set before the fragment is added, so its load and click callbacks reach
        // this activity.
        listFrag.setOnFragHandleListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!listFrag.isAdded()) {
            transaction.add(R.id.frag_container, listFrag, "__Tag_CaseList__");
        }
        transaction.show(listFrag);
        transaction.commit();
        actionBar.initNavTitle("我的病历", "");
        addView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addCase();
            }
        });
    }

    @Override
    public void onLoadFinish(boolean isEmptyVisible) {
        addView.setVisibility(isEmptyVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(Case item) {
        Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
        // page state 1: view an existing case
        intent.putExtra("__page_state__", Constants.STATE_MODIFY);
        // The tapped Case goes out under "__case__" and is expected back under the same key in
        // onActivityResult.
        intent.putExtra("__case__", item);
        startActivityForResult(intent, request_code_for_case_modify);

    }

    @Override
    public void onBtnAddClick() {
        addCase();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled detail screen, or a result without data, leaves the list untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case request_code_for_case_add:
                if (listFrag != null) {
                    // An add changes which rows exist, so the whole list is reloaded rather than
                    // patched.
                    listFrag.onRefresh();
                }
                break;
            case request_code_for_case_modify:
                if (listFrag != null) {
                    // The detail screen returns the updated Case plus a delete flag. A missing
                    // flag counts as false, so the row is updated rather than removed.
                    listFrag.modifyItem((Case) data.getSerializableExtra("__case__"),
                            data.getBooleanExtra("__isCaseDelete__", false));
                }
                break;
        }
    }

    private void addCase() {
        PhotoChooseDialog dialog = new PhotoChooseDialog(this);
        dialog.setOnImageCallBack(new PhotoChooseDialog.OnImageCallBack() {

            @Override
            public void onTakeCamera(String picPath) {
                // The camera yields one file path, wrapped here as a one-item list; isFromLocal
                // marks it as a local file rather than a URL.
                List<ImageItem> imageList = new ArrayList<ImageItem>();
                ImageItem imgItem = new ImageItem();
                imgItem.sourcePath = picPath;
                imgItem.isFromLocal = true;
                imageList.add(imgItem);
                Intent intent = new Intent(MyCasesActivity.this.getActivity(), CaseDetailActivity.class);
                Case mCase = new Case();
                mCase.setUserId(UserInfoLogic.getInstance().getLoginUserId());
                // page state 0: edit a new case
                intent.putExtra("__page_state__", Constants.STATE_ADD);
                intent.putExtra("__case__", mCase);
                // The cast is needed because putExtra has no List overload; the ArrayList built
                // above is Serializable.
                intent.putExtra("image_list", (Serializable)imageList);
                startActivityForResult(intent, request_code_for_case_add);
            }

            @Override
            public void onChoosePhoto(Intent data) {
                Intent intent = new Intent(MyCasesActivity.this.getActivity(), CaseDetailActivity.class);
                Case mCase = new Case();
                mCase.setUserId(UserInfoLogic.getInstance().getLoginUserId());
                intent.putExtra("__page_state__", Constants.STATE_ADD);
                intent.putExtra("__case__", mCase);
                // Copies every extra from the picker's result into this intent, so the chosen
                // photos travel with the page state and the case.
                intent.putExtras(data);
                startActivityForResult(intent, request_code_for_case_add);
            }

            @Override
            public void onCancel() {
                // Dismissing the photo dialog closes only the dialog; the case list stays open.
            }
        });
        dialog.setTitle("上传病历照片,方便记录和查询");
        // Passes Constants.MAX_IMAGE_SIZE to the dialog as its image limit.
        dialog.setMaxImgSize(Constants.MAX_IMAGE_SIZE);
        dialog.show(getSupportFragmentManager(), "PhotoDialog");
    }
}
