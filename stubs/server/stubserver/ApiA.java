// Stand-in for the app's backend, Part A (com.pelsalio.tangqu.net: NetUrl/RequestUtil):
// "/index.php/v1/..." REST-style calls answered with bare JSON; failures are ApiErrors, which
// StubServer sends as HTTP 500 {code,msg}. Writes answer the StatusApi shape {"status":1,...}.
package stubserver;

import static stubserver.Store.obj;
import static stubserver.Store.page;
import static stubserver.Store.s;
import static stubserver.Store.toInt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;
import stubserver.Store.Apply;
import stubserver.Store.Forum;
import stubserver.Store.Group;
import stubserver.Store.Medicine;
import stubserver.Store.Note;
import stubserver.Store.Record;
import stubserver.Store.Reply;
import stubserver.Store.Topic;
import stubserver.Store.User;
import stubserver.Store.Zone;

final class ApiA {
    private static final Map<String, Object> OK = Collections.<String, Object>singletonMap("status", 1);
    private static final Map<String, Object> NOT_DONE = Collections.<String, Object>singletonMap("status", 0);
    private final Store st;

    ApiA(Store st) {
        this.st = st;
    }

    Object handle(Req r) {
        switch (r.seg(0)) {
            case "common": return common(r);
            case "login": return login(r);
            case "zone": return zone(r);
            case "users": return users(r);
            case "community": return community(r);
            case "friend": return friend(r);
            case "hx": return hx(r);
            case "system": return system(r);
            default: throw new ApiError(404, "未知接口 " + r.path);
        }
    }

    private static ApiError notFound(String what) {
        return new ApiError(404, what + "不存在");
    }

    private static Map<String, Object> ok(Object... extra) {
        Map<String, Object> m = obj(extra);
        m.put("status", 1);
        return m;
    }

    // ------------------------------------------------------------------ common/

    private Object common(Req r) {
        switch (r.seg(1)) {
            case "tags":
                return st.tagList(new ArrayList<Integer>(st.tags.keySet()));
            case "role": {
                String pid = r.seg(3).isEmpty() || r.seg(3).equals("null") ? "0" : r.seg(3);
                List<Object> l = new ArrayList<Object>();
                for (Map<String, Object> role : st.roles) if (pid.equals(role.get("pid"))) l.add(role);
                return l;
            }
            case "hospital": {
                List<Object> l = new ArrayList<Object>();
                for (Map<String, Object> h : st.hospitals) {
                    if (h.get("area_c_id").equals("") || h.get("area_c_id").equals(r.seg(2))) {
                        Map<String, Object> copy = new LinkedHashMap<String, Object>(h);
                        copy.put("area_c_id", r.seg(2));
                        l.add(copy);
                    }
                }
                return l;
            }
            case "room":
                return st.rooms;
            default: throw new ApiError(404, "未知接口 " + r.path);
        }
    }

    // ------------------------------------------------------------------ login/

    private Object login(Req r) {
        switch (r.seg(1)) {
            case "code": {
                String phone = r.seg(2);
                if (!phone.matches("\\d{5,15}")) throw new ApiError(1001, "手机号码格式错误");
                String code = st.randomCode(6);
                st.sms.put(phone, code);
                // No text message goes out in this stub: the six-digit code is only printed on the
                // server's console and kept in sms. The next login/login for that phone checks it
                // there and removes it, so each code serves one login.
                System.out.println("stub server: SMS code for " + phone + " is " + code);
                return OK;
            }
            case "login": {
                String phone = r.seg(2), code = r.seg(3);
                if (code.isEmpty() || !code.equals(st.sms.get(phone))) throw new ApiError(1002, "验证码错误");
                st.sms.remove(phone);
                return loginRes(phoneUser(phone), true);
            }
            case "login-outh":
                if (r.seg(2).isEmpty()) throw new ApiError(1003, "授权失败");
                return loginRes(oauthUser(r.seg(3) + ":" + r.seg(2)), true);
            case "invite": {
                User inviter = st.byMarkNo(r.str("invite"));
                if (inviter == null) throw new ApiError(1004, "邀请码无效");
                User u = r.num("type", 0) == 0 ? phoneUser(r.str("phone")) : oauthUser(r.str("type") + ":" + r.str("key"));
                u.inviter = inviter.id;
                return loginRes(u, true);
            }
            case "tang-perfect":
            case "doctor-perfect":
            case "other-perfect": {
                User u = st.user(r.str("user_id"));
                u.areaPId = r.str("area_p_id");
                u.areaCId = r.str("area_c_id");
                u.address = r.str("address");
                u.nick = r.str("nick_name");
                u.sex = r.num("sex", 0);
                u.tags = Store.ids(r.str("tags"));
                if (r.files.containsKey("avatar")) u.avatar = st.save(r.files.get("avatar"));
                if (r.seg(1).startsWith("tang")) {
                    u.type = 1;
                    u.tangType = r.num("tang_type", 0);
                    u.birthday = r.str("birthday");
                    u.tangAge = r.str("tang_age");
                    u.height = r.str("height");
                    u.weight = r.str("weight");
                } else if (r.seg(1).startsWith("doctor")) {
                    u.type = 2;
                    setDoctor(u, r.str("type_id"), r.str("title_id"), r.str("hospital_id"), r.str("room_id"));
                } else {
                    u.type = 3;
                    u.company = r.str("company");
                    u.office = r.str("office");
                }
                u.complete = true;
                return loginRes(u, false);
            }
            case "tags": {
                Integer me = st.sessions.get(r.header("Session-ID"));
                return suggestions(r.segInt(2), me == null ? 0 : me);
            }
            case "attention": {
                User me = st.user(r.str("user_id"));
                for (Integer to : Store.ids(r.str("to_user_id"))) {
                    if (to != me.id && st.users.containsKey(to)) follow(me.id, to);
                }
                return OK;
            }
            default: throw new ApiError(404, "未知接口 " + r.path);
        }
    }

    private User phoneUser(String phone) {
        User u = st.byPhone(phone);
        if (u == null) {
            u = st.newUser();
            u.phone = phone;
        }
        return u;
    }

