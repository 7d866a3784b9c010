/*
 * Shows the logged-in user's cases as a paged list built on BaseListFrag, loading each page
 * through NetworkApi and parsing the JSON reply into a ListCase. A tap records which row was
 * tapped and hands that case to an OnFragHandleListener. A later modifyItem call then replaces or
 * removes that same row. The listener also hears when each load finishes and when the add button
 * on the empty view is tapped.
 */
package com.lannelix.tangqu.casefolder;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tq.model.Case;
import com.pelsalio.tq.model.ListCase;
import com.pelsalio.tq.network.NetworkApi;
import com.pelsalio.tangqu.net.RequestParams;
import com.pelsalio.tq.util.ConvertUtil;
import com.lannelix.tangqu.logic.UserInfoLogic;
import com.lannelix.tangqu.widget.EmptyViewWithBtn;

import java.io.Serializable;

public class CaseListFrag extends BaseListFrag<Case> {

  /**
   * Adapter index of the last tapped row. It is -1 until a tap happens, and modifyItem does
   * nothing while it stays -1.
   */
  private int modifyPos = -1;

  private OnFragHandleListener mOnFragHandleListener;

  public void setOnFragHandleListener(
      OnFragHandleListener onFragHandleListener) {
    mOnFragHandleListener = onFragHandleListener;
  }

  @Override
  protected CaseAdapter getListAdapter() {
    return new CaseAdapter(getActivity());
  }

  @Override
  protected ListCase parseList(String result) {
    return JSONUtils.fromJson(result, ListCase.class);
  }

  @Override
  protected ListCase readList(Serializable serializable) {
    return (ListCase) serializable;
  }

  /**
   * Applies the result of editing the case last tapped in onItemClick to its row. If a delete
   * empties the list, the empty view is switched to NODATA and executeOnLoadFinish runs again, so
   * the listener is told about the new state.
   */
  public void modifyItem(Case item, boolean isDelete) {
    if (modifyPos != -1) {
      if (isDelete) {
        mAdapter.removeData(modifyPos);
        if (mAdapter.getDataSize() == 0) {
          mErrorLayout.setErrorType(EmptyViewWithBtn.NODATA);
          executeOnLoadFinish();
        }
      } else {
        mAdapter.setData(modifyPos, item);
      }
    }
  }

  /**
   * Restarts from page 1. The page number must be reset before sendRequestData, because the
   * request reads mCurrentPage.
   */
  public void refresh() {
    mCurrentPage = 1;
    sendRequestData();
  }

  @Override
  protected void sendRequestData() {
    // Each request carries the logged-in user's id and the current page. The shared callback from
    // the base class handles the reply.
    RequestParams params = new RequestParams();
    params.add("user_id", UserInfoLogic.getInstance().getLoginUserId());
    params.add("page", mCurrentPage);
    NetworkApi.newInstance().getMyCases(params, callback, mActivity);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // The list position is shifted by one to match the single spacer row from getHeaderView, so
    // list position 1 maps to adapter item 0.
    Case caseItem = mAdapter.getItem(position - 1);
    if (caseItem != null) {
      modifyPos = position - 1;
      if (mOnFragHandleListener != null) {
        mOnFragHandleListener.onItemClick(caseItem);
      }
    }
  }

  protected ListCase readData(Serializable serializable) {
    return (ListCase) serializable;
  }

  @Override
  protected void executeOnLoadFinish() {
    // The base class runs first, so the error layout state read below is the one set by that load.
    super.executeOnLoadFinish();
    if (mOnFragHandleListener != null) {
      // Every error state other than HIDE_LAYOUT is reported as normal, including NODATA.
      boolean isNormal = mErrorLayout.getErrorState() != EmptyViewWithBtn.HIDE_LAYOUT;
      mOnFragHandleListener.onLoadFinish(isNormal);
    }
  }

  @Override
  protected String getEmptyTips() {
    return "创建病历轻松记录您的病历,快去创建吧!";
  }

  @Override
  protected boolean needEmptyAddBtn() {
    return true;
  }
  
  @Override
  protected String emptyAddBtnStr() {
    return "立即创建";
  }
  @Override
  protected View.OnClickListener emptyAddBtnClick() {
    return new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if (mOnFragHandleListener != null) {
          mOnFragHandleListener.onBtnAddClick();
        }
        
      }
    };
  }

  @Override
  protected View getHeaderView() {
    // A blank row 10dp high, converted to pixels for the screen density, used as spacing above the
    // first case.
    View headerView = new View(getActivity());
    headerView.setLayoutParams(new AbsListView.LayoutParams(
        AbsListView.LayoutParams.MATCH_PARENT, ConvertUtil.dip2px(
            getActivity(), 10)));
    return headerView;
  }

  public interface OnFragHandleListener {

    void onItemClick(Case item);

    void onLoadFinish(boolean isNormal);
    
    void onBtnAddClick();
  }

}
