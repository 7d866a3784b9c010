/*
 * Builds a "new group chat" form and sends it to the server as a multipart upload. The member list
 * arrives as JSON in the launching intent. The user sets the group name and profile on text-input
 * screens and picks one avatar image, and a checkbox sets whether the group is public. The
 * action-bar OK button checks the form and calls the base class's compressAndUpload. The overrides
 * below supply the form fields, the avatar file and the endpoint. On a success status the activity
 * messages the members, opens the new group chat and closes.
 */
package com.easemob.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.JsonMapper;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.CompressUploadAty;
import com.pelsalio.tangqu.model.EmUser;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.model.ImageItem;
import com.pelsalio.tangqu.model.StatusApi;
import com.pelsalio.tangqu.model.ViewItem;
import com.pelsalio.tangqu.net.NetUrl;
import com.pelsalio.tangqu.ui.dialog.PhotoChooseDialog;
import com.pelsalio.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.SwitchTitleItem;
import com.pelsalio.tangqu.widget.TitleIvItem;
import com.pelsalio.tangqu.widget.UITableView;
import com.pelsalio.tangqu.widget.UserInfoItem;
import com.easemob.util.UserUtils;
import com.easemob.widget.GroupSimple;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGroupActivity extends CompressUploadAty {
    @ViewInject(R.id.table_top)
    private UITableView tableViewTop;
    @ViewInject(R.id.table_group_avatar)
    private UITableView tableGroupAvatar;
    @ViewInject(R.id.table_group_txt)
    private UITableView tableGroupTxt;
    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;


    private CheckBox cbPublic;
    /**
     * Kept in sync with the checkbox by its listener; getStringParams turns it into the "type"
     * field, "2" when public and "1" otherwise.
     */
    private boolean isPublic = false;     //是否公开
    private TitleIvItem itemGroupIv;
    private UserInfoItem groupName;
    private GroupSimple groupSimple;
    /**
     * Friends picked before this screen opened; after onCreate it is never null, so the loop in
     * onSuccess can run over it without a check.
     */
    private List<FriendInfo> members;
    private DisplayImageOptions options;

    /**
     * Local path of the chosen avatar, set by either photo-dialog callback; while empty,
     * getOrigFiles sends no "picture" part.
     */
    private String filePath;

    /**
     * Request codes that tell onActivityResult which summary, name or profile, the returned text
     * belongs to.
     */
    private static final int REQUEST_CODE_NAME = 123;
    private static final int REQUEST_CODE_SIMPLE = 124;


    @Override
    public int getLayoutId() {
        return R.layout.activity_new_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_group)
                .showImageForEmptyUri(R.drawable.ic_group)
                .showImageOnFail(R.drawable.ic_group)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Null is replaced by an empty list just below, so a missing extra creates a group with no
        // extra members instead of failing later.
        String listStr = getIntent().getStringExtra("selected_friends");
        members = JsonMapper.jsonToList(listStr, new TypeToken<List<FriendInfo>>() {
        });
        if(members == null){
            members = new ArrayList<>();
        }
        actionBar.setTitleWhitle(R.string.The_new_group_chat);
        actionBar.setRightText(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only validates and starts the upload; the activity stays open until
                    // onSuccess finishes it.
                    save();
            }
        });
        
        itemGroupIv = new TitleIvItem(getActivity());
        itemGroupIv.setTitle(R.string.group_iv);
        itemGroupIv.setIvMid(R.drawable.ic_group);
        itemGroupIv.setIvRightGone();
        tableGroupAvatar.addViewItem(new ViewItem(itemGroupIv));
        tableGroupAvatar.setClickListener(listenerAvatar);
        tableGroupAvatar.commit();
        tableGroupTxt.setClickListener(listenerGroupTxt);
        groupName = new UserInfoItem(getActivity());
        groupName.setTitle(R.string.group_name);
        // This placeholder text doubles as the "no name yet" marker: the click listener and save
        // compare against the exact same literal, so all three must change together.
        groupName.setSummary("未命名");
        ViewItem groupNameItem = new ViewItem(groupName);
        tableGroupTxt.addViewItem(groupNameItem);
        groupSimple = new GroupSimple(getActivity());
        groupSimple.setTitle(R.string.group_chat_profile);
        // Same placeholder-as-marker rule as the name row, here with the profile literal checked
        // in listenerGroupTxt and save.
        groupSimple.setSummary("未填写");
        ViewItem groupSimpleItem = new ViewItem(groupSimple);
        tableGroupTxt.addViewItem(groupSimpleItem);
        tableGroupTxt.commit();

        SwitchTitleItem itemPublic = new SwitchTitleItem(getActivity());
        itemPublic.setTitle("是否公开");
        cbPublic = itemPublic.getCb();
        cbPublic.setChecked(isPublic);
        cbPublic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPublic = isChecked;
            }
        });
        ViewItem viewItem = new ViewItem(itemPublic);
        // The row itself ignores taps, so isPublic changes only when the checkbox is toggled.
        viewItem.setClickable(false);
        tableViewTop.addViewItem(viewItem);
        tableViewTop.commit();
    }
    
    private UITableView.ClickListener listenerGroupTxt = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            // The index is the row position in tableGroupTxt, in the order the rows were added in
            // onCreate: 0 is the name, 1 is the profile.
            switch (index) {
                case 0:
                    // A placeholder summary is passed as an empty string so the input screen opens
                    // blank; the name is capped at 10 characters and the profile at 100, and the
                    // request code routes the reply.
                    UIHelper.toInput(getActivity(), "未命名".equals(groupName.getSummary()) ? "" : groupName.getSummary()
                            , "群名称", 10, REQUEST_CODE_NAME);
                    break;
                case 1:
                    UIHelper.toInput(getActivity(), "未填写".equals(groupSimple.getSummary()) ? "" : groupSimple.getSummary()
                            , "群简介", 100, REQUEST_CODE_SIMPLE);
                    break;
            }
        }
    };

    private UITableView.ClickListener listenerAvatar = new UITableView.ClickListener() {
        @Override
        public void onClick(int index, ImageView iv) {
            switch (index) {
                case 0:
                    PhotoChooseDialog dialog = new PhotoChooseDialog(NewGroupActivity.this);
                    dialog.setOnImageCallBack(new PhotoChooseDialog.OnImageCallBack() {
                        @Override
                        public void onPhotoChoose(String picPath) {
                            filePath = picPath;
                            ImageLoader.getInstance().displayImage("file://" + picPath, itemGroupIv.getIvMid(), options);
                        }

                        @Override
                        public void onPhotoChoose(Intent data) {
                            // The gallery path returns a list; only its first item is read, and
                            // setMaxImgSize(1) below limits the picker to one image.
                            List<ImageItem> resultData = (List<ImageItem>) data.getSerializableExtra("image_list");
                            filePath = resultData.get(0).sourcePath;
                            ImageLoader.getInstance().displayImage("file://" +filePath, itemGroupIv.getIvMid(), options);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.setTitle("选择头像").setMaxImgSize(1);
                    dialog.show(getSupportFragmentManager(), "PhotoDialog");
                    break;
            }

        }
    };


    private void save() {
        String name = groupName.getSummary();
        // An empty name or the untouched placeholder stops the save with a toast before any upload
        // starts.
        if (StringUtils.isEmpty(name) || "未命名".equals(name)) {
            AppContext.showToast(R.string.Group_name_cannot_be_empty);
            return;
        }
        String simple = groupSimple.getSummary();
        // The profile is required too; both checks must pass before compressAndUpload runs.
        if (StringUtils.isEmpty(simple) || "未填写".equals(simple)) {
            AppContext.showToast(R.string.Group_simple_cannot_be_empty);
            return;
        }
        compressAndUpload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled input screens are ignored, so the summary keeps its old value or its
        // placeholder.
        if(resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_NAME) {
                groupName.setSummary(data.getStringExtra("__edit_value__"));
            } else if (requestCode == REQUEST_CODE_SIMPLE) {
                groupSimple.setSummary(data.getStringExtra("__edit_value__"));
            }
        }
    }

    @Override
    protected Map<String, String> getStringParams() {
        Map<String, String> params = new HashMap<>();
        // Both summaries are sent as shown; save has already rejected empty values and
        // placeholders before the upload.
        params.put("groupname", groupName.getSummary());
        params.put("desc", groupSimple.getSummary());
        params.put("owner", AppContext.getInstance().getCurrentUserId());
        if (isPublic) {
            params.put("type", "2");
        } else {
            params.put("type", "1");
        }
        String memberStr = UIHelper.ListFriendInfo2Str(members);
        // The members field is left out entirely when the list converts to an empty string.
        if(!StringUtils.isEmpty(memberStr)){
            params.put("members", memberStr);
        }
        return params;
    }

    @Override
    protected Map<String, File> getOrigFiles() {
        // An empty map means the group is created without a picture.
        Map<String, File> files = new HashMap<>();
        if(!StringUtils.isEmpty(filePath)){
            files.put("picture", new File(filePath));
        }
        return files;
    }

    @Override
    protected String getUploadUrl() {
        return NetUrl.groupCreate();
    }

    @Override
    protected void onSuccess(String result) {
        StatusApi status = JSONUtils.fromJson(result, StatusApi.class);
        // A status of 1 is the only success; a response that does not parse, or any other status,
        // gets the failure toast.
        if(status != null && status.getStatus() == 1){
            List<EmUser> _listEm = new ArrayList<>();
            EmUser emUser;
            // Each selected friend becomes an EmUser carrying id and nickname, for the group
            // message sent below.
            for (FriendInfo fInfo : members){
                emUser = new EmUser(fInfo.getId(), fInfo.getNick());
                _listEm.add(emUser);
            }

            UserUtils.sendMsgGroup(status.getGroupId(), groupName.getSummary(), "", 1, _listEm);
            AppContext.showToast(R.string.create_a_group_chat_success);
            // The server's group id is used both for the message and to open the chat; finish then
            // removes the form from the back stack.
            UIHelper.toChatGroup(getActivity(), status.getGroupId(), groupName.getSummary(), "");
            finish();
        } else {
            AppContext.showToast(R.string.Failed_to_create_groups);
        }
    }

    @Override
    protected void onError(VolleyError error) {
        // Network errors show the same failure toast as a rejected status, and the form stays open
        // for another try.
        AppContext.showToast(R.string.Failed_to_create_groups);
    }
}
