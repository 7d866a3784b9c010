/*
 * Base activity that connects screens to the chat SDK and handles account conflict and account
 * removal. onCreate reads the saved state and intent extras, and adds a connection listener if the
 * SDK is initialised; onDestroy removes that listener. onResume registers the activity for message
 * events and pushes it on the SDK helper, and onStop undoes both. Connection changes, message
 * events and local "com.tangqu.em.cmd" broadcasts all lead to the hooks updateUnreadLabel,
 * refreshUI and refreshHistoryStatus, which are empty here so subclasses can override them. On a
 * conflict or a removed account the user is logged out and shown a dialog to exit or to log in
 * again.
 */
package com.pelsalio.tangqu.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.pelsalio.app.AppManager;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.AppStart;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.TQHXSDKHelper;
import com.pelsalio.tangqu.net.NetCallBack;
import com.pelsalio.tangqu.ui.aty.LoginActivity;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.utils.DialogHelper;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.activity.AddressBookAtyNew;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.data.EMCmdIntent;
import com.easemob.util.CommonUtils;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;
import com.easemob.widget.DialogChoose;

import java.util.List;

public abstract class EMAty extends BaseZoneAty implements EMEventListener {
    /**
     * Becomes true only after the conflict dialog has been shown without an exception. It is saved
     * across recreation and, while true, stops onResume from updating the unread label.
     */
    protected boolean isConflict = false;
    /**
     * Set before the dialog is even attempted, so a conflict dialog that is skipped or fails still
     * counts as shown and blocks later attempts from intents and disconnects.
     */
    protected boolean isConflictDialogShow;
    protected boolean isAccountRemovedDialogShow;
    private static final String ACCOUNT_REMOVED = "account_removed";
    private static final String ACCOUNT_CONFLICT = "account_conflict";
    private static final String MEM_MIN = "memory_min";
    private static final String CONNECT_CONFLICT = "isConflict";
    /**
     * Becomes true only after the removal dialog is shown successfully. Like isConflict, it is
     * saved in the bundle and gates the unread refresh in onResume.
     */
    private boolean isCurrentAccountRemoved = false;
    /**
     * Stays null unless onCreate found the SDK initialised, which is why onDestroy checks it
     * before removing it.
     */
    private TQConnectionListener connectionListener = null;

    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    /**
     * MEM_MIN is always written as true, so every bundle saved here sends onCreate into its first
     * branch, which finishes this screen and restarts from AppStart. The removed and conflict
     * branches run only for bundles without that key.
     */
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(CONNECT_CONFLICT, isConflict);
        outState.putBoolean(ACCOUNT_REMOVED, isCurrentAccountRemoved);
        outState.putBoolean(MEM_MIN, true);
        super.onSaveInstanceState(outState);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each restore branch returns early, so no dialog is shown and no listener is added for a
        // recreated activity.
        if (null != savedInstanceState) {
            if (savedInstanceState.getBoolean(MEM_MIN, false)) {
                finish();
                startActivity(new Intent(EMAty.this, AppStart.class));
                return;
            } else if (savedInstanceState.getBoolean(ACCOUNT_REMOVED, false)) {
                AppContext.getInstance().LogoutEM(null);
                AppManager.getAppManager().finishActivity(MainAty.class);
                skipActivity(this, LoginActivity.class);
                return;
            } else if (savedInstanceState.getBoolean(CONNECT_CONFLICT, false)) {
                AppManager.getAppManager().finishActivity(MainAty.class);
                skipActivity(this, LoginActivity.class);
                return;
            }
        }

