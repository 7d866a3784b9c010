// Stand-in for the backend's calls to the chat server's REST API, which can't be had: in this one-JVM
// world the chat server is the chat SDK stand-in of stubs/java, so the backend replacement hands it
// the command messages it would push (friend and group notices, kept for /admin/notices as well) and
// the members of its chat groups directly.
package stubserver;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

final class ChatLink {

    /** A command message to the user; its action is the notice as JSON. */
    void push(int to, Object notice) {
        EMChatManager.getInstance().pushCmdMessage(String.valueOf(to), Json.write(notice));
    }

    /** The chat group now has the backend group's members (none once it is dissolved). */
    void group(Store.Group g) {
        List<String> members = new ArrayList<String>();
        if (!g.deleted) for (Integer m : g.members) members.add(String.valueOf(m));
        EMGroupManager.getInstance().syncGroup(g.id, g.name, String.valueOf(g.owner), members);
    }
}
