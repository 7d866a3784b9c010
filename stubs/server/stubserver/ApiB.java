// Stand-in for the app's backend, Part B (com.pelsalio.tq.network, NetworkUrl paths under
// "/index.php/community/"): the community of the older screens, articles ("post") by category and
// questions ("consultation") with their replies, replies to replies, praise, collection, delete,
// report, search and the banner, the user's own questions, replies and collection; and the video
// page of Part C (FCUrl "/index.php/video/": episodes, play counts, comments). POST with a JSON or
// multipart body, answered with bare JSON; StubServer adds the HTTP_HEADER_CODE / HTTP_HEADER_MSG
// headers, and an ApiError becomes a header code other than 200. The list wrappers are
// {"count": all items, "list": one page}.
package stubserver;

import static stubserver.Store.obj;
import static stubserver.Store.s;
import static stubserver.Store.toInt;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;
import stubserver.Store.User;

/**
 * Keeps community items, replies, banners, videos and video comments in in-memory lists, seeds
 * them in the constructor, and answers each call by dispatching in handle on the first two path
 * segments. Items and replies are never removed: delete sets a deleted flag, and find, comment,
 * the lists and the counts skip flagged entries. A reply points to its parent reply, and root
 * walks those links up to the top-level reply that groups the replies shown under it. Praise and
 * collection go into per-item sets, so a second attempt by the same user fails with an error.
 * Lists are built newest first by walking the lists from the end, and page cuts them with
 * Store.page.
 */
final class ApiB {
    /** An article (consult false, in category cat) or a question (consult true, with tag cat). */
    static final class Item {
        int id, uid, cat, shows;
        boolean consult, deleted;
        String title = "", html = "", text = "", pic = "", time = "";
        Set<Integer> praises = new LinkedHashSet<Integer>(), collectors = new LinkedHashSet<Integer>();
    }

    /** A reply to an item (parent 0) or to another reply of the same item. */
    static final class Comment {
        int id, item, uid, parent;
        boolean deleted;
        String content = "", time = "";
        Set<Integer> praises = new LinkedHashSet<Integer>();
    }

    static final class Video {
        int id, djj, hit;
        String url;
    }

    private final Store st;
    final Map<Integer, String> categories = new LinkedHashMap<Integer, String>();
    final Map<Integer, String> questionTags = new LinkedHashMap<Integer, String>();
    final List<Item> items = new ArrayList<Item>();
    final List<Comment> comments = new ArrayList<Comment>();
    final List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
    final List<Video> videos = new ArrayList<Video>();
    /** Video comments: comment_user_id, reply_user_id, content, time (unix seconds). */
    final List<Map<String, Object>> videoComments = new ArrayList<Map<String, Object>>();

    ApiB(Store st) {
        this.st = st;
        for (String c : new String[]{"饮食", "运动", "用药"}) categories.put(st.nextId(), c);
        for (String t : new String[]{"饮食", "运动", "用药", "并发症"}) questionTags.put(st.nextId(), t);
        User author = st.users.values().iterator().next();
        String[][] articles = {{"饮食", "主食怎么吃", "粗细搭配，定时定量。"}, {"运动", "饭后散步", "饭后一小时散步三十分钟。"},
                {"用药", "按时服药", "漏服时不要加倍补服。"}};
        for (String[] a : articles) {
            int cat = key(categories, a[0]);
            // the diet category holds more than one page, so its list loads more
            int n = a[0].equals("饮食") ? 12 : 2;
            for (int i = 1; i <= n; i++) item(author.id, false, cat, a[1] + i, "<p>" + a[2] + "</p>", a[2]);
        }
        item(author.id, true, key(questionTags, "饮食"), "空腹血糖偏高怎么办", "<p>早上空腹血糖总在8左右。</p>", "早上空腹血糖总在8左右。");
        for (int i = 1; i <= 3; i++) {
            banners.add(obj("id", s(st.nextId()), "pic", st.image("banner-" + i + ".png", new Color(0x00838f + i * 0x202000)),
                    "link", "/page/banner" + i, "title", "活动" + i));
        }
        for (int i = 1; i <= 3; i++) {
            Video v = new Video();
            v.id = st.nextId();
            v.djj = i;
            v.url = "tq-video-" + i;
            videos.add(v);
        }
    }

