// Stand-in for the EaseMob chat SDK 2.x chat manager. There is no chat server: one in-memory world per
// process holds the accounts' conversations; sendMessage stores the message with the sender and each
// receiver (the 'to' user, or every member of the group) and fires the receivers' event listeners.
// Every callback and event is delivered on the main looper. Command messages for a user who is not
// the one logged in wait until that user logs in (the chat server's offline messages); the backend
// replacement hands its command messages in through pushCmdMessage, as the real backend does through
// the chat server's REST API.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
    private static final int ERROR_INVALID_USER_OR_PASSWORD = -1005;
    private static final int ERROR_NOT_LOGGED_IN = -1013;
    private static final int ERROR_NO_RECEIVER = -2000;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final EMChatOptions options = new EMChatOptions();
    private final Map<String, Hashtable<String, EMConversation>> conversations =
            new HashMap<String, Hashtable<String, EMConversation>>();
    private final List<Registration> eventListeners = new ArrayList<Registration>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final Map<String, List<EMMessage>> offlineCmds = new HashMap<String, List<EMMessage>>();
    private volatile String currentUser;

    /** A listener belongs to the user logged in when it registered; one registered logged out follows the current user. */
    private class Registration {
        final EMEventListener listener;
        final String owner;
        final Set<EMNotifierEvent.Event> events;

        Registration(EMEventListener listener, String owner, Set<EMNotifierEvent.Event> events) {
            this.listener = listener;
            this.owner = owner;
            this.events = events;
        }

        boolean wants(String user, EMNotifierEvent.Event event) {
            return user.equals(owner != null ? owner : currentUser) && events.contains(event);
        }
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    boolean isLoggedIn() {
        return currentUser != null;
    }

    /** Any non-empty user name and password signs in; the user becomes the current user. */
    public void login(final String username, String password, final EMCallBack callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            post(new Runnable() {
                public void run() {
                    callback.onError(ERROR_INVALID_USER_OR_PASSWORD, "user name or password is empty");
                }
            });
            return;
        }
        currentUser = username;
        post(new Runnable() {
            public void run() {
                callback.onSuccess();
                for (EMConnectionListener listener : snapshot(connectionListeners)) {
                    listener.onConnected();
                }
            }
        });
        List<EMMessage> held;
        synchronized (offlineCmds) {
            held = offlineCmds.remove(username);
        }
        if (held != null) {
            for (EMMessage message : held) {
                fire(username, EMNotifierEvent.Event.EventNewCMDMessage, message);
            }
        }
    }

    /** The chat server's side: a command message from the server (sender "admin") to the user. */
    public void pushCmdMessage(String to, String action) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.addBody(new CmdMessageBody(action));
        message.setFrom("admin");
        message.setReceipt(to);
        deliverCmd(to, message);
    }

    /** A command message reaches the logged-in user at once, anyone else at their next login. */
    private void deliverCmd(String to, EMMessage message) {
        if (to.equals(currentUser)) {
            fire(to, EMNotifierEvent.Event.EventNewCMDMessage, message);
            return;
        }
        synchronized (offlineCmds) {
            List<EMMessage> held = offlineCmds.get(to);
            if (held == null) {
                held = new ArrayList<EMMessage>();
                offlineCmds.put(to, held);
            }
            held.add(message);
        }
    }

    public void logout(final EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    /** The logged-in user, or "" when nobody is logged in. */
    public String getCurrentUser() {
        String user = currentUser;
        return user == null ? "" : user;
    }

    /** The nick only names the user in push notifications, which this stand-in has none of. */
    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    /** Conversations live in memory only, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** The current user's conversations, keyed by the other user's name or the group id. */
    public Hashtable<String, EMConversation> getAllConversations() {
        return conversationsOf(getCurrentUser());
    }

    public EMConversation getConversation(String username, boolean isGroup) {
        return conversation(getCurrentUser(), username, isGroup);
    }

    public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        return conversation(getCurrentUser(), username, type == EMConversation.EMConversationType.GroupChat);
    }

    /** Removes the conversation's messages; the conversation stays. */
    public boolean clearConversation(String username) {
        EMConversation conversation = getAllConversations().get(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    public boolean deleteConversation(String username, boolean isGroup) {
        return deleteConversation(username, isGroup, true);
    }

    /** Messages exist only in their conversation, so they go with it whatever deleteMessages says. */
    public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
        return getAllConversations().remove(username) != null;
    }

    public int getUnreadMsgsCount() {
        Hashtable<String, EMConversation> all = getAllConversations();
        int count = 0;
        synchronized (all) {
            for (EMConversation conversation : all.values()) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /** A message of a group whose messages the current user blocked raises no notification. */
    public boolean isSlientMessage(EMMessage message) {
        return message.getChatType() == EMMessage.ChatType.GroupChat
                && EMGroupManager.getInstance().isBlocked(getCurrentUser(), message.getTo());
    }

    /**
     * Sends as the current user. The message is kept in the sender's conversation and a copy goes to
     * each receiver's conversation (command messages are not kept, only delivered), unless a black
     * list stops it; then the receivers' listeners get the event.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        final String from = currentUser;
        String to = message.getTo();
        if (from == null) {
            fail(callback, ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        message.setFrom(from);
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        boolean cmd = message.getType() == EMMessage.Type.CMD;
        if (to != null && !cmd) {
            conversation(from, to, group).addMessage(message);
        }
        List<String> receivers = to == null ? null
                : group ? EMGroupManager.getInstance().membersOf(to) : Collections.singletonList(to);
        if (receivers == null || (group && !receivers.contains(from))) {
            fail(callback, ERROR_NO_RECEIVER, "no such receiver: " + to);
            return;
        }
        boolean delivered = false;
        for (String receiver : receivers) {
            if (receiver.equals(from) || (!group && EMContactManager.getInstance().isBlocked(from, receiver))) {
                continue;
            }
            EMMessage copy = message.copyForReceiver();
            if (cmd) {
                deliverCmd(receiver, copy);
            } else {
                conversation(receiver, group ? to : from, group).receive(copy);
                fire(receiver, EMNotifierEvent.Event.EventNewMessage, copy);
            }
            delivered = true;
        }
        if (delivered && !group) {
            fire(from, EMNotifierEvent.Event.EventDeliveryAck, message);
        }
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public void registerEventListener(EMEventListener listener) {
        register(listener, EnumSet.allOf(EMNotifierEvent.Event.class));
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        Set<EMNotifierEvent.Event> wanted = EnumSet.noneOf(EMNotifierEvent.Event.class);
        wanted.addAll(Arrays.asList(events));
        register(listener, wanted);
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (eventListeners) {
            for (int i = eventListeners.size() - 1; i >= 0; i--) {
                if (eventListeners.get(i).listener == listener) {
                    eventListeners.remove(i);
                }
            }
        }
    }

    /** A listener added while a user is logged in hears onConnected at once. */
    public void addConnectionListener(final EMConnectionListener listener) {
        synchronized (connectionListeners) {
            if (!connectionListeners.contains(listener)) {
                connectionListeners.add(listener);
            }
        }
        if (currentUser != null) {
            post(new Runnable() {
                public void run() {
                    listener.onConnected();
                }
            });
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        synchronized (connectionListeners) {
            connectionListeners.remove(listener);
        }
    }

    /** Brings the app's activity to the chat SDK's notice; this stand-in shows no notifications to clear. */
    public void activityResumed() {
    }

    /** This stand-in has no voice or video calls, so there is never a call to end. */
    public void endCall() {
    }

    private void register(EMEventListener listener, Set<EMNotifierEvent.Event> events) {
        unregisterEventListener(listener);
        synchronized (eventListeners) {
            eventListeners.add(new Registration(listener, currentUser, events));
        }
    }

    private void fire(String user, EMNotifierEvent.Event event, Object data) {
        final EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
        List<Registration> registrations;
        synchronized (eventListeners) {
            registrations = new ArrayList<Registration>(eventListeners);
        }
        for (final Registration registration : registrations) {
            if (registration.wants(user, event)) {
                post(new Runnable() {
                    public void run() {
                        boolean registered;
                        synchronized (eventListeners) {
                            registered = eventListeners.contains(registration);
                        }
                        if (registered) {
                            registration.listener.onEvent(notifierEvent);
                        }
                    }
                });
            }
        }
    }

    private static void fail(final EMCallBack callback, final int code, final String message) {
        if (callback != null) {
            post(new Runnable() {
                public void run() {
                    callback.onError(code, message);
                }
            });
        }
    }

    private Hashtable<String, EMConversation> conversationsOf(String user) {
        synchronized (conversations) {
            Hashtable<String, EMConversation> table = conversations.get(user);
            if (table == null) {
                table = new Hashtable<String, EMConversation>();
                conversations.put(user, table);
            }
            return table;
        }
    }

    private EMConversation conversation(String user, String username, boolean isGroup) {
        Hashtable<String, EMConversation> table = conversationsOf(user);
        synchronized (table) {
            EMConversation conversation = table.get(username);
            if (conversation == null) {
                conversation = new EMConversation(username, isGroup
                        ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
                table.put(username, conversation);
            }
            return conversation;
        }
    }

    private static <T> List<T> snapshot(List<T> list) {
        synchronized (list) {
            return new ArrayList<T>(list);
        }
    }
}
