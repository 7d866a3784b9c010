// Stand-in for the app's backend, Part C (com.lannelix...network.api, FCUrl paths under
// "/index.php/"): POST with a JSON body, answered with bare JSON; StubServer adds the
// HTTP_HEADER_CODE / HTTP_HEADER_MSG headers, and an ApiError becomes a header code other than 200.
// Served: the account calls (SMS code, register, log in, third-party log in, password,
// profile completion), the avatar, the message setting, feedback, the update check, the friends
// (search, requests, list, group, delete) on the same users, requests and friendships as Part A, the
// statuses of the home feed with their comments, praises and unread notices, and the health records
// (sugar, pressure, weight, HbA1c, sport, meals, case photos, medicines and their intake, files sent
// as multipart), under the paths the client's FCUrl names; and the case folder (the user's cases with
// their photos, the areas, hospitals and sections to pick from), whose list comes through Part B's
// NetworkUrl.
package stubserver;

import static stubserver.Store.obj;
import static stubserver.Store.s;
import static stubserver.Store.toInt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;
import stubserver.Store.Note;
import stubserver.Store.Status;
import stubserver.Store.Apply;
import stubserver.Store.Medicine;
import stubserver.Store.Record;
import stubserver.Store.User;

final class ApiC {
    /** A case of the case folder; photos maps photo id to its file. */
    static final class Case {
        int id, uid, type, hospital, section;
        String date = "", details = "", doctor = "";
        long created;
        Map<String, String> photos = new LinkedHashMap<String, String>();
    }

    /** The treatment types, numbered from 1 (the app's treat_types). */
    private static final String[] TREAT_TYPES = {"饮食控制", "运动治疗", "口服药", "胰岛素", "胰岛素泵"};
    /** The status type of each record kind on the older home feed. */
    private static final Map<String, Object> STATUS_TYPES = obj("sugar", "xuetang", "pressure", "xueya", "weight",
            "weight", "ghb", "tanghua", "sport", "sport", "meal", "food", "photo", "case", "medicine", "medicine",
            "insulin", "medicine");

    private final Store st;
    final List<Case> cases = new ArrayList<Case>();
    /** The sections of every hospital: Store.rooms, each with a clinic and a ward under it. */
    private final List<Map<String, Object>> sections = new ArrayList<Map<String, Object>>();

    ApiC(Store st) {
        this.st = st;
        for (Map<String, Object> room : st.rooms) {
            int pid = toInt(s(room.get("id")), 0);
            List<Object> subs = new ArrayList<Object>();
            for (String sub : new String[]{"门诊", "病房"})
                subs.add(obj("id", st.nextId(), "pid", pid, "name", room.get("name") + sub));
            sections.add(obj("id", pid, "pid", 0, "name", room.get("name"), "sub_sections", subs));
        }
    }

    private static ApiError error(String msg) {
        return new ApiError(400, msg);
    }

