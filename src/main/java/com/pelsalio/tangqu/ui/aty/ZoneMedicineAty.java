/*
 * Shows the user's oral or insulin medicines for a zone post, loaded from the server by type, and
 * lets the user add one from a photo, edit, swipe-delete, then publish the checked ones. The type
 * read from the launching intent picks the titles and the list request. The list, delete and
 * submit requests share the inner MediOpOkListener. Its type constant decides whether a reply
 * replaces the adapter data, removes the row stored in mCurOpPos, or flags the zone list for
 * refresh and closes the screen. Coming back from the add or modify screen with RESULT_OK reloads
 * the whole list.
 */
package com.pelsalio.tangqu.ui.aty;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.MyMedicineAdapter;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.model.ImageItem;
import com.pelsalio.tangqu.model.MedicineInfo;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.dialog.PhotoChooseDialog;
import com.pelsalio.tangqu.ui.dialog.TipsDialog;
import com.pelsalio.tangqu.ui.dialog.ZoneShareDlg;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class ZoneMedicineAty extends BaseActivity {

  @ViewInject(R.id.action_bar) private CWActionBar actionBar;
  @ViewInject(R.id.list_my_medicine) private SwipeMenuListView mListView;
  @ViewInject(R.id.rl_empty) private View mEmptyView;
  @ViewInject(R.id.layout_add_medicine) private View layoutAdd;

  private MyMedicineAdapter mAdapter;

  /**
   * Request codes for startActivityForResult, so onActivityResult can tell an add result from a
   * modify result.
   */
  private final int request_code_medicine_add = 2;
  private final int request_code_medicine_modify = 3;

  /**
   * Sent to the server with each list or submit request and passed on to the edit screen.
   */
  private int mMedicineType = Constants.MEDICINE_TYPE_ORAL;// 1=注射, 2=口服
  /**
   * Adapter index of the row waiting for a delete reply, or -1 when there is none. It is set just
   * before the delete request and cleared by the DELETE branch of MediOpOkListener.
   */
  private int mCurOpPos = -1;

  @Override
  public int getLayoutId() {
    return R.layout.activity_zone_medicine;
  }

  @Override
  public void processPreData() {
    // Falls back to the oral type when the intent has no "medicine_type" extra.
    mMedicineType =
        getIntent().getIntExtra("medicine_type", Constants.MEDICINE_TYPE_ORAL);
  }

  @Override
  public void initWidget() {
    super.initWidget();
    // Any type other than these two constants leaves the action bar title unset.
    switch (mMedicineType) {
      case Constants.MEDICINE_TYPE_INSULIN:
        actionBar.setTitle("记录您的注射");
        break;
      case Constants.MEDICINE_TYPE_ORAL:
        actionBar.setTitle("记录您的服药");
        break;
    }

    // An empty header row sits above the medicines, so each list position is one higher than its
    // adapter index; the item click handler corrects for this.
    LinearLayout headerView =
        (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.bg_head_empty_view, null);
    mListView.addHeaderView(headerView);

    mAdapter = new MyMedicineAdapter(this);
    mListView.setAdapter(mAdapter);


  }

  @Override
  public void initData() {
    super.initData();
    getMediListFromServer();

    actionBar.setRightText("发布", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Publishing needs at least one loaded medicine and at least one checked; the ids string
        // is empty when nothing is checked.
        if (mAdapter.getData().size() > 0) {
          getCheckedMediIds();
          if (!StringUtils.isEmpty(getCheckedMediIds())) {
            showDlogSend();
          } else {
            AppContext.showToast("请选择要录入的药物");
          }
        } else {
          AppContext.showToast("还没有添加新药物");
        }
      }
    });

    // Each row gets a single red 60dp delete button, so the menu click handler only handles index
    // 0.
    SwipeMenuCreator creator = new SwipeMenuCreator() {
      @Override
      public void create(SwipeMenu menu) {
        SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
        openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B, 0x30)));
        openItem.setWidth((int) AppDevice.dpToPixel(60));
        openItem.setTitle("删除");
        openItem.setTitleSize(15);
        openItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(openItem);
      }
    };
    mListView.setMenuCreator(creator);

    mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        final MedicineInfo medicineItem = mAdapter.getData().get(position);
        switch (index) {
          case 0:
            new TipsDialog(getActivity())
                .setTitle("")
                .setTips(String.format("确定删除药物[%s]吗?", medicineItem.getName()))
                .setDoStr("确定")
                .setOnOkClick(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // A medicine without a server id is not deleted and no request is sent.
                    // Storing the position lets the DELETE reply drop that row without a reload.
                    if (!StringUtils.isEmpty(medicineItem.getId())) {
                      mCurOpPos = position;
                      showLoadDialog("正在删除...");
                      RequestUtil.newInstance().delMedicine(medicineItem.getId(), getActivity(),
                          getRequestTag(), new MediOpOkListener(MediOpOkListener.DELETE),
                          new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                              hideLoadDialog();
                              AppContext.showToast("删除失败");
                            }
                          });
                    }
                  }
                })
                .show();
            break;
        }
        // Returning false lets the swipe menu close after the tap.
        return false;
      }
    });

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the header row are ignored. Subtracting one maps a list position to an adapter
        // index, so position 1 is the first medicine at index 0.
        if (position < mListView.getHeaderViewsCount()) {
          return;
        }
        Intent intent = new Intent(getActivity(), ZoneMediOpAty.class);
        intent.putExtra("medicine_type", mMedicineType);
        intent.putExtra("page_type", ZoneMediOpAty.PAGE_MODIFY);
        intent.putExtra("selected_medicine", mAdapter.getData().get(position - 1));
        startActivityForResult(intent, request_code_medicine_modify);
      }
    });
  }

  /**
   * On success the GET branch replaces the adapter data; on failure the current rows stay and a
   * toast is shown.
   */
  private void getMediListFromServer() {
    showLoadDialog("正在获取药物列表...");
    RequestUtil.newInstance().getMediList(mMedicineType, getActivity(), getRequestTag(),
        new MediOpOkListener(MediOpOkListener.GET), new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            hideLoadDialog();
            AppContext.showToast("用药记录获取失败");
          }
        });
  }

  /**
   * Joins the ids of the checked medicines with commas and strips the trailing comma, so checked
   * ids 5 and 9 give "5,9". Returns an empty string when nothing is checked.
   */
  private String getCheckedMediIds() {
    String checkIds = "";
    for (MedicineInfo medicine : mAdapter.getData()) {
      if (medicine.isChecked()) {
        checkIds += medicine.getId() + ",";
      }
    }
    if (checkIds.endsWith(",")) {
      checkIds = checkIds.substring(0, checkIds.length() - 1);
    }
    return checkIds;
  }

  /**
   * The empty view is attached only here, so it can show only after a load or delete has refreshed
   * the list.
   */
  private void refreshList() {
    mAdapter.notifyDataSetChanged();
    mListView.setEmptyView(mEmptyView);
  }

  @Override
  @OnClick({R.id.layout_add_medicine})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.layout_add_medicine:
        // Both photo callbacks open the edit screen in add mode with the chosen picture's path.
        // With the maximum set to one image, only the first entry of the returned list is used.
        PhotoChooseDialog dialog = new PhotoChooseDialog(mActivity);
        dialog.setOnImageCallBack(new PhotoChooseDialog.OnImageCallBack() {
          @Override
          public void onPhotoChoose(String picPath) {
            ImageItem imgItem = new ImageItem();
            imgItem.sourcePath = picPath;
            imgItem.isFromLocal = true;
            Intent intent = new Intent(getActivity(), ZoneMediOpAty.class);
            intent.putExtra("medicine_type", mMedicineType);
            intent.putExtra("page_type", ZoneMediOpAty.PAGE_ADD);
            intent.putExtra("photo_url", picPath);
            startActivityForResult(intent, request_code_medicine_add);
          }

          @Override
          public void onPhotoChoose(Intent dataIntent) {
            List<ImageItem> resultData =
                (List<ImageItem>) dataIntent.getSerializableExtra("image_list");

            Intent intent = new Intent(getActivity(), ZoneMediOpAty.class);
            intent.putExtra("medicine_type", mMedicineType);
            intent.putExtra("page_type", ZoneMediOpAty.PAGE_ADD);
            intent.putExtra("photo_url", resultData.get(0).sourcePath);
            startActivityForResult(intent, request_code_medicine_add);
          }

          @Override
          public void onCancel() {
          }
        });
        // Any type that is not oral gets the injection title.
        if (mMedicineType == Constants.MEDICINE_TYPE_ORAL) {
          dialog.setTitle("记录您的服药");
        } else {
          dialog.setTitle("记录您的注射");
        }
        dialog.setMaxImgSize(1).show(mActivity.getSupportFragmentManager(), "__PhotoDialog__");
        break;
    }
  }


  /**
   * The share switch starts from the last choice stored for this type ("MEDI" for oral, "INSULIN"
   * otherwise, default false). The user's new choice is stored before submitting.
   */
  private void showDlogSend() {
    ZoneShareDlg mDlg = new ZoneShareDlg(getActivity());
    mDlg.withSetShare(
            mMedicineType == Constants.MEDICINE_TYPE_ORAL ? AppContext.get("MEDI", false) : AppContext.get(
                    "INSULIN", false)).withListener(new ZoneShareDlg.OnShareListener() {
      public void send(boolean isShare) {
        if (mMedicineType == Constants.MEDICINE_TYPE_ORAL) {
          AppContext.set("MEDI", isShare);
        } else {
          AppContext.set("INSULIN", isShare);
        }
        submitMedi(isShare);
      }

    }).show();
  }

  /**
   * The checked ids are read again at submit time; success closes the screen through the SUBMIT
   * branch.
   */
  private void submitMedi(boolean share) {
    showLoadDialog("正在提交...");
    RequestUtil.newInstance().submitZoneMedi(mMedicineType, getCheckedMediIds(), share,
        getActivity(), getRequestTag(), new MediOpOkListener(MediOpOkListener.SUBMIT),
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            hideLoadDialog();
            AppContext.showToast("提交失败");
          }
        });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Add and modify results both reload the full list; a screen that was cancelled leaves the
    // list unchanged.
    if (requestCode == request_code_medicine_add && resultCode == RESULT_OK) {
      getMediListFromServer();
    }
    if (requestCode == request_code_medicine_modify && resultCode == RESULT_OK) {
      getMediListFromServer();
    }
  }

  /**
   * Shared success listener for the list, delete and submit requests; it hides the loading dialog
   * before acting on its type.
   */
  public class MediOpOkListener implements Response.Listener<String> {
    public static final int GET = 0;
    public static final int DELETE = 1;
    public static final int SUBMIT = 2;
    private int type = -1;

    public MediOpOkListener(int type) {
      this.type = type;
    }

    @Override
    public void onResponse(String result) {
      hideLoadDialog();
      switch (type) {
        case GET:
          // Skips the update when the activity is gone or finishing, since the reply can arrive
          // after the user has left.
          if (getActivity() == null || isFinishing())
            return;
          List<MedicineInfo> tmpList =
              JSONUtils.fromJson(result, new TypeToken<List<MedicineInfo>>() {});
          mAdapter.getData().clear();
          mAdapter.addData(tmpList);
          refreshList();
          break;
        case DELETE:
          // Without a stored position the reply changes nothing, and the position is reset after
          // use so a later reply cannot remove a second row.
          if (mCurOpPos != -1) {
            mAdapter.getData().remove(mCurOpPos);
            refreshList();
            mCurOpPos = -1;
          }
          break;
        case SUBMIT:
          // Flags the zone list tab for refresh and asks the app to go to the zone page before
          // this screen closes.
          AppContext.putRefreshStatus("ZONE_LIST_TAB", true);
          AppContext.getInstance().setNeedGotoZone(true);
          finish();
          break;
      }
    }
  }

  /**
   * Error listener that hides the loading dialog and shows the generic failure string.
   */
  public class MediOpErrListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError err) {
      hideLoadDialog();
      AppContext.showToast(R.string.action_faile);
    }
  }
}
