// Stand-in for the app's backend: the server's state, kept in memory (users, sessions, SMS codes,
// follows, friends, chat groups, zone posts, records, medicines, forums, threads, files, ads),
// seeded with the dictionaries the app asks for, and the JSON shapes shared by the API classes.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import javax.imageio.ImageIO;

final class Store {
    static final int PAGE_SIZE = 10;

    static final class User {
        int id, type, sex, isV, tangType;
        boolean complete;
        String phone = "", pwd = "", chatPwd = "", nick = "", avatar = "", birthday = "", created = "";
        String areaPId = "", areaCId = "", address = "", markNo = "";
        String tangAge = "", height = "", weight = "";
        String typeId = "", roleName = "", titleId = "", titleName = "", hosId = "", hosName = "", roomId = "", roomName = "";
        String company = "", office = "";
        int pushValue = 1, infoStatus = 1, friendStatus = 1, inviter;
        List<Integer> tags = new ArrayList<Integer>();
    }

    /** A comment, forward, reply sub-comment or like: who, to whom, what, when. */
    static final class Note {
        int id, uid, toUid, parent;
        String content = "", time = "";
    }

    static final class Zone {
        int id, uid, table, forwardType;
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        Zone original;
        String time;
        boolean deleted;
        Map<Integer, String> points = new LinkedHashMap<Integer, String>();
        List<Note> forwards = new ArrayList<Note>(), comments = new ArrayList<Note>();
        Set<Integer> collectors = new LinkedHashSet<Integer>();
    }

    /**
     * A status of Part C (the older screens' home feed): a health record of one kind (xuetang, xueya,
     * weight, sport, medicine, food, other, tanghua, case...) with its fields, comments and praises.
     * Times are unix seconds. Comments are Notes (uid wrote, toUid replied to, parent = status).
     */
    static final class Status {
        int id, uid;
        String type;
        /** its date, and when the server got it (a record may be dated back) */
        long time, made;
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        boolean deleted;
        List<Note> comments = new ArrayList<Note>();
        /** user -> praise id */
        Map<Integer, Integer> praises = new LinkedHashMap<Integer, Integer>();
        Map<Integer, Long> praiseTimes = new HashMap<Integer, Long>();
    }

    static final class Medicine {
        int id, uid, type;
        String name = "", dosage = "", pic = "", medicineId = "", categoryId = "";
        boolean deleted;
    }

    /** A health record (sugar, sport, meal, medicine intake, ...), kept for the report pages. */
    static final class Record {
        int id, uid;
        String kind, time;
        Map<String, Object> data = new LinkedHashMap<String, Object>();
    }

    static final class Forum {
        int id, pid, isPost = 1;
        String name, picture;
    }

    static final class Topic {
        int id, fid, uid, views, top, hot, good;
        String title = "", html = "", time = "";
        List<String> pics = new ArrayList<String>();
        Set<Integer> likes = new LinkedHashSet<Integer>(), collectors = new LinkedHashSet<Integer>();
        boolean deleted;
    }

    static final class Reply {
        int id, tid, uid;
        String content = "", time = "";
        List<String> pics = new ArrayList<String>();
        Set<Integer> likes = new LinkedHashSet<Integer>();
        List<Note> chats = new ArrayList<Note>();
        boolean deleted;
    }

    static final class Group {
        String id, name = "", desc = "", picture = "";
        int owner, type;
        Set<Integer> members = new LinkedHashSet<Integer>();
        boolean deleted;
    }

    /** A friend request (groupId null) or an application to join a group. */
    static final class Apply {
        int id, from, to, status;
        String groupId;
    }