        // A conflict extra takes precedence over a removed extra, and each one is ignored once its
        // dialog flag is set.
        if (getIntent().getBooleanExtra(ACCOUNT_CONFLICT, false) && !isConflictDialogShow) {
            showConflictDialog();
        } else if (getIntent().getBooleanExtra(ACCOUNT_REMOVED, false) && !isAccountRemovedDialogShow) {
            showAccountRemovedDialog();
        }
        // Without an initialised SDK no connection listener exists; onResume and onStop skip their
        // SDK work in the same case.
        if (AppContext.getInstance().isEMinit()) {
            initEMListeners();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All SDK calls below would act on an uninitialised SDK, so the method stops here.
        if (!AppContext.getInstance().isEMinit()) {
            return;
        }

        // After a conflict or removal the session is gone, so the unread count and the SDK resume
        // notice are skipped. Event registration below still happens.
        if (!isConflict && !isCurrentAccountRemoved) {
            updateUnreadLabel();
            EMChatManager.getInstance().activityResumed();
        }

        // The cast assumes the SDK helper singleton is a TQHXSDKHelper; any other type throws
        // ClassCastException.
        TQHXSDKHelper sdkHelper = (TQHXSDKHelper) TQHXSDKHelper.getInstance();
        sdkHelper.pushActivity(this);

        // Registration happens on every resume and is undone in onStop, so onEvent only receives
        // events between those two calls.
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{
                        EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage,
                        EMNotifierEvent.Event.EventConversationListChanged,
                        EMNotifierEvent.Event.EventNewCMDMessage
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Uses the same guard as onResume, so the unregister and pop only run in the case where
        // onResume registered and pushed.
        if (!AppContext.getInstance().isEMinit()) {
            super.onStop();
            return;
        }

        EMChatManager.getInstance().unregisterEventListener(this);
        TQHXSDKHelper sdkHelper = (TQHXSDKHelper) TQHXSDKHelper.getInstance();
        sdkHelper.popActivity(this);

        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes processExtraData read the new extras instead of those
        // that first launched the activity.
        setIntent(intent);
        processExtraData();
    }

    /**
     * Repeats the extra checks from onCreate for intents delivered to an activity that already
     * exists.
     */
    private void processExtraData() {
        if (getIntent().getBooleanExtra(ACCOUNT_CONFLICT, false) && !isConflictDialogShow) {
            showConflictDialog();
        } else if (getIntent().getBooleanExtra(ACCOUNT_REMOVED, false) && !isAccountRemovedDialogShow) {
            showAccountRemovedDialog();
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CWLog.e("onDestroy isFinishing():" + isFinishing());
        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
        }
    }

    private void initEMListeners() {
        connectionListener = new TQConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    public class TQConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
            // If groups and contacts are both synced, the event notification runs on a new thread.
            // Otherwise only the missing lists are fetched, and the fetch callbacks send the
            // notification once both are synced. The blacklist is checked only in that else
            // branch.
            boolean groupSynced = HXSDKHelper.getInstance().isGroupsSyncedWithServer();
            boolean contactSynced = HXSDKHelper.getInstance().isContactsSyncedWithServer();

            if (groupSynced && contactSynced) {
                new Thread() {
                    @Override
                    public void run() {
                        HXSDKHelper.getInstance().notifyForRecevingEvents();
                    }
                }.start();
            } else {
                if (!groupSynced) {
                    asyncFetchGroupsFromServer();
                }

                if (!contactSynced) {
                    asyncFetchContactsFromServer();
                }

                if (!HXSDKHelper.getInstance().isBlackListSyncedWithServer()) {
                    asyncFetchBlackListFromServer();
                }
            }

            // Posted to the UI thread so the overridden hook can update views. The arguments false
            // and "" mean no status message is shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshHistoryStatus(false, "");
                }
            });
        }

        @Override
        public void onDisconnected(final int error) {
            // Both messages are resolved before posting, and the runnable picks one of them based
            // on the current network state.
            final String cannotConnectMsg = getResources().getString(R.string.can_not_connect_chat_server_connection);
            final String netUnavailableMsg = getResources().getString(R.string.net_not_available_set);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // -1023: account removed, -1014: logged in elsewhere
                    if (error == -1023) {
                        showAccountRemovedDialog();
                    } else if (error == -1014) {
                        // Only the conflict branch checks its flag here; showAccountRemovedDialog
                        // runs again on every -1023 disconnect.
                        if (!isConflictDialogShow) {
                            showConflictDialog();
                        }
                    } else {
                        // A network that is up but cannot reach the server gets the "cannot
                        // connect" text; having no network at all gets the "network unavailable"
                        // text.
                        if (NetUtils.hasNetwork(getActivity())) {
                            refreshHistoryStatus(true, cannotConnectMsg);
                        } else {
                            refreshHistoryStatus(true, netUnavailableMsg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // A new message goes to the notifier before the UI refreshes. Command messages are only
        // logged here, and other types beyond the four registered in onResume fall to default.
        switch (event.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) event.getData();
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                refreshUI();
                break;
            }
            case EventNewCMDMessage: {
                CWLog.e("TAG", "主界面收到透传消息");
                break;
            }
            case EventOfflineMessage: {
                refreshUI();
                break;
            }
            case EventConversationListChanged: {
                refreshUI();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Both logouts run before the dialog is shown. If the activity is finishing, or building the
     * dialog throws, no dialog appears and isConflict stays false, while isConflictDialogShow is
     * already true.
     */
    protected void showConflictDialog() {
        isConflictDialogShow = true;
        AppContext.getInstance().Logout();
        AppContext.getInstance().LogoutEM(null);
        String conflictTitle = getResources().getString(R.string.Logoff_notification);
        if (!getActivity().isFinishing()) {
            try {
                DialogHelper.getChooseDialog(mActivity).withTitle(conflictTitle)
                        .withDetail(getString(R.string.connect_conflict))
                        .withLeftTxet(getString(R.string.logout))
                        .withRightTxet(getString(R.string.logout_login))
                        .withListener(new DialogChoose.OnSureListener() {
                            @Override
                            public void left() {
                                // The left button exits the app. The right button closes MainAty
                                // and moves to the login screen.
                                AppContext.getInstance().exitApp();
                                finish();
                            }

                            @Override
                            public void Right() {
                                AppManager.getAppManager().finishActivity(MainAty.class);
                                skipActivity(EMAty.this, LoginActivity.class);
                            }
                        }).show();
                isConflict = true;
            } catch (Exception e) {
                EMLog.e("HX", "---------color conflictBuilder error" + e.getMessage());
            }
        }
    }

    /**
     * Follows the same sequence as showConflictDialog, but sets isAccountRemovedDialogShow and
     * isCurrentAccountRemoved instead, and uses the removal texts.
     */
    protected void showAccountRemovedDialog() {
        isAccountRemovedDialogShow = true;
        AppContext.getInstance().Logout();
        AppContext.getInstance().LogoutEM(null);
        String removedTitle = getResources().getString(R.string.Remove_the_notification);
        if (!getActivity().isFinishing()) {
            try {
                DialogHelper.getChooseDialog(mActivity).withTitle(removedTitle)
                        .withDetail(getString(R.string.em_user_remove))
                        .withLeftTxet(getString(R.string.logout))
                        .withRightTxet(getString(R.string.logout_login))
                        .withListener(new DialogChoose.OnSureListener() {
                            @Override
                            public void left() {
                                AppContext.getInstance().exitApp();
                                finish();
                            }

                            @Override
                            public void Right() {
                                AppManager.getAppManager().finishActivity(MainAty.class);
                                skipActivity(EMAty.this, LoginActivity.class);
                            }
                        })
                        .show();
                isCurrentAccountRemoved = true;
            } catch (Exception e) {
                EMLog.e("HX", "---------color userRemovedBuilder error" + e.getMessage());
            }

        }
    }

    /**
     * Hook called on resume and for broadcast command types 1 and 4; it does nothing by default.
     */
    protected void updateUnreadLabel() {
    }

    /**
     * Hook called for new, offline and conversation-list events, for several broadcast command
     * types, and after contacts reload.
     */
    protected void refreshUI() {

    }

    /**
     * Hook for connection status: isShow false hides the status, and true shows msg.
     */
    protected void refreshHistoryStatus(boolean isShow, String msg) {

    }

    /**
     * If AddressBookAtyNew is the top activity, its onResume is called directly on its static
     * instance so it reloads contacts.
     */
    private void refreshFriends() {
        if (CommonUtils.getTopActivity(getActivity()).equals(AddressBookAtyNew.class.getName())) {
            AddressBookAtyNew.instance.onResume();
        }
        refreshUI();
    }

    /**
     * An instance method, unlike the group and blacklist fetches, because its success path calls
     * refreshFriends, which needs this activity.
     */
    void asyncFetchContactsFromServer() {
        HXSDKHelper.getInstance().asyncFetchContactsFromServer(
                new NetCallBack() {

                    @Override
                    public void onSuccess() {
                        HXSDKHelper.getInstance().notifyContactsSyncListener(true);

                        // Whichever of the contact and group fetches finishes second sends the
                        // notification. For example, if contacts finish first, groups are not yet
                        // synced and nothing is sent; when groups finish later, contacts are
                        // synced, so the group callback sends it.
                        if (HXSDKHelper.getInstance().isGroupsSyncedWithServer()) {
                            HXSDKHelper.getInstance().notifyForRecevingEvents();
                        }

                        refreshFriends();
                    }

                    @Override
                    public void onError(String err) {
                        HXSDKHelper.getInstance().notifyContactsSyncListener(false);
                    }

                });
    }

    static void asyncFetchGroupsFromServer() {
        HXSDKHelper.getInstance().asyncFetchGroupsFromServer(
                new NetCallBack() {

                    @Override
                    public void onSuccess() {
                        HXSDKHelper.getInstance().noitifyGroupSyncListeners(true);

                        if (HXSDKHelper.getInstance().isContactsSyncedWithServer()) {
                            HXSDKHelper.getInstance().notifyForRecevingEvents();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        HXSDKHelper.getInstance().noitifyGroupSyncListeners(false);
                    }
                });
    }

    static void asyncFetchBlackListFromServer() {
        // The fetched blacklist is saved locally before the listeners are told the sync succeeded.
        HXSDKHelper.getInstance().asyncFetchBlackListFromServer(new EMValueCallBack<List<String>>() {

            @Override
            public void onSuccess(List<String> value) {
                EMContactManager.getInstance().saveBlackList(value);
                HXSDKHelper.getInstance().notifyBlackListSyncListener(true);
            }

            @Override
            public void onError(int error, String errorMsg) {
                HXSDKHelper.getInstance().notifyBlackListSyncListener(false);
            }

        });
    }

    @Override
    protected void initBroadcast(LocalBroadcastManager broadcastManager) {
        // The receiver is assigned to mReceiver so that unRegisterBoradcast can remove the same
        // instance.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("com.tangqu.em.cmd")) {
                    // A missing extra reads as 0, which falls to default and is ignored, as are 11
                    // and any value outside the listed cases.
                    int cmdtype = intent.getIntExtra(EMCmdIntent.CMD_TYPE, 0);
                    switch (cmdtype) {
                        case 1:
                            updateUnreadLabel();
                            break;
                        case 2:
                            asyncFetchContactsFromServer();
                            break;
                        case 3:
                            refreshUI();
                            break;
                        case 4:
                            updateUnreadLabel();
                            break;
                        case 5:
                            refreshUI();
                            break;
                        case 6:
                            refreshUI();
                            break;
                        case 7:
                            refreshUI();
                            break;
                        case 8:
                            refreshUI();
                            break;
                        case 9:
                            refreshUI();
                            break;
                        case 10:
                            asyncFetchContactsFromServer();
                            break;
                        case 12:
                            refreshUI();
                            break;
                        default:
                            return;
                    }
                }
            }
        };
        // The filter matches only the action that onReceive checks, so the action test in
        // onReceive passes for every delivered intent.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tangqu.em.cmd");
        broadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    protected void unRegisterBoradcast(LocalBroadcastManager broadcastManager) {
        // Removes the receiver registered in initBroadcast and assumes initBroadcast has already
        // set mReceiver.
        broadcastManager.unregisterReceiver(mReceiver);
    }
}
