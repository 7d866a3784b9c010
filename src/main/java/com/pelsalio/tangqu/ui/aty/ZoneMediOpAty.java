/*
 * Screen for adding, editing or deleting one insulin-injection or oral medicine record. In add
 * mode it opens with a local photo path, and the user picks a medicine through ChooseListAty and a
 * dosage on the TuneWheel. Save then fills curMedicine and calls compressAndUpload, which reads
 * getStringParams, getOrigFiles and getUploadUrl and reports back through onSuccess or onError. In
 * modify mode the record arrives as a serializable extra, and save or delete go through
 * RequestUtil with MediOpOkListener closing the screen. processPreData must run before initWidget
 * and initData, since both read mPageType, mMedicineType and curMedicine.
 */
package com.pelsalio.tangqu.ui.aty;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.CompressUploadAty;
import com.pelsalio.tangqu.model.MedicineInfo;
import com.pelsalio.tangqu.net.NetUrl;
import com.pelsalio.tangqu.net.RequestUtil;
import com.pelsalio.tangqu.ui.dialog.TipsDialog;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.pelsalio.tangqu.utils.PictureUtils;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.TuneWheel;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ZoneMediOpAty extends CompressUploadAty {

    /**
     * Values of the "page_type" intent extra, read in processPreData and checked in every
     * mode-dependent method below.
     */
    public static final int PAGE_ADD = 0;
    public static final int PAGE_MODIFY = 1;
    /**
     * 选择药物信息的请求码
     */
    private static final int request_code_medicine_info = 11;

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;

    @ViewInject(R.id.img_photo)
    private ImageView imgPhoto; // 药物照片

    @ViewInject(R.id.tv_medi_name)
    private TextView tvMediName;
    @ViewInject(R.id.layout_medi_choose)
    private View layoutChoose;

    @ViewInject(R.id.tv_dosage_name)
    private TextView tvDosageName;
    @ViewInject(R.id.tv_dosage_value)
    private TextView tvDosageValue;
    @ViewInject(R.id.ruler)
    private TuneWheel rulerMedi;

    @ViewInject(R.id.btn_del)
    private Button btnDel;

    /**
     * Dosage ranges handed to the TuneWheel; initData clamps an existing record's dosage into
     * these bounds before showing it.
     */
    private static final int MinOralVal = 0;
    private static final int MaxOralVal = 14;
    private static final int MinInsulinVal = 0;
    private static final int MaxInsulinVal = 100;

    private int mMedicineType = Constants.MEDICINE_TYPE_ORAL; // 1-注射  2-服药
    private int mPageType = PAGE_ADD; // 0-添加  1-修改(展示)

    /**
     * Local photo path, set only in add mode; save copies it into curMedicine, whose pic then
     * becomes the uploaded "image" file.
     */
    private String curMediImgUrl = "";
    /**
     * Dosage kept as text and re-parsed with Float.parseFloat wherever it is checked, so once
     * initData runs it must hold a number or parsing throws NumberFormatException.
     */
    private String curMediDosage = "";

    /**
     * Set from the intent in modify mode; in add mode it stays null until the chooser click or the
     * save click creates it.
     */
    private MedicineInfo curMedicine;

    @Override
    public int getLayoutId() {
        return R.layout.activity_zone_medi_op;
    }

    @Override
    public void processPreData() {
        super.processPreData();
        mMedicineType = getIntent().getIntExtra("medicine_type", Constants.MEDICINE_TYPE_ORAL);
        mPageType = getIntent().getIntExtra("page_type", PAGE_ADD);
        // Add mode needs only the photo path; modify mode needs the whole existing record.
        if (mPageType == PAGE_ADD) {
            curMediImgUrl = getIntent().getStringExtra("photo_url");
        } else {
            curMedicine = (MedicineInfo) getIntent().getSerializableExtra("selected_medicine");
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Add mode shows the compressed local photo and hides the delete button. Modify mode loads
        // the stored picture, fills the name and seeds curMediDosage so initData can clamp it.
        switch (mPageType) {
            case PAGE_ADD:
                switch (mMedicineType) {
                    case Constants.MEDICINE_TYPE_INSULIN:
                        actionBar.setTitle("记录您的注射");
                        break;
                    case Constants.MEDICINE_TYPE_ORAL:
                        actionBar.setTitle("记录您的服药");
                        break;
                    default:
                        break;
                }
                btnDel.setVisibility(View.INVISIBLE);
                imgPhoto.setImageBitmap(PictureUtils.getCompressBitmap(curMediImgUrl));
                break;
            case PAGE_MODIFY:
                actionBar.setTitle("修改您的药方");
                btnDel.setVisibility(View.VISIBLE);
                IvLoadUtil.getInstance().normalUri(curMedicine.getPic(), imgPhoto);
                tvMediName.setText(curMedicine.getName());
                curMediDosage = curMedicine.getDosage();
                break;

            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Insulin uses step MOD_TYPE_ONE and oral uses MOD_TYPE_HALF. Add mode always starts at
        // "1". Modify mode clamps the stored value: an oral "20" becomes "14", and "-2" becomes
        // "0".
        switch (mMedicineType) {
            case Constants.MEDICINE_TYPE_INSULIN:
                tvDosageName.setText("注射量(u):　");
                if (mPageType == PAGE_ADD) {
                    curMediDosage = "1";
                } else {// 修改|编辑
                    if (Float.parseFloat(curMediDosage) < 0) {
                        curMediDosage = "0";
                    }
                    if (Float.parseFloat(curMediDosage) > MaxInsulinVal) {
                        // String concatenation gives "100", not "100.0", so the label shows a
                        // whole number.
                        curMediDosage = "" + MaxInsulinVal;
                    }
                }
                rulerMedi.initViewParam(Float.parseFloat(curMediDosage), MinInsulinVal, MaxInsulinVal, TuneWheel.MOD_TYPE_ONE,
                        true);
                break;
            case Constants.MEDICINE_TYPE_ORAL:
                tvDosageName.setText("服药量(颗):　");
                if (mPageType == PAGE_ADD) {
                    curMediDosage = "1";
                } else {// 修改|编辑
                    if (Float.parseFloat(curMediDosage) < 0) {
                        curMediDosage = "0";
                    }
                    if (Float.parseFloat(curMediDosage) > MaxOralVal) {
                        curMediDosage = "" + MaxOralVal;
                    }
                }
                rulerMedi.initViewParam(Float.parseFloat(curMediDosage), MinOralVal, MaxOralVal, TuneWheel.MOD_TYPE_HALF, true);
                break;

            default:
                break;
        }
        // With an unrecognised medicine type no branch sets the dosage, so in add mode it stays ""
        // and the label keeps its layout text.
        if (!TextUtils.isEmpty(curMediDosage)) {
            tvDosageValue.setText(curMediDosage);
        }

        // Listeners are attached only here, after the ruler and labels have their initial values.
        initListener();
    }

    private void initListener() {
        // 剂量刻度盘
        rulerMedi.setValueChangeListener(new TuneWheel.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // The float text looks like "1.5" or "3.0". At zero the label is cleared but
                // curMediDosage keeps "0.0", which both save branches reject.
                curMediDosage = value + "";
                tvDosageValue.setText(value > 0 ? curMediDosage : "");
            }
        });
        layoutChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser receives the current record as JSON with its type set. Creating it
                // here in add mode guarantees onActivityResult has an object to merge the
                // selection into.
                if (curMedicine == null) {
                    curMedicine = new MedicineInfo();
                }
                curMedicine.setType(mMedicineType);
                Intent intent = new Intent(getActivity(), ChooseListAty.class);
                intent.putExtra("selected_value", new Gson().toJson(curMedicine));
                intent.putExtra("list_type", Constants.CHOOSE_LIST_MEDICINE);
                startActivityForResult(intent, request_code_medicine_info);
            }

        });
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation text shows curMedicine's name; the delete button is made
                // visible only in modify mode, where curMedicine comes from the intent.
                new TipsDialog(getActivity())
                        .setTitle("")
                        .setTips(String.format("确定删除药物[%s]吗?", curMedicine.getName()))
                        .setDoStr("确定")
                        .setOnOkClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without a server id no request is sent; the user sees a failure
                                // toast and the screen closes.
                                if (!StringUtils.isEmpty(curMedicine.getId())) {
                                    showLoadDialog("正在删除...");
                                    // Success runs MediOpOkListener DELETE, which hides the
                                    // dialog, sets RESULT_OK and finishes. Failure only hides the
                                    // dialog and toasts, so the screen stays open for a retry.
                                    RequestUtil.newInstance().delMedicine(curMedicine.getId(), getActivity(),
                                            getRequestTag(), new MediOpOkListener(MediOpOkListener.DELETE),
                                            new Response.ErrorListener() {

                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    hideLoadDialog();
                                                    AppContext.showToast("删除失败");
                                                }
                                            }
                                            );
                                } else {
                                    AppContext.showToast("删除失败");
                                    finish();
                                }
                            }
                        })
                        .show();
            }
        });
        actionBar.setRightText("保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Add mode requires a non-empty name and a non-zero dosage ("0.0" parses to 0 and
                // is rejected). It then copies every field into curMedicine before the base-class
                // upload reads them back.
                if (mPageType == PAGE_ADD) {
                    if (TextUtils.isEmpty(tvMediName.getText().toString().trim())) {
                        AppContext.showToast("请选择药物名");
                    } else if (TextUtils.isEmpty(curMediDosage.trim())
                            || (Float.parseFloat(curMediDosage) == 0)) {
                        AppContext.showToast("请选择药物剂量");
                    } else {
                        if (curMedicine == null) {
                            curMedicine = new MedicineInfo();
                        }
                        curMedicine.setPic(curMediImgUrl); // 由客户端替换为本地路径(PAGE_ADD)
                        curMedicine.setUserId(AppContext.getInstance().getCurrentUserId());
                        curMedicine.setName(tvMediName.getText().toString().trim()); // 由客户端获得输入文本(PAGE_ADD)
                        curMedicine.setType(mMedicineType);
                        curMedicine.setDosage(curMediDosage);
                        // The upload's fields, file and URL come from getStringParams,
                        // getOrigFiles and getUploadUrl below, and its outcome arrives in
                        // onSuccess or onError.
                        compressAndUpload();
                    }
                } else { // 修改
                    // Modify mode checks only the dosage. The name comes from the label, which a
                    // chooser result may have replaced.
                    if (Float.parseFloat(curMediDosage) == 0) {
                        AppContext.showToast("请选择药物剂量");
                    } else {
                        // 更改信息
                        curMedicine.setName(tvMediName.getText().toString().trim());
                        curMedicine.setDosage(curMediDosage);
                        if (!StringUtils.isEmpty(curMedicine.getId())) {
                            showLoadDialog("正在提交...");
                            // Sends the id, name, dosage and the chooser's local id and local
                            // parent id. Success is handled by MediOpOkListener EDIT, and failure
                            // leaves the screen open.
                            RequestUtil.newInstance().editMedicine(curMedicine.getId(), curMedicine.getName(),
                                    curMedicine.getDosage(), curMedicine.getLocalId(), curMedicine.getLocalPid(),
                                    getActivity(), getRequestTag(), new MediOpOkListener(MediOpOkListener.EDIT),
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            hideLoadDialog();
                                            AppContext.showToast("修改失败");
                                        }
                                    });
                        } else {
                            AppContext.showToast("修改失败");
                            finish();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any other launched activity are not handled here.
        if (requestCode != request_code_medicine_info) {
            return;
        }

        if (resultCode == Activity.RESULT_OK && data != null) {
            String checkVal = data.getStringExtra("selected_value");
            MedicineInfo tmpMedi = JSONUtils.fromJson(checkVal, MedicineInfo.class);
            // This compares references, not contents. Only the local id, local parent id, parent
            // name and name are copied, so curMedicine keeps its server id, picture, type and
            // dosage.
            if (tmpMedi != curMedicine) {// 选了新药物
                curMedicine.setLocalId(tmpMedi.getLocalId());
                curMedicine.setLocalPid(tmpMedi.getLocalPid());
                curMedicine.setLocalPName(tmpMedi.getLocalPName());
                curMedicine.setName(tmpMedi.getName());
                tvMediName.setText(curMedicine.getName());
            }
        }
    }

    @Override
    protected Map<String, String> getStringParams() {
        // Fields are filled only in add mode; modify mode returns an empty map because edits go
        // through RequestUtil instead.
        Map<String, String> params = new HashMap<String, String>();
        if (mPageType == PAGE_ADD) {
            params.put("user_id", AppContext.getInstance().getCurrentUserId());
            params.put("name", curMedicine.getName());
            params.put("type", "" + curMedicine.getType());
            // An empty dosage is sent as "0" rather than as an empty field.
            if (TextUtils.isEmpty(curMedicine.getDosage())) {
                params.put("dosage", "0");
            } else {
                params.put("dosage", curMedicine.getDosage());
            }
            // The chooser's local ids go out as medicine_id and category_id; "" + turns them into
            // strings.
            params.put("medicine_id", "" + curMedicine.getLocalId());
            params.put("category_id", "" + curMedicine.getLocalPid());
        }
        return params;
    }

    @Override
    protected Map<String, File> getOrigFiles() {
        Map<String, File> files = new HashMap<String, File>();
        if (mPageType == PAGE_ADD) {
            // curMedicine.getPic() here is the local photo path copied from curMediImgUrl on save.
            files.put("image", new File(curMedicine.getPic()));
        }
        return files;
    }

    @Override
    protected String getUploadUrl() {
        // Modify mode returns an empty URL because it never uploads through this path.
        return mPageType == PAGE_ADD ? NetUrl.addMedicine() : "";
    }

    @Override
    protected void onSuccess(String response) {
        // Only an add completes through this callback; RESULT_OK tells the caller to refresh
        // before this screen closes.
        if (mPageType == PAGE_ADD) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onError(VolleyError error) {
        // Edit and delete failures are toasted by their own error listeners, so only add failures
        // are reported here.
        if (mPageType == PAGE_ADD) {
            AppContext.showToast("添加失败");
        }
    }

    /**
     * Success callback shared by the edit and delete requests. The type chosen at construction
     * picks the toast; both cases hide the loading dialog, set RESULT_OK and finish. Any other
     * type only hides the dialog.
     */
    public class MediOpOkListener implements Response.Listener<String> {
        public static final int EDIT = 0;
        public static final int DELETE = 1;
        private int type = -1;

        public MediOpOkListener(int type) {
            this.type = type;
        }

        @Override
        public void onResponse(String result) {
            hideLoadDialog();
            switch (type) {
                case EDIT:
                    AppContext.showToast("修改成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case DELETE:
                    AppContext.showToast("删除成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