    String base = "";
    private int seq = 100;
    private final Random random = new Random();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<String, String> fileTypes = new HashMap<String, String>();

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, Integer> oauth = new HashMap<String, Integer>();
    final Map<String, Integer> sessions = new HashMap<String, Integer>();
    final Map<Integer, String> currentSession = new HashMap<Integer, String>();
    final Map<String, String> sms = new HashMap<String, String>();
    final Map<Integer, String> tags = new LinkedHashMap<Integer, String>();
    final List<Map<String, Object>> roles = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> rooms = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> hospitals = new ArrayList<Map<String, Object>>();
    /** follower -> (followee -> time) */
    final Map<Integer, Map<Integer, String>> follows = new HashMap<Integer, Map<Integer, String>>();
    /** "cur:other" -> {status1 (cur does not see other's zone), status2 (other does not see cur's)} */
    final Map<String, int[]> zoneSettings = new HashMap<String, int[]>();
    final Map<String, String> friends = new HashMap<String, String>();
    /** "me:friend" -> the group me put the friend in (Part C: 1 亲友, 2 医生, 3 患者) */
    final Map<String, Integer> friendTypes = new HashMap<String, Integer>();
    final List<Apply> applies = new ArrayList<Apply>();
    final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    final Map<Integer, List<Map<String, Object>>> notices = new HashMap<Integer, List<Map<String, Object>>>();
    final ChatLink chat = new ChatLink();
    final List<Zone> zones = new ArrayList<Zone>();
    final List<Record> records = new ArrayList<Record>();
    final List<Status> statuses = new ArrayList<Status>();
    /** user -> comment / praise ids on their statuses (or replies to them) not yet handed to them */
    final Map<Integer, Set<Integer>> unreadComments = new HashMap<Integer, Set<Integer>>();
    final Map<Integer, Set<Integer>> unreadPraises = new HashMap<Integer, Set<Integer>>();
    final List<Medicine> medicines = new ArrayList<Medicine>();
    final List<Forum> forums = new ArrayList<Forum>();
    final List<Topic> topics = new ArrayList<Topic>();
    final List<Reply> replies = new ArrayList<Reply>();
    final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
    Map<String, Object> version = obj("version_code", 0);
    final Map<String, String> areas = new HashMap<String, String>();
    /** The area dictionary (id and name, the same table as the app's local area database). */
    private static final String AREAS = "110000北京市 110100北京市 120000天津市 120100天津市 "
            + "130000河北省 130100石家庄市 130200唐山市 130300保定市 "
            + "140000山西省 140100太原市 140200大同市 "
            + "150000内蒙古自治区 150100呼和浩特市 150200包头市 "
            + "210000辽宁省 210100沈阳市 210200大连市 220000吉林省 "
            + "220100长春市 220200吉林市 230000黑龙江省 "
            + "230100哈尔滨市 230200齐齐哈尔市 310000上海市 "
            + "310100上海市 320000江苏省 320100南京市 320200苏州市 "
            + "320300无锡市 330000浙江省 330100杭州市 330200宁波市 "
            + "330300温州市 340000安徽省 340100合肥市 340200芜湖市 "
            + "350000福建省 350100福州市 350200厦门市 360000江西省 "
            + "360100南昌市 360200赣州市 370000山东省 370100济南市 "
            + "370200青岛市 370300烟台市 410000河南省 410100郑州市 "
            + "410200洛阳市 420000湖北省 420100武汉市 420200宜昌市 "
            + "430000湖南省 430100长沙市 430200株洲市 440000广东省 "
            + "440100广州市 440200深圳市 440300珠海市 440400东莞市 "
            + "450000广西壮族自治区 450100南宁市 450200桂林市 "
            + "460000海南省 460100海口市 460200三亚市 500000重庆市 "
            + "500100重庆市 510000四川省 510100成都市 510200绵阳市 "
            + "520000贵州省 520100贵阳市 520200遵义市 530000云南省 "
            + "530100昆明市 530200大理白族自治州 540000西藏自治区 "
            + "540100拉萨市 610000陕西省 610100西安市 610200宝鸡市 "
            + "620000甘肃省 620100兰州市 630000青海省 630100西宁市 "
            + "640000宁夏回族自治区 640100银川市 650000新疆维吾尔自治区 "
            + "650100乌鲁木齐市 710000台湾省 710100台北市 "
            + "810000香港特别行政区 810100香港 820000澳门特别行政区 "
            + "820100澳门";

