/*
 * A Robolectric test of one conversation between two accounts. The second account messages the
 * first. The first account then sees one unread row on the friends tab, opens it, reads the
 * message and finds the unread count cleared. Each side then sends a reply that appears in the
 * other's open chat list. rowTexts turns a ListView into the texts of one view per row, so
 * assertions compare whole lists as strings.
 */
package com.easemob.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.aty.MainAty;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The conversation list with unread counts, and a chat between two accounts. */
public class ChatTest extends AppTestCase {

    /** The texts of a list's rows (the given text view of each row the adapter makes). */
    static List<String> rowTexts(ListView list, int textId) {
        // Each row is built fresh through getView with no recycled view. A row without the given
        // view adds null, such as the header row.
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    @Test
    public void unreadConversationOpensAndBothSidesChat() throws Exception {
        // chatAs returns the id used as the chat target. After these two calls the second account
        // is the one in use.
        String a = chatAs("13900080001", "阿甲");
        String b = chatAs("13900080002", "阿乙");
        Intent toA = new Intent(AppContext.getInstance(), ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_SINGLE)
                .putExtra("userId", a);
        // setup() runs the activity through its full creation lifecycle, so the view is ready for
        // input.
        ChatActivity bChat = Robolectric.buildActivity(ChatActivity.class, toA).setup().get();
        ((TextView) bChat.findViewById(R.id.et_sendmessage)).setText("你好");
        bChat.findViewById(R.id.btn_send).performClick();

        // Switches back to the first account before reading its conversation list.
        chatAs("13900080001", "阿甲");
        MainAty main = friendsTab();
        ListView history = (ListView) main.findViewById(R.id.list_history);
        // Rows without a badge give null. Removing "null, " turns for example "[null, 1]" into
        // "[1]", so only badge texts remain.
        assertEquals("[1]", rowTexts(history, R.id.unread_msg_number).toString().replace("null, ", ""));
        assertEquals(1, EMChatManager.getInstance().getUnreadMsgsCount());
        // Clicking the header row must start no activity.
        shadowOf(history).performItemClick(0); // the header row
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(history).performItemClick(1);
        // The intent that the row click started is used to build the first account's chat screen.
        ChatActivity aChat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView aList = (ListView) aChat.findViewById(R.id.list);
        assertEquals("[你好]", rowTexts(aList, R.id.tv_chatcontent).toString());
        // Opening the conversation drops the unread count from 1 to 0.
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());

        ((TextView) aChat.findViewById(R.id.et_sendmessage)).setText("你也好");
        aChat.findViewById(R.id.btn_send).performClick();
        // Runs pending main-looper work so the sent message reaches the other chat's list before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[你好, 你也好]", rowTexts((ListView) bChat.findViewById(R.id.list), R.id.tv_chatcontent).toString());

        // The other side answers while the chat is open: it shows at once.
        chatLogin(b);
        ((TextView) bChat.findViewById(R.id.et_sendmessage)).setText("在吗");
        bChat.findViewById(R.id.btn_send).performClick();
        // Without idling, the new message may not be in the first account's list yet when it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[你好, 你也好, 在吗]", rowTexts(aList, R.id.tv_chatcontent).toString());
    }
}