    private static int key(Map<Integer, String> m, String name) {
        for (Map.Entry<Integer, String> e : m.entrySet()) if (e.getValue().equals(name)) return e.getKey();
        return 0;
    }

    private Item item(int uid, boolean consult, int cat, String title, String html, String text) {
        Item it = new Item();
        it.id = st.nextId();
        it.uid = uid;
        it.consult = consult;
        it.cat = cat;
        it.title = title;
        it.html = html;
        it.text = text;
        it.time = Store.now();
        items.add(it);
        return it;
    }

    private static ApiError error(String msg) {
        return new ApiError(400, msg);
    }

    private static Map<String, Object> ok() {
        return obj("status", 1);
    }

    private User me(Req r) {
        User u = st.users.get(r.num("user_id", 0));
        if (u == null) throw new ApiError(401, "请先登录");
        return u;
    }

    private Item find(String id, boolean consult) {
        for (Item it : items) if (s(it.id).equals(id) && it.consult == consult && !it.deleted) return it;
        throw new ApiError(404, consult ? "问题不存在" : "文章不存在");
    }

    private Comment comment(String id) {
        for (Comment c : comments) if (s(c.id).equals(id) && !c.deleted) return c;
        throw new ApiError(404, "回复不存在");
    }

    boolean handles(Req r) {
        return r.seg(0).equals("community") || r.seg(0).equals("video");
    }