    Store() {
        String[] tagNames = {"明星糖友", "医护知识", "饮食控制", "运动达人", "情感交流", "胰岛素", "口服药",
                "血糖监测", "并发症预防", "心态", "旅行", "美食"};
        for (String t : tagNames) tags.put(nextId(), t);
        for (String a : AREAS.split(" ")) areas.put(a.substring(0, 6), a.substring(6));
        String[][] roleTree = {{"医生", "主任医师", "副主任医师", "主治医师", "住院医师"}, {"护士", "主任护师", "主管护师", "护师"},
                {"营养师", "高级营养师", "营养师"}, {"运动指导", "运动康复师"}};
        for (String[] r : roleTree) {
            int pid = nextId();
            roles.add(obj("id", s(pid), "name", r[0], "pid", "0"));
            for (int i = 1; i < r.length; i++) roles.add(obj("id", s(nextId()), "name", r[i], "pid", s(pid)));
        }
        for (String r : new String[]{"内分泌科", "心内科", "营养科", "眼科", "肾内科"}) rooms.add(obj("id", s(nextId()), "name", r));
        for (String h : new String[]{"市第一人民医院", "市中医院", "医科大学附属医院"})
            hospitals.add(obj("id", s(nextId()), "name", h, "area_c_id", ""));
        String[][] forumTree = {{"糖友交流", "新手报到", "控糖心得"}, {"饮食运动", "饮食", "运动"}, {"医生答疑", "专家答疑"}};
        for (String[] f : forumTree) {
            Forum top = forum(0, f[0]);
            for (int i = 1; i < f.length; i++) forum(top.id, f[i]);
        }
        seedUser("王医生", 2, 1, "医护知识", "血糖监测");
        seedUser("营养师小林", 3, 1, "饮食控制", "美食");
        seedUser("跑步的老张", 1, 0, "运动达人", "旅行");
        seedUser("糖友小美", 1, 1, "明星糖友", "情感交流");
        image("page.png", new Color(0x2e7d32));
    }

    private Forum forum(int pid, String name) {
        Forum f = new Forum();
        f.id = nextId();
        f.pid = pid;
        f.name = name;
        f.picture = image("forum-" + f.id + ".png", new Color(0x1565c0 + f.id * 0x0a0a00 % 0x404040));
        forums.add(f);
        return f;
    }

    private void seedUser(String nick, int type, int isV, String... tagNames) {
        User u = newUser();
        u.nick = nick;
        u.type = type;
        u.isV = isV;
        u.complete = true;
        u.avatar = image("avatar-" + u.id + ".png", new Color(0xc62828 + u.id * 0x001f3d % 0x3f3f3f));
        if (type == 2) {
            u.typeId = (String) roles.get(0).get("id");
            u.roleName = "医生";
            u.titleId = (String) roles.get(1).get("id");
            u.titleName = "主任医师";
            u.hosId = (String) hospitals.get(0).get("id");
            u.hosName = (String) hospitals.get(0).get("name");
            u.roomId = (String) rooms.get(0).get("id");
            u.roomName = "内分泌科";
        } else if (type == 3) {
            u.company = "营养中心";
            u.office = "营养师";
        } else {
            u.tangType = 4;
        }
        for (String t : tagNames) u.tags.add(tagId(t));
    }

    // ------------------------------------------------------------------ helpers

