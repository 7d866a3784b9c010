/*
 * Shows the joined groups in a GroupJoinedAdapter whose rows open the group chat. initWidget
 * builds the adapter and the click handler once, and each onResume then refills the adapter
 * through refresh, so refresh needs initWidget to have run first.
 */
package com.easemob.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.BaseFooterAdpter;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.utils.UIHelper;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.easemob.adapter.GroupJoinedAdapter;
import com.easemob.applib.model.GroupJoined;
import com.pelsalio.app.db.GroupDao;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 群聊列表: the groups the user has joined, as stored locally. A tap opens the group chat. The list
 * is read again on every resume.
 */
public class GroupsActivity extends BaseActivity {

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.list)
    private ListView groupListView;

    private GroupJoinedAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_groups;
    }

    @Override
    public void initWidget() {
        actionbar.setTitleWhitle(R.string.group_chat);
        adapter = new GroupJoinedAdapter(this);
        groupListView.setAdapter(adapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row past the data has no group.
                GroupJoined group = adapter.getItem(position);
                if (group != null) {
                    UIHelper.toChatGroup(getActivity(), group.getGroupId(), group.getName(), group.getPicture());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the list again here lets a group joined or left on another screen show when the
        // user comes back.
        refresh();
    }

    private void refresh() {
        List<GroupJoined> groups = GroupDao.getJoinedGroups();
        // Clearing first keeps the rows from being added a second time on each resume.
        adapter.clear();
        // The footer state follows the count: zero groups gives the empty-item state, and one or
        // more gives no-more, because the whole list comes in one read.
        adapter.setState(groups.isEmpty() ? BaseFooterAdpter.STATE_EMPTY_ITEM : BaseFooterAdpter.STATE_NO_MORE);
        adapter.addData(groups);
    }
}
