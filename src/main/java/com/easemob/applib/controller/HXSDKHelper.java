package com.easemob.applib.controller;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMValueCallBack;
import com.easemob.applib.model.ChatModel;
import com.easemob.applib.model.GroupJoined;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.google.gson.reflect.TypeToken;
import com.pelsalio.app.db.GroupDao;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.MaitianChatModel;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.net.NetCallBack;
import com.pelsalio.tangqu.net.RequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * App-side helper on top of the chat SDK: one instance per process (the subclass created by
 * AppContext), holding the chat id and password, the notifier and the sync state of contacts,
 * groups and black list. Subclasses supply the model, the notifier and the reactions to a
 * conflicting or removed account.
 */
public abstract class HXSDKHelper {
    private static final String TAG = HXSDKHelper.class.getSimpleName();
    /** Disconnect errors of the chat SDK, the same codes EMAty reacts to. */
    private static final int ERROR_USER_REMOVED = -1023;
    private static final int ERROR_CONNECTION_CONFLICT = -1014;

    private static HXSDKHelper me = null;

    protected Context appContext = null;
    protected ChatModel hxModel = null;
    protected HXNotifier notifier = null;
    protected EMConnectionListener connectionListener = null;

    private String hxId = null;
    private String password = null;
    private boolean sdkInited = false;

    private boolean isGroupsSyncedWithServer = false;
    private boolean isContactsSyncedWithServer = false;
    private boolean isBlackListSyncedWithServer = false;
    private boolean alreadyNotified = false;

    private final List<HXSyncListener> syncContactsListeners = new ArrayList<HXSyncListener>();
    private final List<HXSyncListener> syncBlackListListeners = new ArrayList<HXSyncListener>();

    public interface HXSyncListener {
        void onSyncSucess(boolean success);
    }

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * Sets up the chat layer once; later calls return true without doing it again. AppContext
     * calls this only in the app's own process.
     */
    public synchronized boolean onInit(Context context) {
        if (sdkInited) {
            return true;
        }
        appContext = context;
        hxModel = createModel();
        isGroupsSyncedWithServer = hxModel.isGroupsSynced();
        isContactsSyncedWithServer = hxModel.isContactSynced();
        isBlackListSyncedWithServer = hxModel.isBacklistSynced();

        initHXOptions();

        notifier = createNotifier();
        notifier.init(appContext);
        notifier.setNotificationInfoProvider(getNotificationListener());

        initListener();
        sdkInited = true;
        return true;
    }

    protected abstract ChatModel createModel();

    protected abstract HXNotifier createNotifier();

    protected abstract HXNotifier.HXNotificationInfoProvider getNotificationListener();

    protected abstract void onConnectionConflict();

    protected abstract void onCurrentAccountRemoved();

    /**
     * The options the chat SDK stand-in has are set by the subclass.
     */
    protected void initHXOptions() {
    }

