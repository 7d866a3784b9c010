// Stand-in for the app's backend, Part C (com.lannelix...network.api, FCUrl paths under
// "/index.php/"): POST with a JSON body, answered with bare JSON; StubServer adds the
// HTTP_HEADER_CODE / HTTP_HEADER_MSG headers, and an ApiError becomes a header code other than 200.
// Served so far: the account calls (SMS code, register, log in, third-party log in, password,
// profile completion), the update check, and the health records (sugar, pressure, weight, HbA1c,
// sport, meals, case photos, medicines and their intake, files sent as multipart), under the paths
// the client's FCUrl names.
package stubserver;

import static stubserver.Store.obj;
import static stubserver.Store.s;
import static stubserver.Store.toInt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;
import stubserver.Store.Medicine;
import stubserver.Store.Record;
import stubserver.Store.User;

final class ApiC {
    private final Store st;

    ApiC(Store st) {
        this.st = st;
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
            case "sys/sys_detection": {
                Map<String, Object> v = st.version;
                if (toInt(s(v.get("version_code")), 0) <= toInt(r.header("v"), 0)) return obj("status", 1);
                return obj("status", 0, "version_id", v.get("version_code"), "version_number", v.get("version_number"),
                        "change_log", v.get("detail"), "download_url", v.get("url"));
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
                return obj("insert_id", rec.id);
            }
            default:
                throw new ApiError(404, "未知接口 " + r.path);
        }
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(st.sms.get(phone))) throw error("验证码错误");
        st.sms.remove(phone);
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
        return obj("id", rec.id);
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