    private User oauthUser(String key) {
        Integer id = st.oauth.get(key);
        User u = id == null ? st.newUser() : st.users.get(id);
        st.oauth.put(key, u.id);
        return u;
    }

    /**
     * LoginRes: status 0 = no profile yet, 1 = profile incomplete, 2 = complete; user carries the
     * session_id (a new one when logging in) and the chat password.
     */
    private Map<String, Object> loginRes(User u, boolean newSession) {
        Map<String, Object> user = st.userJson(u);
        String sid = newSession ? st.newSession(u) : st.currentSession.get(u.id);
        user.put("session_id", sid == null ? "" : sid);
        user.put("password", u.chatPwd);
        return obj("status", u.complete ? 2 : u.type == 0 ? 0 : 1, "ycode", "", "user", user);
    }

    private void setDoctor(User u, String typeId, String titleId, String hosId, String roomId) {
        u.typeId = typeId;
        u.titleId = titleId;
        u.hosId = hosId;
        u.roomId = roomId;
        u.roleName = nameOf(st.roles, typeId);
        u.titleName = nameOf(st.roles, titleId);
        u.hosName = nameOf(st.hospitals, hosId);
        u.roomName = nameOf(st.rooms, roomId);
    }

    private static String nameOf(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> m : list) if (m.get("id").equals(id)) return (String) m.get("name");
        return "";
    }

    /** Follow suggestions per tab: 1 stars (verified), 2 medical staff, 3.. users with a tag of that theme. */
    private Object suggestions(int type, int me) {
        String[] themes = {"", "明星", "医护", "饮食", "运动", "情感"};
        String theme = type > 0 && type < themes.length ? themes[type] : "";
        List<Object> l = new ArrayList<Object>();
        for (User u : st.users.values()) {
            if (u.id == me || !u.complete) continue;
            boolean match = type == 1 ? u.isV == 1 : type == 2 ? u.type == 2 : false;
            for (Integer t : u.tags) match |= !theme.isEmpty() && st.tags.get(t).contains(theme);
            if (!match) continue;
            l.add(obj("id", s(u.id), "user_id", s(u.id), "nick_name", u.nick, "user_avatar", u.avatar, "type", u.type,
                    "hospital_name", u.hosName, "title", u.type == 2 ? u.titleName : st.userJson(u).get("attr"),
                    "status", u.isV == 1 ? 2 : 1));
        }
        return l;
    }

    private void follow(int from, int to) {
        if (!st.follows.containsKey(from)) st.follows.put(from, new LinkedHashMap<Integer, String>());
        if (!st.follows.get(from).containsKey(to)) st.follows.get(from).put(to, Store.now());
    }

    // ------------------------------------------------------------------ zone

    private Zone zoneById(String id) {
        for (Zone z : st.zones) if (s(z.id).equals(id) && !z.deleted) return z;
        throw notFound("动态");
    }

    private Zone newZone(int uid, int table, Map<String, Object> detail) {
        Zone z = new Zone();
        z.id = st.nextId();
        z.uid = uid;
        z.table = table;
        z.time = Store.now();
        z.detail.put("id", s(z.id));
        z.detail.putAll(detail);
        st.zones.add(z);
        return z;
    }

    private Record record(int uid, String kind, Map<String, Object> data) {
        Record rec = new Record();
        rec.id = st.nextId();
        rec.uid = uid;
        rec.kind = kind;
        rec.time = Store.now();
        rec.data.putAll(data);
        st.records.add(rec);
        return rec;
    }

    /** Files named prefix0, prefix1, ... in number order, saved, as [{url}]. */
    private List<Object> pics(Req r, String prefix) {
        TreeMap<Integer, String> sorted = new TreeMap<Integer, String>();
        for (String k : r.files.keySet())
            if (k.startsWith(prefix) && k.substring(prefix.length()).matches("\\d+"))
                sorted.put(Integer.parseInt(k.substring(prefix.length())), st.save(r.files.get(k)));
        List<Object> l = new ArrayList<Object>();
        for (String url : sorted.values()) l.add(obj("url", url));
        return l;
    }

    private Map<String, Object> commentJson(Note c) {
        User u = st.users.get(c.uid), to = st.users.get(c.toUid);
        return obj("id", s(c.id), "user_id", s(c.uid), "nick_name", u.nick, "avatar", u.avatar,
                "c_user_id", to == null ? "0" : s(to.id), "c_nick_name", to == null ? "" : to.nick,
                "content", c.content, "create_time", c.time);
    }

    private Map<String, Object> detailJson(Zone z) {
        Map<String, Object> d = new LinkedHashMap<String, Object>(z.detail);
        if (z.original != null) {
            Map<String, Object> to = new LinkedHashMap<String, Object>(z.original.detail);
            to.put("user_from", st.userJson(st.users.get(z.original.uid)));
            to.put("form_zone_id", s(z.original.id));
            d.put("to_zone", to);
        }
        return d;
    }

    /** Zone as the app's Zone model reads it; counters and is_* flags are computed for viewer. */
    private Map<String, Object> zoneJson(Zone z, int viewer) {
        List<Object> hearts = new ArrayList<Object>(), fwds = new ArrayList<Object>(), chats = new ArrayList<Object>();
        for (Integer uid : z.points.keySet()) hearts.add(0, st.userBase(st.users.get(uid)));
        boolean forwarded = false;
        for (Note f : z.forwards) {
            fwds.add(0, st.userBase(st.users.get(f.uid)));
            forwarded |= f.uid == viewer;
        }
        for (Note c : z.comments) chats.add(commentJson(c));
        return obj("id", s(z.id), "user_id", s(z.uid), "user", st.userJson(st.users.get(z.uid)), "table", z.table,
                "forward_type", z.forwardType, "content", detailJson(z), "point", z.points.size(),
                "forward", z.forwards.size(), "comment", z.comments.size(), "create_time", z.time, "create_at", z.time,
                "is_point", z.points.containsKey(viewer) ? 1 : 0, "is_collect", z.collectors.contains(viewer) ? 1 : 0,
                "is_forward", forwarded ? 1 : 0, "point_content", hearts, "forward_content", fwds, "comment_content", chats);
    }

    private Map<String, Object> zoneList(int viewer, int page, int size, Predicate<Zone> which) {
        List<Object> l = new ArrayList<Object>();
        for (int i = st.zones.size() - 1; i >= 0; i--) {
            Zone z = st.zones.get(i);
            if (!z.deleted && which.test(z)) l.add(zoneJson(z, viewer));
        }
        return page(l, page, size);
    }

    private Object zone(Req r) {
        String op = r.seg(1);
        if (r.method.equals("GET")) {
            switch (op) {
                case "zone-one": return zoneJson(zoneById(r.seg(2)), r.segInt(3));
                case "point": {
                    Zone z = zoneById(r.seg(2));
                    List<Object> l = new ArrayList<Object>();
                    for (Map.Entry<Integer, String> e : z.points.entrySet())
                        l.add(0, praiseUser(st.users.get(e.getKey()), e.getValue(), ""));
                    return page(l, r.segInt(3), 0);
                }
                case "forward": {
                    Zone z = zoneById(r.seg(2));
                    List<Object> l = new ArrayList<Object>();
                    for (Note f : z.forwards) l.add(0, praiseUser(st.users.get(f.uid), f.time, f.content));
                    return page(l, r.segInt(3), 0);
                }
                case "comment": {
                    List<Object> l = new ArrayList<Object>();
                    for (Note c : zoneById(r.seg(2)).comments) {
                        Map<String, Object> m = commentJson(c);
                        m.put("user", st.userJson(st.users.get(c.uid)));
                        l.add(m);
                    }
                    return l;
                }
                default: {
                    // zone/{userId}/{page}: own zone posts and those of followed users and friends
                    final int me = toInt(op, 0);
                    return zoneList(me, r.segInt(2), 0, z -> (z.uid == me || st.following(me, z.uid)
                            || st.isFriend(me, z.uid)) && st.canSee(me, z.uid));
                }
            }
        }
        if (r.method.equals("PUT")) {
            if (op.equals("comment")) {
                int me = r.segInt(2);
                for (Zone z : st.zones) {
                    for (Iterator<Note> it = z.comments.iterator(); it.hasNext(); ) {
                        Note c = it.next();
                        if (s(c.id).equals(r.seg(3)) && (c.uid == me || z.uid == me)) {
                            it.remove();
                            return OK;
                        }
                    }
                }
                return NOT_DONE;
            }
            Zone z = zoneById(op);
            if (z.uid != r.segInt(2)) return NOT_DONE;
            z.deleted = true;
            return OK;
        }
        // POST
        User me = st.user(r.str("user_id"));
        switch (op) {
            case "point": {
                zoneById(r.str("id")).points.put(me.id, Store.now());
                return ok("praise", st.userBase(me));
            }
            case "del-point": {
                zoneById(r.str("id")).points.remove(me.id);
                return ok("praise", st.userBase(me));
            }
            case "forward": {
                Zone orig = zoneById(r.str("id"));
                if (orig.original != null) orig = orig.original;
                Note f = note(me.id, orig.uid, r.str("content"));
                orig.forwards.add(f);
                Zone z = newZone(me.id, 3, obj("content", r.str("content")));
                z.original = orig;
                z.forwardType = orig.table;
                return ok("forward", st.userBase(me));
            }
            case "comment": {
                Zone z = zoneById(r.str("id"));
                Note c = note(me.id, st.users.containsKey(r.num("to_user_id", 0)) ? r.num("to_user_id", 0) : 0, r.str("content"));
                if (c.content.trim().isEmpty()) throw new ApiError(1005, "评论内容不能为空");
                z.comments.add(c);
                return ok("comment", commentJson(c));
            }
            case "collect":
                zoneById(r.str("tid")).collectors.add(me.id);
                return OK;
            case "cancel-collect":
                zoneById(r.str("zone_info_id")).collectors.remove(me.id);
                return OK;
            case "bloodsugar": {
                Map<String, Object> d = obj("value", r.str("data"), "time_type", r.num("time_type", 0),
                        "desc", r.str("remark"), "reason", r.str("reasone"));
                record(me.id, "sugar", d);
                if (r.num("is_publish", 0) == 1) newZone(me.id, 4, d);
                return OK;
            }
            case "sports": {
                Map<String, Object> d = obj("steps", r.str("steps"), "distance", r.str("gongli"), "k_cal", r.str("qianjiao"),
                        "big_calo", r.str("daka"), "location", r.str("location"),
                        "longitude", r.str("longitude"), "latitude", r.str("latitude"));
                record(me.id, "sport", d);
                newZone(me.id, 6, d);
                return OK;
            }
            case "medicine":
            case "insulin": {
                List<Object> list = new ArrayList<Object>();
                for (Integer id : Store.ids(r.str("user_medicine_id")))
                    for (Medicine m : st.medicines) if (m.id == id && m.uid == me.id && !m.deleted) list.add(medicineJson(m));
                if (list.isEmpty()) throw new ApiError(1006, "请选择药物");
                record(me.id, op, obj("medi_list", list));
                if (r.num("is_publish", 0) == 1) newZone(me.id, op.equals("insulin") ? 7 : 8, obj("medi_list", list));
                return OK;
            }
            case "": {
                Zone z = newZone(me.id, 1, obj("content", r.str("content"), "pics", pics(r, "filename")));
                syncToForum(me, r.num("category_id", 0), z);
                return ok("id", s(z.id));
            }
            case "link": {
                String img = r.files.containsKey("img") ? st.save(r.files.get("img")) : "";
                Zone z = newZone(me.id, 2, obj("content", r.str("content"), "title", r.str("title"),
                        "link_url", r.str("url"), "link_img", img));
                syncToForum(me, r.num("category_id", 0), z);
                return ok("id", s(z.id));
            }
            case "food": {
                Map<String, Object> d = obj("content", r.str("content"), "type", r.num("type", 0), "pics", pics(r, "filename"));
                record(me.id, "meal", d);
                return ok("id", s(newZone(me.id, 5, d).id));
            }
            default: throw new ApiError(404, "未知接口 " + r.path);
        }
    }

    private Map<String, Object> praiseUser(User u, String time, String content) {
        Map<String, Object> m = st.userJson(u);
        m.put("create_at", time);
        m.put("content", content);
        return m;
    }

    private Note note(int uid, int toUid, String content) {
        Note n = new Note();
        n.id = st.nextId();
        n.uid = uid;
        n.toUid = toUid;
        n.content = content;
        n.time = Store.now();
        return n;
    }

    /** A zone post with a forum chosen (category_id) is also published as a thread there. */
    private void syncToForum(User me, int fid, Zone z) {
        if (fid == 0) return;
        String text = s(z.detail.get("content"));
        StringBuilder html = new StringBuilder("<p>" + escape(text) + "</p>");
        List<String> pics = new ArrayList<String>();
        Object zp = z.detail.get("pics");
        if (zp instanceof List) for (Object p : (List<?>) zp) pics.add(s(((Map<?, ?>) p).get("url")));
        if (z.detail.get("link_url") != null)
            html.append("<p><a href=\"").append(escape(s(z.detail.get("link_url")))).append("\">")
                    .append(escape(s(z.detail.get("title")))).append("</a></p>");
        for (String p : pics) html.append("<p><img src=\"").append(st.base).append(p).append("\"></p>");
        String title = z.detail.get("title") != null ? s(z.detail.get("title")) : text;
        newTopic(me.id, forum(fid).id, title.length() > 30 ? title.substring(0, 30) : title, html.toString(), pics);
    }

    private static String urlEncode(String v) {
        try {
            return java.net.URLEncoder.encode(v, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ users/

    private Map<String, Object> medicineJson(Medicine m) {
        return obj("id", s(m.id), "user_id", s(m.uid), "name", m.name, "dosage", m.dosage, "type", m.type, "pic", m.pic,
                "medicine_id", toInt(m.medicineId, 0), "category_id", toInt(m.categoryId, 0));
    }

    private Medicine medicine(String id, int uid) {
        for (Medicine m : st.medicines) if (s(m.id).equals(id) && m.uid == uid && !m.deleted) return m;
        throw notFound("药物");
    }

    private Object users(Req r) {
        String op = r.seg(1);
        switch (op) {
            case "insulin-medicine": {
                if (r.method.equals("GET")) {
                    List<Object> l = new ArrayList<Object>();
                    for (Medicine m : st.medicines)
                        if (s(m.uid).equals(r.seg(2)) && m.type == r.segInt(3) && !m.deleted) l.add(medicineJson(m));
                    return l;
                }
                if (r.method.equals("PUT")) {
                    medicine(r.seg(3), r.segInt(2)).deleted = true;
                    return OK;
                }
                Medicine m = new Medicine();
                m.id = st.nextId();
                m.uid = st.user(r.str("user_id")).id;
                m.name = r.str("name");
                m.type = r.num("type", 2);
                m.dosage = r.has("dosage") ? r.str("dosage") : "0";
                m.medicineId = r.str("medicine_id");
                m.categoryId = r.str("category_id");
                if (r.files.containsKey("image")) m.pic = st.save(r.files.get("image"));
                if (m.name.isEmpty()) throw new ApiError(1007, "药物名称不能为空");
                st.medicines.add(m);
                return ok("id", s(m.id));
            }
            case "insulin-medicine-edit": {
                Medicine m = medicine(r.str("id"), st.user(r.str("user_id")).id);
                m.name = r.str("name");
                m.dosage = r.str("dosage");
                m.medicineId = r.str("medicine_id");
                m.categoryId = r.str("category_id");
                return OK;
            }
            case "edit-my-info": {
                User u = st.user(r.str("user_id"));
                u.nick = r.str("nick_name");
                u.sex = r.num("sex", u.sex);
                u.areaPId = r.str("area_p_id");
                u.areaCId = r.str("area_c_id");
                // Only the ids come; the names shown as the user's place are the server's own.
                if (st.areas.containsKey(u.areaPId) && st.areas.containsKey(u.areaCId))
                    u.address = st.areas.get(u.areaPId) + "-" + st.areas.get(u.areaCId);
                u.birthday = r.str("birthday");
                if (r.files.containsKey("avatar")) u.avatar = st.save(r.files.get("avatar"));
                if (u.type == 1) {
                    u.tangType = r.num("user_role_id", u.tangType);
                    u.tangAge = r.has("tang_age") ? r.str("tang_age") : r.str("order_time");
                    u.height = r.str("height");
                    u.weight = r.str("weight");
                } else if (u.type == 2) {
                    setDoctor(u, r.str("user_role_id"), r.str("doctor_title_id"), r.str("hospital_id"), r.str("hospital_room_id"));
                } else if (u.type == 3) {
                    u.company = r.str("company");
                    u.office = r.str("office");
                }
                return ok("avatar", u.avatar);
            }
            case "mark-number": {
                User u = st.user(r.str("user_id"));
                User other = st.byMarkNo(r.str("mark_number"));
                if (r.str("mark_number").trim().isEmpty() || (other != null && other != u))
                    return obj("status", 0, "msg", "该糖信号已被使用");
                u.markNo = r.str("mark_number").trim();
                return OK;
            }
            case "m-zone": {
                final int me = r.segInt(2), to = r.segInt(3);
                return zoneList(me, r.segInt(4), 0, z -> z.uid == to && st.canSee(me, to));
            }
            case "my-zone-record": {
                final int me = r.segInt(2);
                return zoneList(me, r.segInt(3), 0, z -> z.uid == me && z.table >= 4 && z.table <= 8);
            }
            case "zone-collect": {
                final int me = r.segInt(2);
                return zoneList(me, r.segInt(3), r.segInt(4), z -> z.collectors.contains(me));
            }
            case "index": {
                int me = r.segInt(3);
                return home(me, r.seg(2).equals("1") ? me : r.segInt(4));
            }
            case "follows": {
                List<Object> l = new ArrayList<Object>();
                Map<Integer, String> f = st.follows.get(r.segInt(2));
                if (f != null) for (Map.Entry<Integer, String> e : f.entrySet())
                    l.add(0, praiseUser(st.users.get(e.getKey()), e.getValue(), ""));
                return page(l, r.segInt(3), 0);
            }
            case "getUserTags":
                return st.tagList(st.user(r.seg(2)).tags);
            case "userTags": {
                User u = st.user(r.str("user_id"));
                if (r.has("del")) u.tags.retainAll(Store.ids(r.str("del")));
                for (String name : r.str("add").split("@!maitian!@")) {
                    int id = name.trim().isEmpty() ? 0 : st.tagId(name.trim());
                    if (id != 0 && !u.tags.contains(id)) u.tags.add(id);
                }
                return st.tagList(u.tags);
            }
            case "attention": {
                Map<Integer, String> f = st.follows.get(r.segInt(2));
                return f != null && f.remove(r.segInt(3)) != null ? OK : NOT_DONE;
            }
            case "my-info": {
                // The own full profile, with the chat password the client stores beside it.
                User u = st.user(r.seg(2));
                Map<String, Object> m = st.userJson(u);
                m.put("password", u.chatPwd);
                return m;
            }
            case "community-collect": {
                final int me = r.segInt(2);
                return topicList(r.segInt(3), r.segInt(4), t -> t.collectors.contains(me));
            }
            case "my-community": {
                final int me = r.segInt(2);
                return topicList(r.segInt(3), 0, t -> t.uid == me);
            }
            case "push-message":
                st.user(r.str("user_id")).pushValue = r.num("value", 1);
                return OK;
            case "setting": {
                int[] v = st.setting(r.segInt(2), r.segInt(3));
                return obj("status1", v[0], "status2", v[1]);
            }
            case "do-setting":
                st.zoneSettings.put(r.segInt(2) + ":" + r.segInt(3), new int[]{r.segInt(4), r.segInt(5)});
                return OK;
            default: throw new ApiError(404, "未知接口 " + r.path);
        }
    }

    /** UserHomeRes for users/index/1/{me} (own page) and users/index/2/{me}/{to}. */
    private Object home(int me, int to) {
        User u = st.user(s(to));
        Zone lastZone = null;
        int zoneCount = 0;
        for (Zone z : st.zones) {
            if (z.uid == to && !z.deleted && st.canSee(me, to)) {
                zoneCount++;
                lastZone = z;
            }
        }
        Topic lastTopic = null;
        int topicCount = 0;
        for (Topic t : st.topics) {
            if (t.uid == to && !t.deleted) {
                topicCount++;
                lastTopic = t;
            }
        }
        List<Object> atts = new ArrayList<Object>();
        Map<Integer, String> f = st.follows.get(to);
        if (f != null) for (Integer id : f.keySet()) {
            User a = st.users.get(id);
            atts.add(0, obj("id", s(a.id), "user_avatar", a.avatar, "avatar", a.avatar));
        }
        Object zoneInfo = null, topicInfo = null;
        if (lastZone != null) {
            Map<String, Object> d = lastZone.original != null ? lastZone.original.detail : lastZone.detail;
            Object pics = d.get("pics");
            String img = pics instanceof List && !((List<?>) pics).isEmpty() ? s(((Map<?, ?>) ((List<?>) pics).get(0)).get("url"))
                    : d.get("link_img") != null ? s(d.get("link_img")) : d.get("pic") != null ? s(d.get("pic")) : u.avatar;
            String[] labels = {"", "", "", "", "血糖记录", "饮食记录", "运动记录", "胰岛素记录", "口服药记录", ""};
            Object text = lastZone.detail.get("content") != null ? lastZone.detail.get("content") : d.get("title");
            String title = text != null && !s(text).isEmpty() ? s(text) : labels[lastZone.table];
            zoneInfo = obj("img_url", img, "title", title);
        }
        if (lastTopic != null)
            topicInfo = obj("img_url", lastTopic.pics.isEmpty() ? u.avatar : lastTopic.pics.get(0), "title", lastTopic.title);
        return obj("user", st.userJson(u), "tag_names", st.tagList(u.tags), "follows", atts, "zone_info", zoneInfo,
                "thread_info", topicInfo, "zone_info_count", zoneCount, "thread_count", topicCount, "follows_count", atts.size(),
                "is_follow", st.following(me, to) ? 1 : 0, "is_friend", st.isFriend(me, to) ? 1 : 0,
                "to_is_follow", st.following(to, me) ? 1 : 0);
    }

    // ------------------------------------------------------------------ community/

    private Forum forum(int id) {
        for (Forum f : st.forums) if (f.id == id) return f;
        throw notFound("版块");
    }

    private Topic topic(String id) {
        for (Topic t : st.topics) if (s(t.id).equals(id) && !t.deleted) return t;
        throw notFound("帖子");
    }

    private Reply reply(String id) {
        for (Reply p : st.replies) if (s(p.id).equals(id) && !p.deleted) return p;
        throw notFound("回复");
    }

    private Topic newTopic(int uid, int fid, String title, String html, List<String> pics) {
        Topic t = new Topic();
        t.id = st.nextId();
        t.uid = uid;
        t.fid = fid;
        t.title = title;
        t.html = html;
        t.pics = pics;
        t.time = Store.now();
        st.topics.add(t);
        return t;
    }

    private List<Reply> repliesOf(Topic t) {
        List<Reply> l = new ArrayList<Reply>();
        for (Reply p : st.replies) if (p.tid == t.id && !p.deleted) l.add(p);
        return l;
    }

    /** Replies plus their sub-comments, the count the post screens show as "comments". */
    private int commentCount(Topic t) {
        int n = 0;
        for (Reply p : repliesOf(t)) n += 1 + p.chats.size();
        return n;
    }

    /** Forum header (PlateBase); a top forum counts the threads of its sub-forums too. */
    private Map<String, Object> plateJson(Forum f) {
        int threads = 0, today = 0;
        Set<Integer> people = new HashSet<Integer>();
        String day = Store.now().substring(0, 10);
        for (Topic t : st.topics) {
            if (t.deleted || (t.fid != f.id && forum(t.fid).pid != f.id)) continue;
            threads++;
            people.add(t.uid);
            if (t.time.startsWith(day)) today++;
            for (Reply p : repliesOf(t)) {
                people.add(p.uid);
                if (p.time.startsWith(day)) today++;
            }
        }
        return obj("id", s(f.id), "pid", s(f.pid), "name", f.name, "threads", threads, "populars", people.size(),
                "todayposts", today, "picture", f.picture, "create_populars", s(people.size()), "is_post", f.isPost);
    }

    private Map<String, Object> postJson(Topic t) {
        User u = st.users.get(t.uid);
        return obj("id", s(t.id), "title", t.title, "fid", s(t.fid), "user_id", s(t.uid), "nick_name", u.nick,
                "head", u.avatar, "avatar", u.avatar, "create_time", t.time, "views", t.views, "comments", commentCount(t),
                "top", t.top, "hot", t.hot, "good", t.good, "image", t.pics.isEmpty() ? 0 : 1,
                "pic", t.pics.isEmpty() ? "" : t.pics.get(0));
    }

    private Map<String, Object> topicList(int page, int size, Predicate<Topic> which) {
        List<Object> l = new ArrayList<Object>();
        for (int i = st.topics.size() - 1; i >= 0; i--) {
            Topic t = st.topics.get(i);
            if (!t.deleted && which.test(t)) l.add(postJson(t));
        }
        return page(l, page, size);
    }

    private List<Object> chatsJson(Reply p) {
        List<Object> l = new ArrayList<Object>();
        for (Note c : p.chats) l.add(commentJson(c));
        return l;
    }

    private Object community(Req r) {
        String op = r.seg(1);
        if (r.method.equals("PUT")) {
            switch (op) {
                case "comment":
                    for (Reply p : st.replies)
                        for (Iterator<Note> it = p.chats.iterator(); it.hasNext(); )
                            if (s(it.next().id).equals(r.seg(2))) {
                                it.remove();
                                return ok("comments", chatsJson(p));
                            }
                    throw notFound("评论");
                case "post":
                    reply(r.seg(2)).deleted = true;
                    return OK;
                case "thread":
                    topic(r.seg(2)).deleted = true;
                    return OK;
                default: throw new ApiError(404, "未知接口 " + r.path);
            }
        }
        switch (op) {
            case "forums-lists": {
                List<Object> l = new ArrayList<Object>();
                for (Forum f : st.forums) {
                    if (f.pid != 0) continue;
                    List<Object> subs = new ArrayList<Object>();
                    for (Forum sub : st.forums)
                        if (sub.pid == f.id) subs.add(obj("id", s(sub.id), "name", sub.name, "pid", s(f.id), "pname", f.name));
                    l.add(obj("id", s(f.id), "name", f.name, "pid", "0", "pname", "", "subs", subs));
                }
                return l;
            }
            case "forums": {
                List<Object> plates = new ArrayList<Object>(), hots = new ArrayList<Object>();
                for (Forum f : st.forums) {
                    if (f.pid != 0) continue;
                    Map<String, Object> plate = plateJson(f);
                    List<Object> subs = new ArrayList<Object>();
                    for (Forum sub : st.forums) {
                        if (sub.pid != f.id) continue;
                        Map<String, Object> sj = plateJson(sub);
                        List<Object> top3 = new ArrayList<Object>();
                        for (int i = st.topics.size() - 1; i >= 0 && top3.size() < 3; i--) {
                            Topic t = st.topics.get(i);
                            if (t.fid == sub.id && !t.deleted) top3.add(obj("id", s(t.id), "title", t.title));
                        }
                        sj.put("top3", top3);
                        subs.add(sj);
                    }
                    plate.put("subs", subs);
                    plates.add(plate);
                }
                List<Topic> byHeat = new ArrayList<Topic>();
                for (Topic t : st.topics) if (!t.deleted) byHeat.add(t);
                byHeat.sort((a, b) -> (b.views + 3 * commentCount(b) + 2 * b.likes.size())
                        - (a.views + 3 * commentCount(a) + 2 * a.likes.size()));
                for (Topic t : byHeat) if (hots.size() < 10) hots.add(obj("id", s(t.id), "title", t.title));
                return obj("ads", st.ads, "hots", hots, "re", plates);
            }
            case "threads": {
                final int fid = r.segInt(2);
                Map<String, Object> res = topicList(r.segInt(3), 0, t -> t.fid == fid);
                res.put("forum", plateJson(forum(fid)));
                return res;
            }
            case "search": {
                final String key = r.seg(2).trim();
                return topicList(r.segInt(3), 0, t -> !key.isEmpty() && (t.title.contains(key) || t.html.contains(key)));
            }
            case "thread": {
                User me = st.user(r.str("user_id"));
                if (r.str("title").trim().isEmpty()) throw new ApiError(1008, "标题不能为空");
                StringBuilder html = new StringBuilder();
                List<String> pics = new ArrayList<String>();
                Object blocks = Json.parse(r.str("content").isEmpty() ? "[]" : r.str("content"));
                for (Object o : (List<?>) blocks) {
                    Map<?, ?> b = (Map<?, ?>) o;
                    if ("img".equals(b.get("type")) && r.files.containsKey(s(b.get("name")))) {
                        String url = st.save(r.files.get(s(b.get("name"))));
                        pics.add(url);
                        html.append("<p><img src=\"").append(st.base).append(url).append("\"></p>");
                    } else if ("txt".equals(b.get("type"))) {
                        html.append("<p>").append(escape(s(b.get("content")))).append("</p>");
                    }
                }
                Topic t = newTopic(me.id, forum(r.num("fid", 0)).id, r.str("title").trim(), html.toString(), pics);
                return ok("id", s(t.id));
            }
            case "info": {
                Topic t = topic(r.seg(2));
                int me = r.segInt(3);
                t.views++;
                User u = st.users.get(t.uid);
                Map<String, Object> m = postJson(t);
                m.putAll(obj("content", t.html, "points", t.likes.size(), "is_point", t.likes.contains(me) ? 1 : 0,
                        "collects", t.collectors.size(), "is_collect", t.collectors.contains(me) ? 1 : 0,
                        "is_v", u.isV, "title_name", u.type == 2 ? u.titleName : "", "type", u.type,
                        "share_url", st.base + "/page/" + urlEncode(t.title), "pic_form", forum(t.fid).picture));
                return m;
            }
            case "info-comments": {
                Topic t = topic(r.seg(2));
                List<Object> posts = new ArrayList<Object>();
                for (Reply p : repliesOf(t)) {
                    User u = st.users.get(p.uid);
                    List<Object> pics = new ArrayList<Object>();
                    for (String url : p.pics) pics.add(obj("url", url));
                    posts.add(obj("id", s(p.id), "user_id", s(p.uid), "nick_name", u.nick, "avatar", u.avatar,
                            "content", p.content, "create_time", p.time, "pics", pics, "points", p.likes.size(),
                            "is_v", u.isV, "title_name", u.type == 2 ? u.titleName : "", "type", u.type, "chats", chatsJson(p)));
                }
                return obj("id", s(t.id), "posts", posts);
            }
            case "addition-threads-point":
                return topic(r.seg(3)).likes.add(st.user(r.seg(2)).id) ? OK : NOT_DONE;
            case "del-threads-point":
                return topic(r.seg(3)).likes.remove(st.user(r.seg(2)).id) ? OK : NOT_DONE;
            case "addition-posts-point":
                return reply(r.seg(3)).likes.add(st.user(r.seg(2)).id) ? OK : NOT_DONE;
            case "post": {
                User me = st.user(r.str("user_id"));
                Reply p = new Reply();
                p.id = st.nextId();
                p.tid = topic(r.str("tid")).id;
                p.uid = me.id;
                p.content = r.str("content");
                for (Object pic : pics(r, "picture")) p.pics.add(s(((Map<?, ?>) pic).get("url")));
                p.time = Store.now();
                if (p.content.trim().isEmpty() && p.pics.isEmpty()) throw new ApiError(1005, "回复内容不能为空");
                st.replies.add(p);
                return ok("id", s(p.id));
            }
            case "comment": {
                User me = st.user(r.str("user_id"));
                Reply p = reply(r.str("pid"));
                int to = 0;
                for (Note c : p.chats) if (s(c.id).equals(r.str("comment_id"))) to = c.uid;
                if (r.str("content").trim().isEmpty()) throw new ApiError(1005, "评论内容不能为空");
                p.chats.add(note(me.id, to, r.str("content")));
                return ok("comments", chatsJson(p));
            }
            case "collect":
                topic(r.str("tid")).collectors.add(st.user(r.str("user_id")).id);
                return OK;
            case "cancel-collect":
                topic(r.str("tid")).collectors.remove(st.user(r.str("user_id")).id);
                return OK;
            case "to-zone": {
                User me = st.user(r.str("user_id"));
                Topic t = topic(r.str("id"));
                String text = t.html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim().replace("&lt;", "<")
                        .replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
                Zone z = newZone(me.id, 9, obj("title", t.title, "pic", t.pics.isEmpty() ? forum(t.fid).picture : t.pics.get(0),
                        "content", text.length() > 60 ? text.substring(0, 60) : text));
                z.detail.put("id", s(t.id));
                return OK;
            }
            default: throw new ApiError(404, "未知接口 " + r.path);
        }
    }

    // ------------------------------------------------------------------ friend/

    private Object friend(Req r) {
        switch (r.seg(1)) {
            case "list": {
                int me = st.user(r.seg(2)).id;
                List<Object> l = new ArrayList<Object>();
                for (User u : st.users.values()) if (st.isFriend(me, u.id)) l.add(st.friendJson(u, me));
                return l;
            }
            case "user-search": {
                int me = r.segInt(2);
                String key = r.seg(3).trim();
                List<Object> l = new ArrayList<Object>();
                for (User u : st.users.values())
                    if (u.id != me && !key.isEmpty() && u.complete
                            && (u.nick.contains(key) || u.markNo.equals(key) || u.phone.equals(key)))
                        l.add(st.friendJson(u, me));
                return page(l, r.segInt(4), 0);
            }
            case "add": {
                User me = st.user(r.str("user_id")), to = st.user(r.str("friend_id"));
                if (me == to || st.isFriend(me.id, to.id)) return obj("status", 0, "msg", "已经是好友");
                Apply a = new Apply();
                a.id = st.nextId();
                a.from = me.id;
                a.to = to.id;
                st.applies.add(a);
                st.notice(to.id, 1, me, "apply_id", s(a.id));
                return ok("apply_id", s(a.id));
            }
            case "agree": {
                User me = st.user(r.str("user_id")), from = st.user(r.str("friend_id"));
                for (Apply a : st.applies) {
                    if (a.groupId == null && a.status == 0 && a.from == from.id && a.to == me.id) {
                        a.status = 1;
                        st.friends.put(Store.pair(me.id, from.id), Store.now());
                        st.notice(from.id, 2, me);
                        return OK;
                    }
                }
                return obj("status", 0, "msg", "没有该好友申请");
            }
            case "del": {
                User me = st.user(r.seg(2)), other = st.user(r.seg(3));
                if (st.friends.remove(Store.pair(me.id, other.id)) == null) return NOT_DONE;
                st.notice(other.id, 3, me);
                return OK;
            }
            default: throw new ApiError(404, "未知接口 " + r.path);
        }
    }

    // ------------------------------------------------------------------ hx/ (chat groups)

    private Group group(String id) {
        Group g = st.groups.get(id);
        if (g == null || g.deleted) throw notFound("群组");
        return g;
    }

    private Map<String, Object> groupJson(Group g, int viewer) {
        User owner = st.users.get(g.owner);
        return obj("group_id", g.id, "name", g.name, "desc", g.desc, "picture", g.picture, "type", g.type,
                "owner_id", s(g.owner), "nickname", owner.nick, "avatar", owner.avatar, "nick", owner.nick,
                "count", g.members.size(), "join", g.members.contains(viewer) ? 1 : 0);
    }

    private void noticeMembers(Group g, int status, User from) {
        for (Integer m : g.members)
            if (m != from.id) st.notice(m, status, from, "group_id", g.id, "group_name", g.name, "group_pic", g.picture,
                    "group_type", g.type);
    }

    private Object hx(Req r) {
        String op = r.seg(1);
        switch (op) {
            case "search": {
                String key = r.seg(2).trim();
                int me = r.segInt(4);
                List<Object> l = new ArrayList<Object>();
                for (Group g : st.groups.values())
                    if (!g.deleted && !key.isEmpty() && (g.name.contains(key) || g.id.equals(key))) l.add(groupJson(g, me));
                return page(l, r.segInt(3), 0);
            }
            case "create": {
                User owner = st.user(r.str("owner"));
                if (r.str("groupname").trim().isEmpty()) throw new ApiError(1009, "群名称不能为空");
                Group g = new Group();
                g.id = s(st.nextId());
                g.name = r.str("groupname");
                g.desc = r.str("desc");
                g.type = r.num("type", 1);
                g.owner = owner.id;
                g.members.add(owner.id);
                for (Integer m : Store.ids(r.str("members"))) if (st.users.containsKey(m)) g.members.add(m);
                if (r.files.containsKey("picture")) g.picture = st.save(r.files.get("picture"));
                st.groups.put(g.id, g);
                st.chat.group(g);
                noticeMembers(g, 7, owner);
                return ok("group_id", g.id);
            }
            case "add_group": {
                User me = st.user(r.str("user_id"));
                Group g = group(r.str("group_id"));
                if (g.members.contains(me.id)) return obj("status", 0, "msg", "已在群中");
                Apply a = new Apply();
                a.id = st.nextId();
                a.from = me.id;
                a.to = g.owner;
                a.groupId = g.id;
                st.applies.add(a);
                st.notice(g.owner, 4, me, "apply_id", s(a.id), "group_id", g.id, "group_name", g.name,
                        "group_pic", g.picture, "group_type", g.type);
                return ok("apply_id", s(a.id));
            }
            case "agree": {
                User me = st.user(r.str("user_id"));
                for (Apply a : st.applies) {
                    if (s(a.id).equals(r.str("id")) && a.groupId != null && a.status == 0 && a.to == me.id) {
                        Group g = group(a.groupId);
                        a.status = r.num("type", 1) == 1 ? 1 : 2;
                        if (a.status == 1) {
                            g.members.add(a.from);
                            st.chat.group(g);
                            st.notice(a.from, 5, me, "group_id", g.id, "group_name", g.name, "group_pic", g.picture,
                                    "group_type", g.type);
                        }
                        return OK;
                    }
                }
                return obj("status", 0, "msg", "没有该入群申请");
            }
            case "edit": {
                User me = st.user(r.str("user_id"));
                Group g = group(r.str("group_id"));
                if (g.owner != me.id) return obj("status", 0, "msg", "只有群主可以修改");
                if (r.has("groupname")) g.name = r.str("groupname");
                if (r.has("desc")) g.desc = r.str("desc");
                if (r.files.containsKey("picture")) g.picture = st.save(r.files.get("picture"));
                st.chat.group(g);
                noticeMembers(g, 6, me);
                return OK;
            }
            case "group": {
                User me = st.user(r.seg(2));
                Group g = group(r.seg(3));
                if (r.method.equals("DELETE")) {
                    if (g.owner != me.id) return obj("status", 0, "msg", "只有群主可以解散");
                    noticeMembers(g, 9, me);
                    g.deleted = true;
                    st.chat.group(g);
                    return OK;
                }
                List<Object> members = new ArrayList<Object>();
                for (Integer m : g.members) if (m != g.owner) members.add(st.friendJson(st.users.get(m), me.id));
                return obj("group_id", g.id, "name", g.name, "desc", g.desc, "picture", g.picture, "type", g.type,
                        "owner", st.friendJson(st.users.get(g.owner), me.id), "user_list", members);
            }
            case "user": {
                if (r.method.equals("DELETE")) {
                    Group g = group(r.seg(2));
                    for (Integer id : Store.ids(r.seg(3))) {
                        if (id != g.owner && g.members.remove(id) && st.users.containsKey(id))
                            st.notice(id, 8, st.users.get(g.owner), "group_id", g.id, "group_name", g.name,
                                    "group_pic", g.picture, "group_type", g.type);
                    }
                    st.chat.group(g);
                    return OK;
                }
                Group g = group(r.str("groupid"));
                for (Integer id : Store.ids(r.str("usernames"))) {
                    if (st.users.containsKey(id) && g.members.add(id))
                        st.notice(id, 7, st.users.get(g.owner), "group_id", g.id, "group_name", g.name,
                                "group_pic", g.picture, "group_type", g.type);
                }
                st.chat.group(g);
                return OK;
            }
            case "user-join": {
                int me = st.user(r.seg(2)).id;
                List<Object> l = new ArrayList<Object>();
                for (Group g : st.groups.values()) if (!g.deleted && g.members.contains(me)) l.add(groupJson(g, me));
                return l;
            }
            default: throw new ApiError(404, "未知接口 " + r.path);
        }
    }

    // ------------------------------------------------------------------ system/

    private Object system(Req r) {
        switch (r.seg(1)) {
            case "report": {
                User me = st.user(r.str("user_id"));
                if (r.str("type_id").isEmpty()) throw new ApiError(1010, "举报对象不能为空");
                st.reports.add(obj("user_id", s(me.id), "type_id", r.str("type_id"), "message_type", r.num("message_type", 0),
                        "type", r.str("type"), "content", r.str("content"), "time", Store.now()));
                return OK;
            }
            case "check-v": {
                int latest = toInt(s(st.version.get("version_code")), 0);
                boolean newer = latest > toInt(r.header("v"), 0);
                return obj("status", newer ? 0 : 1, "detail", newer ? st.version.get("detail") : "",
                        "url", newer ? st.version.get("url") : "");
            }
            case "open-ad":
                // AppStart parses this as AdInfo {pic, link}; "null" parses to none and goes straight on.
                return st.ads.isEmpty() ? "null" : Json.write(st.absolute(st.ads.get(0)));
            default: throw new ApiError(404, "未知接口 " + r.path);
        }
    }
}