    Object handle(Req r) {
        String call = r.seg(0) + "/" + r.seg(1);
        switch (call) {
            case "user/vcode": {
                String phone = r.str("phone");
                if (!phone.matches("\\d{5,15}")) throw error("手机号码格式错误");
                User u = st.byPhone(phone);
                int type = r.num("type", 1);
                if (type == 1 && u != null) throw error("该手机号已注册");
                if (type != 1 && u == null) throw error("该手机号未注册");
                String code = st.randomCode(6);
                st.sms.put(phone, code);
                // The code is only printed to the stub server's console and kept in Store.sms for
                // checkCode; no text message goes to the phone, unlike the real service, which
                // sends the code by SMS.
                System.out.println("stub server: SMS code for " + phone + " is " + code);
                return obj("result", true);
            }
            case "user/detection_user":
                if (st.byPhone(r.str("phone")) != null) throw error("该手机号已注册");
                return new ArrayList<Object>();
            case "user/reg":
            case "doctor_user/reg": {
                String phone = r.str("phone");
                if (st.byPhone(phone) != null) throw error("该手机号已注册");
                checkCode(phone, r.str("vcode"));
                if (r.str("password").isEmpty()) throw error("密码不能为空");
                User u = st.newUser();
                u.phone = phone;
                u.pwd = r.str("password");
                return obj("user_id", u.id);
            }
            case "user/login":
            case "doctor_user/login": {
                User u = st.byPhone(r.str("phone"));
                if (u == null || u.pwd.isEmpty() || !u.pwd.equalsIgnoreCase(r.str("password")))
                    throw error("手机号或密码错误");
                return obj("user_info", userInfo(u, st.newSession(u)));
            }
            case "user/login_oauth": {
                if (r.str("uid").isEmpty()) throw error("授权失败");
                String key = r.str("platform") + ":" + r.str("uid");
                Integer id = st.oauth.get(key);
                User u = id == null ? st.newUser() : st.users.get(id);
                st.oauth.put(key, u.id);
                return obj("user_info", userInfo(u, st.newSession(u)));
            }
            case "user/check_passwd": {
                User u = st.byPhone(r.str("phone"));
                if (u == null || !u.pwd.equalsIgnoreCase(r.str("oldpassword"))) throw error("原密码错误");
                if (r.str("password").isEmpty()) throw error("密码不能为空");
                u.pwd = r.str("password");
                return Boolean.TRUE;
            }
            case "user/find_password": {
                User u = st.byPhone(r.str("phone"));
                if (u == null) throw error("该手机号未注册");
                checkCode(u.phone, r.str("vcode"));
                if (r.str("password").isEmpty()) throw error("密码不能为空");
                u.pwd = r.str("password");
                return obj("result", true);
            }
            case "user/modify":
            case "user/complete_info": {
                User u = st.user(r.str("user_id"));
                if (r.has("nickname")) u.nick = r.str("nickname");
                if (r.has("sex")) u.sex = r.num("sex", u.sex);
                if (r.has("height")) u.height = r.str("height");
                if (r.has("weight")) u.weight = r.str("weight");
                if (r.has("birthday")) u.birthday = r.str("birthday");
                if (r.has("type")) u.tangType = r.num("type", u.tangType);
                if (!u.nick.isEmpty()) u.complete = true;
                if (u.type == 0) u.type = 1;
                return Collections.singletonList(Boolean.TRUE);
            }
            case "user/user_picture": {
                User u = st.user(r.str("user_id"));
                if (!r.files.containsKey("userfile")) throw error("请选择图片");
                u.avatar = st.save(r.files.get("userfile"));
                return obj("upload_url", u.avatar);
            }
            case "setting/set_user_message":
                st.user(r.str("user_id")).infoStatus = r.num("is_info_status", 1);
                return obj("status", 1);
            case "sys/sys_comment": {
                User u = st.user(r.str("user_id"));
                if (r.str("content").trim().isEmpty()) throw error("内容不能为空");
                st.feedback.add(obj("user_id", u.id, "content", r.str("content"), "time", Store.now()));
                return obj("result", 1);
            }
            case "doctor_data/area": {
                // pid 0: the provinces; else the cities of that province (codes: 110000 / 110100)
                String pid = r.num("pid", 0) == 0 ? "" : s(r.num("pid", 0));
                List<Object> l = new ArrayList<Object>();
                for (Map.Entry<String, String> a : new java.util.TreeMap<String, String>(st.areas).entrySet()) {
                    boolean province = a.getKey().endsWith("0000");
                    if (pid.isEmpty() ? province : !province && a.getKey().startsWith(pid.substring(0, 2)))
                        l.add(obj("id", toInt(a.getKey(), 0), "pid", pid.isEmpty() ? 0 : toInt(pid, 0), "name", a.getValue()));
                }
                return l;
            }
            case "doctor_data/hospital": {
                int city = r.num("city_id", 0);
                List<Object> l = new ArrayList<Object>();
                for (Map<String, Object> h : st.hospitals) {
                    if (!h.get("area_c_id").equals("") && toInt(s(h.get("area_c_id")), 0) != city) continue;
                    l.add(obj("id", toInt(s(h.get("id")), 0), "name", h.get("name"), "city_id", city,
                            "province_id", city / 10000 * 10000));
                }
                return l;
            }
            case "doctor_data/hospital_room": {
                List<Object> l = new ArrayList<Object>();
                for (Map<String, Object> sec : sections) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>(sec);
                    m.put("hospital_id", r.num("hospital_id", 0));
                    l.add(m);
                }
                return l;
            }
            case "doctor_user/user_case_info": {
                User u = st.user(r.str("user_id"));
                List<Object> l = new ArrayList<Object>();
                for (int i = cases.size() - 1; i >= 0; i--) if (cases.get(i).uid == u.id) l.add(caseInfo(cases.get(i)));
                return obj("count", l.size(), "list", Store.page(l, r.num("page", 1), Store.PAGE_SIZE).get("re"));
            }
            case "doctor_user/doctor_case":
            case "doctor_user/edit_case": {
                User u = st.user(r.str("user_id"));
                Case c = call.endsWith("doctor_case") ? new Case() : findCase(u, r.str("id"));
                if (r.has("type")) c.type = r.num("type", 0);
                if (c.type < 1 || c.type > TREAT_TYPES.length) throw error("请选择诊疗类型");
                if (r.has("hospital_id")) c.hospital = r.num("hospital_id", 0);
                if (r.has("hospital_room_id")) c.section = r.num("hospital_room_id", 0);
                if (r.has("date")) c.date = r.str("date");
                if (r.has("details")) c.details = r.str("details");
                if (r.has("doctor_name")) c.doctor = r.str("doctor_name");
                if (c.id != 0) c.photos.keySet().retainAll(java.util.Arrays.asList(r.str("pic_id").split(",")));
                for (String k : new java.util.TreeSet<String>(r.files.keySet()))
                    if (k.startsWith("filename")) c.photos.put(s(st.nextId()), st.save(r.files.get(k)));
                if (c.photos.isEmpty()) throw error("病历至少需要包含一张图片");
                if (c.id == 0) {
                    c.id = st.nextId();
                    c.uid = u.id;
                    c.created = System.currentTimeMillis() / 1000;
                    cases.add(c);
                }
                return obj("photo_id_list", new ArrayList<String>(c.photos.keySet()),
                        "photo_url_list", new ArrayList<String>(c.photos.values()));
            }
            case "doctor_user/delete_case":
                cases.remove(findCase(st.user(r.str("user_id")), r.str("id")));
                return obj("status", 1);
            case "sys/sys_detection": {
                Map<String, Object> v = st.version;
                if (toInt(s(v.get("version_code")), 0) <= toInt(r.header("v"), 0)) return obj("status", 1);
                return obj("status", 0, "version_id", v.get("version_code"), "version_number", v.get("version_number"),
                        "change_log", v.get("detail"), "download_url", v.get("url"));
            }
            case "statuses/statuses_info": {
                // the older home: everything of the feed that came or changed since flush_time
                int me = r.num("user_id", 0);
                long since = toLong(r.str("flush_time"));
                List<Status> list = new ArrayList<Status>();
                for (Status status : feed(me, 0)) if (status.made >= since) list.add(status);
                return statuses(me, list, feed(me, 0), since, 0);
            }
            case "statuses/statuses_info_v3": {
                // one page of the feed (or of the user suid), newest first; big = the last id handed out
                int me = r.num("user_id", 0), big = r.num("big", 0);
                List<Status> all = feed(me, r.num("suid", 0)), page = new ArrayList<Status>();
                int from = big > 0 ? 0 : (Math.max(r.num("page", 1), 1) - 1) * Store.PAGE_SIZE;
                for (Status status : all) {
                    if (big > 0 && status.id >= big) continue;
                    if (from-- > 0) continue;
                    if (page.size() < Store.PAGE_SIZE) page.add(status);
                }
                return statuses(me, page, page, 0, page.isEmpty() ? big : page.get(page.size() - 1).id);
            }
            case "statuses/statuses_show_v2": {
                Status status = st.status(r.num("statuses_info_id", 0));
                Map<String, Object> out = statuses(r.num("user_id", 0), Collections.singletonList(status),
                        Collections.singletonList(status), 0, 0);
                out.put("content", detail(status));
                return out;
            }
            case "statuses/statuses_delete": {
                Status status = st.status(r.num("statuses_info_id", 0));
                if (status.uid != r.num("user_id", 0)) throw error("只能删除自己的动态");
                status.deleted = true;
                return obj("status", 1);
            }
            case "comment/add_comment": {
                Status status = st.status(r.num("statuses_info_id", 0));
                if (r.str("content").trim().isEmpty()) throw error("评论内容不能为空");
                Note c = new Note();
                c.id = st.nextId();
                c.uid = r.num("comment_user_id", 0);
                c.toUid = r.num("reply_user_id", 0);
                c.parent = status.id;
                c.content = r.str("content");
                c.time = String.valueOf(Store.seconds());
                status.comments.add(c);
                if (status.uid != c.uid) Store.mark(st.unreadComments, status.uid, c.id);
                if (c.toUid != 0 && c.toUid != c.uid && c.toUid != status.uid) Store.mark(st.unreadComments, c.toUid, c.id);
                return obj("comment_id", c.id);
            }
            case "comment/delete_comment": {
                for (Status status : st.statuses)
                    for (Note c : status.comments)
                        if (c.id == r.num("comment_id", 0)) {
                            if (c.uid != r.num("user_id", 0)) throw error("只能删除自己的评论");
                            status.comments.remove(c);
                            return obj("status", 1);
                        }
                throw error("评论不存在");
            }
            case "statuses/statuses_add_praise": {
                Status status = st.status(r.num("statuses_info_id", 0));
                int me = r.num("user_id", 0);
                if (status.praises.containsKey(me)) throw error("已赞过");
                int id = st.nextId();
                status.praises.put(me, id);
                status.praiseTimes.put(me, Store.seconds());
                if (status.uid != me) Store.mark(st.unreadPraises, status.uid, id);
                return obj("statuses_praise_id", id);
            }
            case "statuses/statuses_cancel_praise": {
                Integer id = st.status(r.num("statuses_info_id", 0)).praises.remove(r.num("user_id", 0));
                if (id == null) throw error("还没有赞过");
                return obj("statuses_praise_id", id);
            }
            case "user/user_search_v2": {
                User me = st.user(r.str("user_id"));
                String key = r.str("mark_number").trim();
                List<Object> l = new ArrayList<Object>();
                for (User u : st.users.values())
                    if (!key.isEmpty() && (key.equals(u.markNo) || key.equals(u.phone) || (!u.nick.isEmpty() && u.nick.contains(key))))
                        l.add(obj("user_id", u.id, "nickname", u.nick, "avatar", u.avatar, "sex", u.sex, "mark_number", u.markNo,
                                "is_friend", st.isFriend(me.id, u.id) ? 2 : pending(me.id, u.id) != null ? 1 : 0));
                if (l.isEmpty()) throw error("未找到相关用户");
                return l;
            }
            case "friend/list_info": {
                User me = st.user(r.str("user_id"));
                List<Object> l = new ArrayList<Object>();
                for (Integer id : Store.ids(r.str("ids"))) if (st.users.containsKey(id)) l.add(friendInfo(st.users.get(id), me.id));
                return l;
            }
            case "friend/list": {
                User me = st.user(r.str("user_id"));
                List<Object> l = new ArrayList<Object>();
                for (User u : st.users.values()) if (st.isFriend(me.id, u.id)) l.add(friendInfo(u, me.id));
                return l;
            }
            case "friend/request_list": {
                int me = st.user(r.str("user_id")).id;
                List<Object> asked = new ArrayList<Object>(), passed = new ArrayList<Object>();
                for (Apply a : st.applies) {
                    if (a.groupId != null || (a.to != me && a.from != me)) continue;
                    Map<String, Object> m = a.to == me ? friendInfo(st.users.get(a.from), me) : friendInfo(st.users.get(a.to), me);
                    m.put("status", a.status);
                    if (a.to == me && a.status == 0) asked.add(m);
                    else passed.add(m);
                }
                return obj("not_friend", asked, "yes_friend", passed);
            }
            case "friend/add": {
                User me = st.user(r.str("user_id")), to = st.user(r.str("friend_id"));
                if (me == to) throw error("不能添加自己为好友");
                if (st.isFriend(me.id, to.id)) throw error("对方已经是您的好友");
                if (pending(me.id, to.id) == null) {
                    Apply a = new Apply();
                    a.id = st.nextId();
                    a.from = me.id;
                    a.to = to.id;
                    st.applies.add(a);
                    st.notice(to.id, 1, me, "apply_id", s(a.id));
                }
                return obj();
            }
            case "friend/agree": {
                User me = st.user(r.str("user_id")), from = st.user(r.str("friend_id"));
                Apply a = pending(from.id, me.id);
                if (a == null) throw error("没有该好友请求");
                a.status = 1;
                st.friends.put(Store.pair(me.id, from.id), Store.now());
                st.notice(from.id, 2, me);
                return obj("relation_id", a.id);
            }
            case "friend/group": {
                User me = st.user(r.str("user_id")), other = st.user(r.str("friend_id"));
                int type = r.num("type", 0);
                if (!st.isFriend(me.id, other.id) || type < 1 || type > 3) return obj("status", 0);
                st.friendTypes.put(me.id + ":" + other.id, type);
                return obj("status", 1);
            }
            case "friend/del": {
                User me = st.user(r.str("user_id")), other = st.user(r.str("friend_id"));
                if (st.friends.remove(Store.pair(me.id, other.id)) == null) return obj("relation", false);
                st.notice(other.id, 3, me);
                return obj("relation", true);
            }
            case "record/sugar_add":
            case "record/sugar_add_v2":
                return record(r, "sugar", "value", num(r, "data", 1, 33.3, "血糖"), "time_type", r.num("time_type", 1),
                        "reason", r.str("reason"), "pics", pics(r));
            case "record/pressure_add":
                return record(r, "pressure", "ya_d", num(r, "ya_d", 40, 300, "血压"), "ya_g", num(r, "ya_g", 40, 300, "血压"),
                        "reason", r.str("reason"));
            case "record/weight_add":
                return record(r, "weight", "weight", num(r, "weight", 20, 200, "体重"), "height", num(r, "height", 50, 260, "身高"),
                        "bmi", r.str("bmi"));
            case "record/ghb_add":
                return record(r, "ghb", "data", num(r, "data", 1, 20, "糖化血红蛋白"));
            case "record/sport_add":
            case "record/sport_add_v2":
                return record(r, "sport", "steps", r.str("jibu"), "k_cal", r.str("kaluli"), "distance", r.str("buxing"),
                        "run", r.str("paobu"), "other", r.str("other"), "together", r.str("together"),
                        "location", r.str("location"), "longitude", r.str("longitude"), "latitude", r.str("latitude"));
            case "record/food_add":
            case "record/food_add_v2":
                return record(r, "meal", "content", r.str("remark"), "type", r.num("type", 0), "pics", pics(r),
                        "together", r.str("together"), "location", r.str("location"),
                        "longitude", r.str("longitude"), "latitude", r.str("latitude"));
            case "record/photo_add_v2":
                return record(r, "photo", "date", r.str("date"), "zllx", r.str("zllx"), "pics", pics(r));
            case "record/medicine_add": {
                Medicine m = new Medicine();
                m.id = st.nextId();
                m.uid = st.user(r.str("user_id")).id;
                m.name = r.str("remark");
                m.type = r.num("type", 1);
                m.dosage = r.has("yl") ? r.str("yl") : "0";
                List<Object> pics = pics(r);
                if (!pics.isEmpty()) m.pic = (String) ((Map<?, ?>) pics.get(0)).get("url");
                if (m.name.isEmpty()) throw error("药物名称不能为空");
                st.medicines.add(m);
                return obj("insert_id", m.id);
            }
            case "record/medicine_edit": {
                Medicine m = medicine(r);
                if (r.has("remark")) m.name = r.str("remark");
                if (r.has("yl")) m.dosage = r.str("yl");
                return obj("id", m.id, "user_id", m.uid, "remark", m.name, "yl", m.dosage);
            }
            case "record/medicine_delete":
                medicine(r).deleted = true;
                return obj("id", r.num("id", 0));
            case "record/medicine_list": {
                List<Object> l = new ArrayList<Object>();
                for (Medicine m : st.medicines)
                    if (m.uid == r.num("user_id", 0) && m.type == r.num("type", 1) && !m.deleted)
                        l.add(obj("medicine_id", m.id, "user_id", m.uid, "medicine_type", m.type, "medicine_name", m.name,
                                "medicine_count", toInt(m.dosage, 0), "img_url", m.pic, "add_time", m.id, "update_time", m.id));
                return l;
            }
            case "record/medicine_take": {
                List<Object> taken = new ArrayList<Object>();
                String type = "medicine";
                for (Integer id : Store.ids(r.str("id"))) {
                    Medicine m = medicine(r.str("user_id"), id);
                    if (m.type == 2) type = "insulin";
                    taken.add(obj("id", m.id, "name", m.name, "dosage", m.dosage, "type", m.type));
                }
                if (taken.isEmpty()) throw error("请选择药物");
                Record rec = newRecord(r, type);
                rec.data.put("medi_list", taken);
                addStatus(rec, r);
                return obj("insert_id", rec.id);
            }
            default:
                throw new ApiError(404, "未知接口 " + r.path);
        }
    }

    private Case findCase(User u, String id) {
        for (Case c : cases) if (s(c.id).equals(id) && c.uid == u.id) return c;
        throw new ApiError(404, "病历不存在");
    }

    private static String named(List<Map<String, Object>> l, int id) {
        for (Map<String, Object> m : l) if (toInt(s(m.get("id")), 0) == id) return s(m.get("name"));
        return "";
    }

    /** A case as the app's Case reads it: the names of its hospital, section and type, its photos. */
    private Map<String, Object> caseInfo(Case c) {
        Map<String, Object> m = obj("id", s(c.id), "user_id", c.uid, "type", c.type, "treat_type_name", TREAT_TYPES[c.type - 1],
                "create_time", c.created, "date", c.date, "details", c.details, "doctor_name", c.doctor,
                "hospital_id", c.hospital, "hospital_name", named(st.hospitals, c.hospital), "hospital_room_id", c.section,
                "section_name", "", "section_pid", 0, "province_id", 0, "city_id", 0,
                "photo_id_list", new ArrayList<String>(c.photos.keySet()), "photo_url_list", new ArrayList<String>(c.photos.values()));
        for (Map<String, Object> sec : sections) {
            for (Object o : (List<?>) sec.get("sub_sections")) {
                Map<?, ?> sub = (Map<?, ?>) o;
                if (toInt(s(sub.get("id")), 0) == c.section) m.putAll(obj("section_name", sub.get("name"), "section_pid", sec.get("id")));
            }
        }
        return m;
    }

    private static long toLong(String v) {
        try {
            return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The statuses of suid (a home page), or of the user and the user's friends; newest first. */
    private List<Status> feed(int me, int suid) {
        List<Status> l = new ArrayList<Status>();
        for (int i = st.statuses.size() - 1; i >= 0; i--) {
            Status s = st.statuses.get(i);
            if (s.deleted) continue;
            if (suid > 0 ? s.uid == suid : s.uid == me || st.isFriend(me, s.uid)) l.add(s);
        }
        return l;
    }

    /** The record of a status as the client's Detail* classes read it: JSON text. */
    private String detail(Status s) {
        return Json.write(st.absolute(s.detail));
    }

    /**
     * GetStatusResult: the statuses, the comments and praises of the statuses of notes (those
     * since the given time), and the unread notices of the user, which are handed out once.
     */
    private Map<String, Object> statuses(int me, List<Status> list, List<Status> notes, long since, int big) {
        List<Object> content = new ArrayList<Object>(), comments = new ArrayList<Object>(), praises = new ArrayList<Object>();
        for (Status s : list) {
            User u = st.users.get(s.uid);
            content.add(obj("statuses_info_id", s.id, "user_id", s.uid, "statuses_type", s.type, "content", detail(s),
                    "add_time", s.time, "nick_name", u == null ? "" : u.nick, "head_img", u == null ? "" : u.avatar));
        }
        Set<Integer> unreadC = st.unreadComments.remove(me), unreadP = st.unreadPraises.remove(me);
        int last = 0;
        for (Status s : st.statuses) {
            boolean noted = notes.contains(s);
            for (Note c : s.comments) {
                boolean unread = unreadC != null && unreadC.contains(c.id);
                if (unread) last = c.uid;
                if (unread || noted && toLong(c.time) >= since)
                    comments.add(obj("comment_id", c.id, "statuses_info_id", s.id, "comment_user_id", c.uid,
                            "reply_user_id", c.toUid, "content", c.content, "add_time", toLong(c.time)));
            }
            for (Map.Entry<Integer, Integer> p : s.praises.entrySet()) {
                boolean unread = unreadP != null && unreadP.contains(p.getValue());
                if (unread) last = p.getKey();
                if (unread || noted && s.praiseTimes.get(p.getKey()) >= since)
                    praises.add(obj("statuses_praise_id", p.getValue(), "statuses_info_id", s.id, "user_id", p.getKey(),
                            "add_time", s.praiseTimes.get(p.getKey())));
            }
        }
        List<Integer> tipsC = unreadC == null ? new ArrayList<Integer>() : new ArrayList<Integer>(unreadC);
        List<Integer> tipsP = unreadP == null ? new ArrayList<Integer>() : new ArrayList<Integer>(unreadP);
        return obj("content", content, "flush_time", Store.seconds(), "comment", comments, "praise", praises,
                "message", obj("count", tipsC.size() + tipsP.size(), "last_user_id", last, "comment", tipsC, "praise", tipsP),
                "big", big);
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(st.sms.get(phone))) throw error("验证码错误");
        st.sms.remove(phone);
    }

    /** The friend request from -> to still waiting for an answer, if any. */
    private Apply pending(int from, int to) {
        for (Apply a : st.applies) if (a.groupId == null && a.status == 0 && a.from == from && a.to == to) return a;
        return null;
    }

    /** FriendInfo as Part C reads it: type is the viewer's group of a friend (1 亲友 by default), 0 for others. */
    private Map<String, Object> friendInfo(User u, int viewer) {
        Integer type = st.friendTypes.get(viewer + ":" + u.id);
        return obj("user_id", s(u.id), "nick", u.nick, "avatar_url", u.avatar, "mark_number", u.markNo, "phone", u.phone,
                "sex", u.sex, "type", st.isFriend(viewer, u.id) ? type == null ? 1 : type : 0, "user_type", u.type,
                "add_time", System.currentTimeMillis() / 1000);
    }

    /** UserInfo as Part C reads it; numbers stay numbers so int and String fields both parse. */
    private Map<String, Object> userInfo(User u, String sid) {
        return obj("user_id", u.id, "user_name", u.phone, "nickname", u.nick, "avatar", u.avatar, "sex", u.sex,
                "birthday", u.birthday, "height", toInt(u.height, 0), "weight", toInt(u.weight, 0),
                "diabetes_type", u.tangType, "mark_number", u.markNo, "password", u.chatPwd, "session_id", sid,
                "is_friend", 0);
    }

    // ------------------------------------------------------------------ health records

    /** A number field of a record, refused outside the range the screens allow. */
    private static Object num(Req r, String key, double min, double max, String name) {
        double v;
        try {
            v = Double.parseDouble(r.str(key));
        } catch (NumberFormatException e) {
            throw error(name + "不能为空");
        }
        if (v < min || v > max) throw error(name + "输入值不合法");
        return r.str(key);
    }

    private Record newRecord(Req r, String kind) {
        Record rec = new Record();
        rec.id = st.nextId();
        rec.uid = st.user(r.str("user_id")).id;
        rec.kind = kind;
        rec.time = Store.now();
        rec.data.put("remark", r.str("remark"));
        st.records.add(rec);
        return rec;
    }

    /** Stores a record of the user with its fields (key, value, ...); answers its id. */
    private Map<String, Object> record(Req r, String kind, Object... fields) {
        Record rec = newRecord(r, kind);
        rec.data.putAll(obj(fields));
        addStatus(rec, r);
        return obj("id", rec.id);
    }

    /**
     * The status of a record on the older home feed: its type, and the request's fields under the
     * names the home's Detail* classes read (pictures, reason codes, friends, sports, medicines).
     */
    private void addStatus(Record rec, Req r) {
        Map<String, Object> f = new LinkedHashMap<String, Object>(r.params);
        f.remove("user_id");
        List<Object> pictures = new ArrayList<Object>(), friends = new ArrayList<Object>();
        List<Object> sports = new ArrayList<Object>(), items = new ArrayList<Object>();
        for (Object p : rec.data.containsKey("pics") ? (List<?>) rec.data.get("pics") : pictures) {
            Object url = ((Map<?, ?>) p).get("url");
            pictures.add(obj("picture_big", url, "picture_middle", url, "picture_small", url));
        }
        for (Integer id : Store.ids(r.str("together")))
            if (st.users.containsKey(id)) friends.add(friendInfo(st.users.get(id), rec.uid));
        for (String sport : r.str("other").split("\\|")) {
            String[] p = sport.split(",");
            if (p.length == 2) sports.add(obj("type", toInt(p[0], 0), "time", toInt(p[1], 0)));
        }
        for (Object o : rec.data.containsKey("medi_list") ? (List<?>) rec.data.get("medi_list") : items) {
            Map<?, ?> m = (Map<?, ?>) o;
            items.add(obj("medicine_type", m.get("type"), "medicine_count", m.get("dosage"), "remark", m.get("name")));
        }
        f.putAll(obj("pictures", pictures, "reason", Store.ids(r.str("reason")), "together_friends", friends,
                "sports", sports, "items", items));
        st.addStatus(rec.uid, (String) STATUS_TYPES.get(rec.kind), f);
    }

    /** The files sent as filename0, filename1, ... in number order, saved, as [{url}]. */
    private List<Object> pics(Req r) {
        TreeMap<Integer, String> sorted = new TreeMap<Integer, String>();
        for (String k : r.files.keySet())
            if (k.matches("filename\\d+")) sorted.put(Integer.parseInt(k.substring(8)), st.save(r.files.get(k)));
        List<Object> l = new ArrayList<Object>();
        for (String url : sorted.values()) l.add(obj("url", url));
        return l;
    }

    private Medicine medicine(Req r) {
        return medicine(r.str("user_id"), r.num("id", 0));
    }

    private Medicine medicine(String uid, int id) {
        for (Medicine m : st.medicines) if (m.id == id && s(m.uid).equals(uid) && !m.deleted) return m;
        throw new ApiError(404, "药物不存在");
    }
}