    int nextId() {
        return ++seq;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String s(Object o) {
        return String.valueOf(o);
    }

    static int toInt(String v, int def) {
        try {
            return v == null ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static List<Integer> ids(String csv) {
        List<Integer> l = new ArrayList<Integer>();
        for (String p : csv.split(",")) if (toInt(p, 0) != 0) l.add(toInt(p, 0));
        return l;
    }

    /** One page (1-based) of a list, wrapped as the app's list models read it: {count_page, re}. */
    static Map<String, Object> page(List<?> all, int page, int size) {
        if (size <= 0) size = PAGE_SIZE;
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        List<Object> re = new ArrayList<Object>();
        for (int i = from; i < all.size() && i < from + size; i++) re.add(all.get(i));
        return obj("count_page", (all.size() + size - 1) / size, "re", re);
    }

    static StubServer.ApiError fail(String msg) {
        return new StubServer.ApiError(400, msg);
    }

    /** Stored file paths ("/files/x") become absolute URLs on the host the client called. */
    Object absolute(Object o) {
        if (o instanceof String && ((String) o).startsWith("/files/")) return base + o;
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(s(e.getKey()), absolute(e.getValue()));
            return m;
        }
        if (o instanceof Collection) {
            List<Object> l = new ArrayList<Object>();
            for (Object v : (Collection<?>) o) l.add(absolute(v));
            return l;
        }
        return o;
    }

    /** Keeps an uploaded file and returns the path it is served under. */
    String save(StubServer.Upload u) {
        String ext = u.filename.contains(".") ? u.filename.substring(u.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = nextId() + ext.replaceAll("[^.a-z0-9]", "");
        files.put(name, u.data);
        boolean known = u.type != null && !u.type.startsWith("application/octet-stream");
        fileTypes.put(name, known ? u.type : ext.equals(".png") ? "image/png" : ext.equals(".gif") ? "image/gif" : "image/jpeg");
        return "/files/" + name;
    }

    /** A solid placeholder picture generated in memory, served under /files/name. */
    String image(String name, Color color) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.put(name, out.toByteArray());
        fileTypes.put(name, "image/png");
        return "/files/" + name;
    }

    String randomCode(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    // ------------------------------------------------------------------ users and sessions

    User newUser() {
        User u = new User();
        u.id = nextId();
        u.chatPwd = randomCode(8);
        u.markNo = s(100000 + u.id);
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    User user(String id) {
        User u = users.get(toInt(id, 0));
        if (u == null) throw new StubServer.ApiError(404, "用户不存在");
        return u;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        return null;
    }

    User byMarkNo(String markNo) {
        for (User u : users.values()) if (markNo.equals(u.markNo)) return u;
        return null;
    }

    String newSession(User u) {
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(sid, u.id);
        currentSession.put(u.id, sid);
        return sid;
    }

    int tagId(String name) {
        for (Map.Entry<Integer, String> e : tags.entrySet()) if (e.getValue().equals(name)) return e.getKey();
        int id = nextId();
        tags.put(id, name);
        return id;
    }

    List<Object> tagList(List<Integer> ids) {
        List<Object> l = new ArrayList<Object>();
        for (Integer id : ids) if (tags.containsKey(id)) l.add(obj("id", s(id), "name", tags.get(id)));
        return l;
    }

    boolean following(int a, int b) {
        return follows.containsKey(a) && follows.get(a).containsKey(b);
    }

    static String pair(int a, int b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }

    boolean isFriend(int a, int b) {
        return friends.containsKey(pair(a, b));
    }

    int[] setting(int cur, int other) {
        int[] st = zoneSettings.get(cur + ":" + other);
        return st == null ? new int[]{1, 1} : st;
    }

    /**
     * viewer may see author's zone posts unless either side switched it off (HomePageSetFrag:
     * 0 = the block is on, 1 = off, the default).
     */
    boolean canSee(int viewer, int author) {
        return viewer == author || (setting(viewer, author)[0] != 0 && setting(author, viewer)[1] != 0);
    }

    void notice(int to, int status, User from, Object... extra) {
        Map<String, Object> n = obj("status", status, "from_id", s(from.id), "from_nick", from.nick, "nick", from.nick,
                "head", from.avatar, "time", System.currentTimeMillis());
        for (int i = 0; i < extra.length; i += 2) n.put((String) extra[i], extra[i + 1]);
        if (!notices.containsKey(to)) notices.put(to, new ArrayList<Map<String, Object>>());
        notices.get(to).add(n);
        chat.push(to, absolute(n));
    }

    static String tangTypeName(int t) {
        switch (t) {
            case 3: return "Ⅰ型糖尿病";
            case 4: return "Ⅱ型糖尿病";
            case 5: return "妊娠糖尿病";
            case 6: return "特殊型糖尿病";
            case 2: return "糖尿病前期";
            default: return "";
        }
    }

    /** The few fields of UserBase: id, nick_name, avatar. */
    Map<String, Object> userBase(User u) {
        return obj("id", s(u.id), "user_id", s(u.id), "nick_name", u.nick, "avatar", u.avatar);
    }

    /** Every public field the app's user models read (User, UserTang, UserDoc, UserOther, UserZone). */
    Map<String, Object> userJson(User u) {
        String[] area = u.address.split("-", -1);
        String attr = u.type == 2 ? u.hosName : u.type == 3 ? (u.company + " " + u.office).trim() : tangTypeName(u.tangType);
        Map<String, Object> m = userBase(u);
        m.putAll(obj("type", u.type, "sex", u.sex, "mark_number", u.markNo, "birthday", u.birthday,
                "area_p_id", u.areaPId, "area_c_id", u.areaCId, "address", u.address,
                "province", area[0], "city", area.length > 1 ? area[1] : "", "p_name", area[0],
                "area_p_name", area[0], "area_c_name", area.length > 1 ? area[1] : "",
                "is_v", u.isV, "title_name", u.type == 2 ? u.titleName : "", "attr", attr, "create_at", u.created,
                "tang_type", u.tangType, "tang_age", u.tangAge, "height", u.height, "weight", u.weight,
                "user_role_id", u.type == 2 ? u.typeId : s(u.tangType),
                "type_id", u.typeId, "role_name", u.roleName, "title_id", u.titleId, "hospital_id", u.hosId,
                "hospital_name", u.hosName, "room_id", u.roomId, "room_name", u.roomName,
                "company", u.company, "office", u.office, "user_tags", tagList(u.tags)));
        return m;
    }

    /** FriendInfo: id, nick_name, avatar, mark_number, type, friendy (1 = already a friend of viewer). */
    Map<String, Object> friendJson(User u, int viewer) {
        Map<String, Object> m = userBase(u);
        m.putAll(obj("mark_number", u.markNo, "type", u.type, "friendy", isFriend(u.id, viewer) || u.id == viewer ? 1 : 0));
        return m;
    }

    // ------------------------------------------------------------------ statuses (Part C)

    static long seconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** Adds a status of the user; the record inserts of Part C call this for each record. */
    Status addStatus(int uid, String type, Map<String, Object> fields) {
        Status st = new Status();
        st.id = nextId();
        st.uid = uid;
        st.type = type;
        st.time = st.made = seconds();
        st.detail.putAll(fields);
        st.detail.put("id", st.id);
        st.detail.put("user_id", uid);
        st.detail.put("add_time", st.time);
        statuses.add(st);
        return st;
    }

    Status status(int id) {
        for (Status st : statuses) if (st.id == id && !st.deleted) return st;
        throw new StubServer.ApiError(404, "动态不存在");
    }

    static void mark(Map<Integer, Set<Integer>> unread, int user, int id) {
        if (!unread.containsKey(user)) unread.put(user, new LinkedHashSet<Integer>());
        unread.get(user).add(id);
    }

    // ------------------------------------------------------------------ pages

    private static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The report / statistics page: the user's records, newest first. */
    String reportPage(int uid, String title) {
        User u = users.get(uid);
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h1>").append(title).append("</h1>");
        if (u == null) return b.append("<p>用户不存在</p></body></html>").toString();
        b.append("<h2 id=\"user\">").append(esc(u.nick)).append("</h2>");
        int count = 0, sugarCount = 0;
        double sugarSum = 0;
        StringBuilder rows = new StringBuilder();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            if (r.uid != uid) continue;
            count++;
            if (r.kind.equals("sugar")) {
                sugarCount++;
                try {
                    sugarSum += Double.parseDouble(s(r.data.get("value")));
                } catch (NumberFormatException e) {
                    sugarCount--;
                }
            }
            rows.append("<tr><td>").append(r.time).append("</td><td>").append(esc(describe(r))).append("</td></tr>");
        }
        b.append("<p id=\"count\">记录 ").append(count).append(" 条</p>");
        if (sugarCount > 0)
            b.append("<p id=\"sugar\">血糖 ").append(sugarCount).append(" 次，平均 ")
                    .append(String.format("%.1f", sugarSum / sugarCount)).append(" mmol/L</p>");
        return b.append("<table>").append(rows).append("</table></body></html>").toString();
    }

    private static String describe(Record r) {
        Map<String, Object> d = r.data;
        switch (r.kind) {
            case "sugar": return ("血糖 " + d.get("value") + " mmol/L " + d.get("remark")).trim();
            case "sport": return "运动 " + d.get("steps") + " 步, " + d.get("distance") + " 公里, " + d.get("k_cal") + " 千卡";
            case "meal": return "饮食 " + d.get("content");
            case "pressure": return "血压 " + d.get("ya_d") + "/" + d.get("ya_g") + " mmHg";
            case "weight": return "体重 " + d.get("weight") + " kg, BMI " + d.get("bmi");
            case "ghb": return "糖化血红蛋白 " + d.get("data") + "%";
            case "photo": return "病历 " + d.get("date") + " " + d.get("zllx") + " " + d.get("remark");
            default: {
                StringBuilder b = new StringBuilder(r.kind.equals("insulin") ? "胰岛素" : "口服药");
                for (Object m : (List<?>) d.get("medi_list"))
                    b.append(' ').append(((Map<?, ?>) m).get("name")).append(' ').append(((Map<?, ?>) m).get("dosage"));
                return b.toString();
            }
        }
    }

    /** A plain page for the link preview (jsoup reads its title and first image). */
    String linkPage(String name) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(name) + "</title></head><body><h1>" + esc(name)
                + "</h1><img src=\"" + base + "/files/page.png\"></body></html>";
    }

    /** The share page of one zone post. */
    String zonePage(int id) {
        for (Zone z : zones) {
            if (z.id != id || z.deleted) continue;
            User u = users.get(z.uid);
            Object text = z.detail.containsKey("content") ? z.detail.get("content") : z.detail.get("title");
            return "<html><head><meta charset=\"utf-8\"><title>" + esc(u.nick) + "</title></head><body><h1>" + esc(u.nick)
                    + "</h1><p>" + esc(text == null ? "" : s(text)) + "</p><p>" + z.time + "</p></body></html>";
        }
        return "<html><head><title>404</title></head><body>动态不存在</body></html>";
    }
}