    Object handle(Req r) {
        String call = r.seg(0) + "/" + r.seg(1);
        switch (call) {
            case "community/category": return named(categories);
            case "community/tag": return named(questionTags);
            case "community/ad": {
                List<Object> l = new ArrayList<Object>();
                for (Map<String, Object> b : banners) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>(b);
                    m.put("link", st.base + b.get("link"));
                    l.add(m);
                }
                return l;
            }
            case "community/consultation": return page(list(true, 0, null), r);
            case "community/post": return page(list(false, r.num("category_id", 0), null), r);
            case "community/search_post": {
                if (r.str("key").trim().isEmpty()) throw error("请输入关键字");
                return page(list(r.num("type", 1) == 2, 0, r.str("key").trim()), r);
            }
            case "community/consultation_info": return info(find(r.str("id"), true), r.num("user_id", 0));
            case "community/post_info": return info(find(r.str("id"), false), r.num("user_id", 0));
            case "community/c_comment": return replies(find(r.str("consultation_id"), true), 0, r);
            case "community/comment": return replies(find(r.str("post_id"), false), -1, r);
            case "community/c_comment_c": {
                Comment c = comment(r.str("comment_id"));
                Map<String, Object> m = replies(find(s(c.item), true), c.id, r);
                m.put("praise", c.praises.contains(r.num("user_id", 0)) ? 1 : 0);
                return m;
            }
            case "community/add_praise": return once(find(r.str("post_id"), false).praises, me(r), "已赞过");
            case "community/add_c_praise": return once(find(r.str("consultation_id"), true).praises, me(r), "已赞过");
            case "community/add_c_c_praise": return once(comment(r.str("id")).praises, me(r), "已赞过");
            case "community/add_collection": return once(find(r.str("post_id"), false).collectors, me(r), "已收藏");
            case "community/add_c_collection": return once(find(r.str("consultation_id"), true).collectors, me(r), "已收藏");
            case "community/add_comment": return addComment(find(r.str("post_id"), false), r);
            case "community/add_consultation_comment": return addComment(find(r.str("consultation_id"), true), r);
            case "community/delete": return delete(r);
            case "community/report": {
                User u = me(r);
                if (r.str("table_id").isEmpty() || r.str("type").isEmpty()) throw error("请选择举报原因");
                st.reports.add(obj("user_id", s(u.id), "table_id", r.str("table_id"), "message_type", r.num("message_type", 0),
                        "type", r.str("type"), "content", r.str("content"), "time", Store.now()));
                return ok();
            }
            case "community/add_consultation": return addQuestion(r);
            case "community/readself_conpost": return page(mine(me(r), r.num("status", 1)), r);
            case "community/readself_comment": return page(myReplies(me(r), r.num("type", 2) == 2), r);
            case "community/user_collection": return page(collected(me(r), r.num("type", 2) == 2), r);
            case "video/list": {
                List<Object> l = new ArrayList<Object>();
                for (Video v : videos) l.add(obj("id", v.id, "djj", v.djj, "url", v.url, "hit", s(v.hit)));
                return l;
            }
            case "video/play_count": {
                for (Video v : videos) {
                    if (v.id != r.num("video_id", 0)) continue;
                    v.hit += Math.max(r.num("num", 1), 0);
                    return obj("id", v.id, "hit", s(v.hit));
                }
                throw new ApiError(404, "视频不存在");
            }
            case "video/comment_list": {
                List<Object> l = new ArrayList<Object>();
                long since = toInt(r.str("flush_time"), 0);
                for (Map<String, Object> c : videoComments) if ((Long) c.get("time") > since) l.add(videoComment(c));
                return l;
            }
            case "video/comment_page": {
                List<Object> l = new ArrayList<Object>();
                for (Map<String, Object> c : videoComments) l.add(videoComment(c));
                return page(l, r);
            }
            case "video/add_comment": {
                User u = st.user(r.str("comment_user_id"));
                int to = r.num("reply_user_id", 0);
                if (to != 0) st.user(s(to));
                if (r.str("content").trim().isEmpty()) throw error("评论不能为空");
                Map<String, Object> c = obj("comment_user_id", u.id, "reply_user_id", to, "content", r.str("content"),
                        "time", System.currentTimeMillis() / 1000);
                videoComments.add(c);
                return videoComment(c);
            }
            default:
                throw new ApiError(404, "未知接口 " + r.path);
        }
    }

    private static List<Object> named(Map<Integer, String> m) {
        List<Object> l = new ArrayList<Object>();
        for (Map.Entry<Integer, String> e : m.entrySet()) l.add(obj("id", e.getKey(), "name", e.getValue()));
        return l;
    }

    private static Map<String, Object> page(List<?> all, Req r) {
        Map<String, Object> p = Store.page(all, r.num("page", 1), Store.PAGE_SIZE);
        return obj("count", all.size(), "list", p.get("re"));
    }

    private Object nick(int uid) {
        User u = st.users.get(uid);
        return u == null ? "" : u.nick;
    }

    private Object avatar(int uid) {
        User u = st.users.get(uid);
        return u == null ? "" : u.avatar;
    }

    private int replyCount(Item it) {
        int n = 0;
        for (Comment c : comments) if (c.item == it.id && !c.deleted) n++;
        return n;
    }

    /** Newest first: the questions, or the articles of one category, or either kind matching key. */
    private List<Object> list(boolean consult, int cat, String key) {
        List<Object> l = new ArrayList<Object>();
        for (int i = items.size() - 1; i >= 0; i--) {
            Item it = items.get(i);
            if (it.deleted || it.consult != consult || (cat != 0 && it.cat != cat)) continue;
            if (key != null && !it.title.contains(key) && !it.text.contains(key)) continue;
            l.add(summary(it));
        }
        return l;
    }

    /** An item as the lists show it. */
    private Map<String, Object> summary(Item it) {
        String desc = it.text.length() > 60 ? it.text.substring(0, 60) : it.text;
        Map<String, Object> m = obj("id", s(it.id), "title", it.title, "description", desc, "head", avatar(it.uid),
                "pic", it.pic, "praise_count", s(it.praises.size()), "comment_count", s(replyCount(it)),
                "collection_count", s(it.collectors.size()), "show_count", s(it.shows));
        if (it.consult) m.putAll(obj("tag_id", it.cat, "tag_name", questionTags.get(it.cat), "message", "0"));
        return m;
    }

    /** The user's own questions (status 1: approved, the only state here), newest first. */
    private List<Object> mine(User u, int status) {
        List<Object> l = new ArrayList<Object>();
        for (int i = items.size() - 1; i >= 0; i--) {
            Item it = items.get(i);
            if (!it.deleted && it.consult && it.uid == u.id && status == 1) l.add(summary(it));
        }
        return l;
    }

    /** The items the user collected, of one kind (type 1: articles, 2: questions), newest first. */
    private List<Object> collected(User u, boolean consult) {
        List<Object> l = new ArrayList<Object>();
        for (int i = items.size() - 1; i >= 0; i--) {
            Item it = items.get(i);
            if (!it.deleted && it.consult == consult && it.collectors.contains(u.id)) l.add(summary(it));
        }
        return l;
    }

    /**
     * The user's replies on one kind of item, newest first: comment_id names the top reply a reply
     * to a reply is under ("0" for a reply to the item itself), reply that top reply, c_nick the
     * author of the reply answered.
     */
    private List<Object> myReplies(User u, boolean consult) {
        List<Object> l = new ArrayList<Object>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.deleted || c.uid != u.id) continue;
            Item it = null;
            for (Item o : items) if (o.id == c.item && !o.deleted && o.consult == consult) it = o;
            if (it == null) continue;
            Comment top = root(c);
            Map<String, Object> m = obj("id", s(c.id), "content", c.content, "nicky", u.nick, "pic", u.avatar,
                    "comment_id", c.parent == 0 ? "0" : s(top.id), "c_nick", c.parent == 0 ? "" : nick(comment(s(c.parent)).uid),
                    consult ? "consultation_id" : "post_id", s(it.id));
            Map<String, Object> sm = summary(it);
            sm.put("message", "0");
            m.put("post", sm);
            if (c.parent != 0) m.put("reply", obj("id", s(top.id), "user_id", s(top.uid), "nicky", nick(top.uid),
                    "pic", avatar(top.uid), "content", top.content, "create_time", top.time));
            l.add(m);
        }
        return l;
    }

    /** The detail; each read counts as one show. praise / collection: 1 when the reader did it. */
    private Map<String, Object> info(Item it, int reader) {
        it.shows++;
        Map<String, Object> m = obj("id", s(it.id), "title", it.title,
                "content", it.html.replace("src=\"/files/", "src=\"" + st.base + "/files/"), "create_time", it.time,
                "nicky", nick(it.uid), "head", avatar(it.uid), "praise", it.praises.contains(reader) ? 1 : 0,
                "collection", it.collectors.contains(reader) ? 1 : 0, "praise_count", s(it.praises.size()),
                "collection_count", s(it.collectors.size()), "comment_count", s(replyCount(it)), "show_count", s(it.shows));
        if (it.consult) m.putAll(obj("tag_id", it.cat, "tag_name", questionTags.get(it.cat)));
        else m.put("category_name", categories.get(it.cat));
        return m;
    }

    /** The reply a comment belongs to at the top (itself for a top-level reply). */
    private Comment root(Comment c) {
        while (c.parent != 0) {
            Comment p = null;
            for (Comment o : comments) if (o.id == c.parent) p = o;
            if (p == null) break;
            c = p;
        }
        return c;
    }

    /**
     * One page of an item's replies, oldest first: under = -1 all of them, 0 the top-level ones,
     * else those under that reply. c_nicky names the author of the reply answered.
     */
    private Map<String, Object> replies(Item it, int under, Req r) {
        List<Object> l = new ArrayList<Object>();
        for (Comment c : comments) {
            if (c.item != it.id || c.deleted) continue;
            if (under == 0 && c.parent != 0) continue;
            if (under > 0 && (c.id == under || root(c).id != under)) continue;
            int subs = 0;
            for (Comment o : comments) if (!o.deleted && o.id != c.id && o.item == it.id && root(o).id == c.id) subs++;
            String cNick = "";
            if (c.parent != 0 && c.parent != under) cNick = s(nick(comment(s(c.parent)).uid));
            l.add(obj("id", s(c.id), "user_id", s(c.uid), "nicky", nick(c.uid), "pic", avatar(c.uid), "content", c.content,
                    "create_time", c.time, "praise_count", s(c.praises.size()), "comment_count", s(subs), "c_nicky", cNick));
        }
        Map<String, Object> m = page(l, r);
        m.put("praise", 0);
        return m;
    }

    private static Map<String, Object> once(Set<Integer> set, User u, String already) {
        if (!set.add(u.id)) throw error(already);
        return ok();
    }

    private Object addComment(Item it, Req r) {
        User u = me(r);
        if (r.str("content").trim().isEmpty()) throw error("回复内容不能为空");
        Comment c = new Comment();
        c.parent = r.num("reply_comment_id", 0);
        if (c.parent != 0 && comment(s(c.parent)).item != it.id) throw error("回复不存在");
        c.id = st.nextId();
        c.item = it.id;
        c.uid = u.id;
        c.content = r.str("content").trim();
        c.time = Store.now();
        comments.add(c);
        return obj("status", 1, "id", s(c.id));
    }

    /** type 1 / 2: own article / question, 3 / 4: own reply, 5 / 6: a collection of an article / question. */
    private Object delete(Req r) {
        User u = me(r);
        String id = r.str("id");
        switch (r.num("type", 0)) {
            case 1:
            case 2: {
                Item it = find(id, r.num("type", 0) == 2);
                if (it.uid != u.id) throw new ApiError(403, "只能删除自己的内容");
                it.deleted = true;
                return ok();
            }
            case 3:
            case 4: {
                Comment c = comment(id);
                if (c.uid != u.id) throw new ApiError(403, "只能删除自己的回复");
                c.deleted = true;
                return ok();
            }
            case 5:
            case 6:
                if (!find(id, r.num("type", 0) == 6).collectors.remove(u.id)) throw error("尚未收藏");
                return ok();
            default:
                throw error("删除类型错误");
        }
    }

    /**
     * A question: its content is the composer's JSON ([{type:txt,content},{type:img,name}]), the
     * pictures are the parts named by their position ("1", "2", ...).
     */
    private Object addQuestion(Req r) {
        User u = me(r);
        int tag = r.num("tag_id", 0);
        if (!questionTags.containsKey(tag)) throw error("请选择问题类型");
        if (r.str("title").trim().isEmpty()) throw error("标题不能为空");
        StringBuilder html = new StringBuilder(), text = new StringBuilder();
        String pic = "";
        String content = r.str("content").trim();
        if (!content.isEmpty()) {
            for (Object o : (List<?>) Json.parse(content)) {
                Map<?, ?> part = (Map<?, ?>) o;
                if ("img".equals(part.get("type"))) {
                    StubServer.Upload f = r.files.get(s(part.get("name")));
                    if (f == null) continue;
                    String path = st.save(f);
                    if (pic.isEmpty()) pic = path;
                    html.append("<p><img src=\"").append(path).append("\"></p>");
                } else {
                    String t = s(part.get("content"));
                    text.append(t);
                    html.append("<p>").append(t.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
                }
            }
        }
        Item it = item(u.id, true, tag, r.str("title").trim(), html.toString(), text.toString());
        it.pic = pic;
        return obj("status", 1, "id", s(it.id));
    }

    private Map<String, Object> videoComment(Map<String, Object> c) {
        return obj("comment_user_id", c.get("comment_user_id"), "reply_user_id", c.get("reply_user_id"),
                "c_name", nick((Integer) c.get("comment_user_id")), "r_name", nick((Integer) c.get("reply_user_id")),
                "content", c.get("content"));
    }
}
