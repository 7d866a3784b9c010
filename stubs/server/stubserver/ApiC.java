// Stand-in for the app's backend, Part C (com.lannelix...network.api, FCUrl paths under
// "/index.php/"): POST with a JSON body, answered with bare JSON; StubServer adds the
// HTTP_HEADER_CODE / HTTP_HEADER_MSG headers, and an ApiError becomes a header code other than 200.
// Served so far: the account calls (SMS code, register, log in, third-party log in, password,
// profile completion), the update check, and the friends (search, requests, list, group, delete) on
// the same users, requests and friendships as Part A, under the paths the client's FCUrl names.
package stubserver;

import static stubserver.Store.obj;
import static stubserver.Store.s;
import static stubserver.Store.toInt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;
import stubserver.Store.Apply;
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
            default:
                throw new ApiError(404, "未知接口 " + r.path);
        }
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
}