    protected void initListener() {
        connectionListener = new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                if (error == ERROR_USER_REMOVED) {
                    onCurrentAccountRemoved();
                } else if (error == ERROR_CONNECTION_CONFLICT) {
                    onConnectionConflict();
                }
            }
        };
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public ChatModel getModel() {
        return hxModel;
    }

    public String getHXId() {
        if (hxId == null) {
            hxId = hxModel.getHXId();
        }
        return hxId;
    }

    public void setHXId(String hxId) {
        hxModel.saveHXId(hxId);
        this.hxId = hxId;
    }

    public String getPassword() {
        if (password == null) {
            password = hxModel.getPwd();
        }
        return password;
    }

    public void setPassword(String password) {
        hxModel.savePassword(password);
        this.password = password;
    }

    /**
     * Logged in when a chat id is stored and the chat session is open.
     */
    public boolean isLogined() {
        return getHXId() != null && EMChat.getInstance().isLoggedIn();
    }

    /**
     * Drops the stored password and the sync state, then closes the chat session; the callback
     * (may be null) hears the result. The chat id stays, it is the app user's id.
     */
    public void logout(EMCallBack callback) {
        setPassword(null);
        reset();
        EMChatManager.getInstance().logout(callback);
    }

    /**
     * Forgets the sync state, so the next connection fetches contacts, groups and black list again.
     */
    public synchronized void reset() {
        isGroupsSyncedWithServer = false;
        isContactsSyncedWithServer = false;
        isBlackListSyncedWithServer = false;
        hxModel.setGroupsSynced(false);
        hxModel.setContactSynced(false);
        hxModel.setBlacklistSynced(false);
        alreadyNotified = false;
    }

    /**
     * Marks the app ready for chat events, once per login. The chat SDK stand-in delivers events
     * at once, so there is nothing held back to release.
     */
    public synchronized void notifyForRecevingEvents() {
        if (alreadyNotified) {
            return;
        }
        alreadyNotified = true;
    }

    public boolean isGroupsSyncedWithServer() {
        return isGroupsSyncedWithServer;
    }

    public boolean isContactsSyncedWithServer() {
        return isContactsSyncedWithServer;
    }

    public boolean isBlackListSyncedWithServer() {
        return isBlackListSyncedWithServer;
    }

    public void addSyncContactListener(HXSyncListener listener) {
        synchronized (syncContactsListeners) {
            if (!syncContactsListeners.contains(listener)) {
                syncContactsListeners.add(listener);
            }
        }
    }

    public void removeSyncContactListener(HXSyncListener listener) {
        synchronized (syncContactsListeners) {
            syncContactsListeners.remove(listener);
        }
    }

    public void addSyncBlackListListener(HXSyncListener listener) {
        synchronized (syncBlackListListeners) {
            if (!syncBlackListListeners.contains(listener)) {
                syncBlackListListeners.add(listener);
            }
        }
    }

    public void removeSyncBlackListListener(HXSyncListener listener) {
        synchronized (syncBlackListListeners) {
            syncBlackListListeners.remove(listener);
        }
    }

    public void notifyContactsSyncListener(boolean success) {
        if (success) {
            isContactsSyncedWithServer = true;
            hxModel.setContactSynced(true);
        }
        tellListeners(syncContactsListeners, success);
    }

    public void noitifyGroupSyncListeners(boolean success) {
        if (success) {
            isGroupsSyncedWithServer = true;
            hxModel.setGroupsSynced(true);
        }
    }

    public void notifyBlackListSyncListener(boolean success) {
        if (success) {
            isBlackListSyncedWithServer = true;
            hxModel.setBlacklistSynced(true);
        }
        tellListeners(syncBlackListListeners, success);
    }

    private static void tellListeners(List<HXSyncListener> listeners, boolean success) {
        List<HXSyncListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<HXSyncListener>(listeners);
        }
        for (HXSyncListener listener : copy) {
            listener.onSyncSucess(success);
        }
    }

    /**
     * Fetches the user's friends from the app server and stores them as the local contact list.
     */
    public void asyncFetchContactsFromServer(final NetCallBack callback) {
        RequestUtil.newInstance().getFriends(getHXId(), null, TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                List<FriendInfo> friends = JSONUtils.fromJson(result, new TypeToken<List<FriendInfo>>() {
                });
                if (friends == null) {
                    callback.onError(result);
                    return;
                }
                MaitianChatModel model = (MaitianChatModel) hxModel;
                model.saveContactList(friends);
                AppContext.getInstance().setContactList(model.getContactList());
                callback.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error.getMessage());
            }
        });
    }

    /**
     * Fetches the groups the user has joined from the app server and stores them locally.
     */
    public void asyncFetchGroupsFromServer(final NetCallBack callback) {
        RequestUtil.newInstance().getGroupJoined(getHXId(), null, TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                List<GroupJoined> groups = JSONUtils.fromJson(result, new TypeToken<List<GroupJoined>>() {
                });
                if (groups == null) {
                    callback.onError(result);
                    return;
                }
                GroupDao.deleteJoinedGroupsAll();
                for (GroupJoined group : groups) {
                    GroupDao.addJoinedGroups(group);
                }
                callback.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error.getMessage());
            }
        });
    }

    /**
     * The black list is kept by the chat server (the chat SDK stand-in here).
     */
    public void asyncFetchBlackListFromServer(EMValueCallBack<List<String>> callback) {
        callback.onSuccess(EMContactManager.getInstance().getBlackListUsernames());
    }
}
