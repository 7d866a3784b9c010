/*
 * Application object that restores the logged-in user at startup and keeps the session, user id
 * and type in fields. It also mirrors the full profile in AppConfig properties under user.* keys.
 * Startup work runs only in the process whose name equals the package name, in this order: chat
 * SDK, image loader, location client, crash handler, login restore and push setup. Profiles are
 * written by saveUserDetail or saveUserBase, read back by the getUser* methods, and wiped by
 * cleanLoginInfo and Logout. A location client forwards fixes through the inner listener to one
 * app-level TqLocationListener.
 */
package com.pelsalio.tangqu;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelsalio.app.AppManager;
import com.pelsalio.app.CWApplication;
import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.app.utils.AppException;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.app.utils.DataCleanManager;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.inter.TqLocationListener;
import com.pelsalio.tangqu.model.FriendInfo;
import com.pelsalio.tangqu.model.Tag;
import com.pelsalio.tangqu.model.User;
import com.pelsalio.tangqu.model.UserDoc;
import com.pelsalio.tangqu.model.UserOther;
import com.pelsalio.tangqu.model.UserTang;
import com.pelsalio.tangqu.umeng.UMPushMgr;
import com.pelsalio.tangqu.utils.IvLoadUtil;
import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AppContext extends CWApplication {
    private boolean isLogin; // 用户登录状态
    private String sessionId;
    private String userId;
    private int userType;
    /**
     * Shared chat helper that holds the chat id and password, which the saveUser* methods set and
     * getUserName and getUserPwd return.
     */
    public static TQHXSDKHelper hxSDKHelper = new TQHXSDKHelper();
    /** The nick shown for the chat user (LoginHelper hands it to the chat SDK). */
    public static String currentUserNick = "";
    private static AppContext mInstance;
    /**
     * Result of hxSDKHelper.onInit; stays false in any process other than the main one.
     */
    private boolean isEMinit;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    private TqLocationListener mTqLocationListener;

    private boolean needGotoZone = false;

    public boolean isEMinit() {
        return isEMinit;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the process check so getInstance also works in secondary processes.
        mInstance = this;

        /**
         * 初始化环信sdk
         */
        int pid = android.os.Process.myPid();
        String processAppName = AppDevice.getProcessName(mInstance, pid);
        // Other processes of the app also create this Application, so SDK setup, the crash handler
        // and login restore happen only where the process name equals the package name; a null
        // name counts as a secondary process.
        if (processAppName == null || !processAppName.equalsIgnoreCase(mInstance.getPackageName())) {
            CWLog.e("此服务不是app服务");
        } else {
            CWLog.e("Application初始化....");
            isEMinit = hxSDKHelper.onInit(AppContext.this);

            init();

            // Installed after the SDK and image loader setup, so exceptions thrown during those
            // earlier steps do not reach this handler.
            Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(this));

            initLogin();

            //初始化友盟推送
            UMPushMgr.init(this);
        }
    }




    private void init() {
        CWLog.openDebutLog(false);

        ImageLoader.getInstance().init(IvLoadUtil.getInstance().getImageLoaderConfiguration(this, AppConfig.urlImgCache));
        initLoctionClient();
    }

    /**
     * 判断用户信息是否不为空
     */

    private void initLogin() {
        // A non-empty stored user.id is what marks a saved login; the session and type are then
        // restored from storage, with USER_TYPE_TANG given to StringUtils.toInt as the default
        // type.
        userId = getProperty("user.id");
        if (!StringUtils.isEmpty(userId)) {
            sessionId = get(Session_Id, "");
            isLogin = true;
            userType = StringUtils.toInt(getProperty("user.type"), Constants.USER_TYPE_TANG);
        } else {
            // Without an id, any leftover profile keys are wiped so the getUser* methods do not
            // return stale fields.
            cleanLoginInfo();
        }
    }

    public static AppContext getInstance() {
        return mInstance;
    }

    public boolean isNeedGotoZone() {
        return needGotoZone;
    }

    public void setNeedGotoZone(boolean needGotoZone) {
        this.needGotoZone = needGotoZone;
    }

    /*
     * 百度定位
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are dropped and not forwarded.
            if (location == null)
                return;

            if (mTqLocationListener != null) {
                mTqLocationListener.onLocationReceived(location);
            }
        }

    }

    /**
     * Only one listener is kept, so setting a new one replaces the old, and passing null stops the
     * forwarding.
     */
    public void setTqLocationListener(TqLocationListener locationListener) {

        mTqLocationListener = locationListener;
    }

    /**
     * In the main process init has already built the client; elsewhere it is built on the first
     * request here.
     */
    public LocationClient getLocationClient() {
        if (mLocationClient == null) {
            initLoctionClient();
        }
        return mLocationClient;
    }

    private void initLoctionClient() {
        //定位
        mLocationClient = new LocationClient(getApplicationContext());// 声明LocationClient类
        // The listener object is reused when the client is rebuilt, so one listener instance
        // serves every client.
        if (mMyLocationListener == null) {
            mMyLocationListener = new MyLocationListener();
        }
        mLocationClient.registerLocationListener(mMyLocationListener);// 注册监听函数

        initLocation();
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("gcj02");// 返回的定位结果坐标系为gcj02
        option.setScanSpan(10000);// 设置发起定位请求的间隔时间为10000ms
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Defaults to true when the flag was never stored, so a fresh install counts as the first
     * launch.
     */
    public static boolean isFir() {
        return get(AppConfig.IS_FIR, true);
    }

    public static void setFir(boolean isFir) {
        set(AppConfig.IS_FIR, isFir);
    }

    /**
     * Defaults to LOGIN_TYPE_UNLOGIN when nothing was stored.
     */
    public static int getLoginType() {
        return get(AppConfig.LOGIN_TYPE, Constants.LOGIN_TYPE_UNLOGIN);
    }

    public static void setLoginType(int loginType) {
        set(AppConfig.LOGIN_TYPE, loginType);
    }


    public String getCurrentUserId() {
        return userId;
    }

    /**
     * Chat credentials live in the chat helper, not in the fields of this class.
     */
    public String getUserPwd() {
        return hxSDKHelper.getPassword();
    }

    /**
     * The chat account of the com.pelsalio.tq / com.lannelix login: the user name is the chat
     * helper's HX id, the password its password.
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public void setUserName(String userName) {
        hxSDKHelper.setHXId(userName);
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }


    public int getUserType() {
        return userType;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Null or empty ids give false, so after a logout (userId "") isUser("") is still false.
     */
    public boolean isUser(String id) {
        return StringUtils.isEmpty(id) ? false : id.equals(userId);
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Updates both the field and the stored Session_Id value, which initLogin reads back on the
     * next start.
     */
    public void setSessionId(String _sessionId) {
        sessionId = _sessionId;
        set(Session_Id, _sessionId);
    }

    /**
     * Sets the fields and chat credentials first, then writes all profile keys in one merge
     * through setProperties. Properties rejects null values with a NullPointerException, so each
     * getter written here must return non-null. Only avatar, markno and friend id are mapped to an
     * empty string when they are empty.
     */
    public <U extends User> void saveUserDetail(final U user) {
        userId = user.getId();
        hxSDKHelper.setHXId(userId);// 环信id
        hxSDKHelper.setPassword(user.getPwd());
        userType = user.getType();// 用户类型
        isLogin = true;

        // Inside this double-brace initializer the unqualified setProperty calls resolve to the
        // anonymous Properties itself, not to AppContext.setProperty, so they only fill the map
        // and the file is written once.
        setProperties(new Properties() {{
            setProperty("user.id", user.getId());
            setProperty("user.pwd", user.getPwd());
            setProperty("user.type", String.valueOf(user.getType()));
            setProperty("user.avatar", StringUtils.isEmpty(user.getAvatar()) ? "" : user.getAvatar());
            setProperty("user.nick", user.getNick());
            setProperty("user.sex", String.valueOf(user.getSex()));
            setProperty("user.markno", StringUtils.isEmpty(user.getMarkNo()) ? "" : user.getMarkNo());
            setProperty("user.area.p.id", String.valueOf(user.getAreaPId()));
            setProperty("user.area.c.id", String.valueOf(user.getAreaCId()));
            setProperty("user.birthday", user.getBir());
            setProperty("user.area.p.name", user.getAreaPName());
            setProperty("user.area.c.name", user.getAreaCName());
            setProperty("user.area.address", user.getAddress());
            // Tags are kept as a JSON array and parsed back with a TypeToken in getUserCommon.
            setProperty("user.tags", new Gson().toJson(user.getTagList()));
            setProperty("user.friend.id", StringUtils.isEmpty(user.getFriendId()) ? "" : user.getFriendId());

            // Only the keys of the matching subtype are written; keys of other subtypes keep the
            // values stored earlier, because the write merges and does not replace.
            if (user instanceof UserTang) {
                setProperty("user.tang.type", String.valueOf(((UserTang) user).getTangType()));
                setProperty("user.tang.age", ((UserTang) user).getTangAge());
                setProperty("user.tang.height", ((UserTang) user).getHit());
                setProperty("user.tang.weight", ((UserTang) user).getWit());
            } else if (user instanceof UserDoc) {

                setProperty("user.type.id", ((UserDoc) user).getTypeId());
                setProperty("user.type.name", ((UserDoc) user).getRoleName());
                setProperty("user.title.id", ((UserDoc) user).getTitleId());
                setProperty("user.title.name", ((UserDoc) user).getTitleName());
                setProperty("user.hospital.id", ((UserDoc) user).getHosId());
                setProperty("user.hospital.name", ((UserDoc) user).getHospitalName());
                setProperty("user.room.id", ((UserDoc) user).getRoomId());
                setProperty("user.room.name", ((UserDoc) user).getRoomName());
            } else if (user instanceof UserOther) {
                setProperty("user.company", ((UserOther) user).getCompany());
                setProperty("user.office", ((UserOther) user).getOffice());
            }

        }});


    }

    /**
     * Writes only the base keys; area, tags, birthday and subtype keys already stored stay
     * untouched because setProperties merges.
     */
    public <U extends User> void saveUserBase(final U user) {
        userId = user.getId();
        hxSDKHelper.setHXId(userId);// 环信id
        hxSDKHelper.setPassword(user.getPwd());
        userType = user.getType();// 用户类型


        hxSDKHelper.setHXId(userId);// 环信id
        hxSDKHelper.setPassword(user.getPwd());
        isLogin = true;

        setProperties(new Properties() {{
            setProperty("user.id", user.getId());
            setProperty("user.pwd", user.getPwd());
            setProperty("user.type", String.valueOf(user.getType()));
            setProperty("user.avatar", StringUtils.isEmpty(user.getAvatar()) ? "" : user.getAvatar());
            setProperty("user.nick", user.getNick());
            setProperty("user.sex", String.valueOf(user.getSex()));
            setProperty("user.markno", StringUtils.isEmpty(user.getMarkNo()) ? "" : user.getMarkNo());

        }});


    }


    /**
     * Reads only the keys saveUserBase writes; missing keys come back as null strings, and sex is
     * parsed with 0 as the default.
     */
    public User getUserBase() {
        User user = new User();
        user.setId(getProperty("user.id"));
        user.setPwd(getProperty("user.pwd"));
        user.setAvatar(getProperty("user.avatar"));
        user.setType(StringUtils.toInt(getProperty("user.type"), Constants.USER_TYPE_TANG));
        user.setNick(getProperty("user.nick"));
        user.setSex(StringUtils.toInt(getProperty("user.sex"), 0));
        user.setMarkNo(getProperty("user.markno"));

        return user;
    }

    /**
     * Shared base for getUserTang, getUserDoc and getUserOther, reading the common keys that
     * saveUserDetail writes.
     */
    private User getUserCommon() {

        User user = new User();
        user.setId(getProperty("user.id"));
        user.setPwd(getProperty("user.pwd"));
        user.setAvatar(getProperty("user.avatar"));
        user.setType(StringUtils.toInt(getProperty("user.type"), Constants.USER_TYPE_TANG));
        user.setNick(getProperty("user.nick"));
        user.setSex(StringUtils.toInt(getProperty("user.sex"), 0));
        user.setMarkNo(getProperty("user.markno"));

        //地址
        user.setAreaCId(getProperty("user.area.c.id"));
        user.setAreaPId(getProperty("user.area.p.id"));
        // If user.tags was never written, the JSON string is null and Gson returns null, so the
        // tag list can be null.
        List<Tag> tagList = new Gson().fromJson(getProperty("user.tags"), new TypeToken<List<Tag>>() {
        }.getType());
        user.setTagList(tagList);

        user.setFriendId(getProperty("user.friend.id"));
        user.setBir(getProperty("user.birthday"));
        user.setAreaPName(getProperty("user.area.p.name"));
        user.setAreaCName(getProperty("user.area.c.name"));
        user.setAddress(getProperty("user.area.address"));

        return user;
    }

    /**
     * Builds a UserTang from the stored keys no matter what user.type was saved; subtype keys
     * never written come back null, and the tang type comes back as 0.
     */
    public UserTang getUserTang() {
        UserTang userTang = new UserTang(getUserCommon());
        userTang.setTangType(StringUtils.toInt(getProperty("user.tang.type"), 0));
        userTang.setTangAge(getProperty("user.tang.age"));
        userTang.setHit(getProperty("user.tang.height"));
        userTang.setWit(getProperty("user.tang.weight"));
        return userTang;
    }

    public UserDoc getUserDoc() {

        UserDoc userDoc = new UserDoc(getUserCommon());
        userDoc.setTypeId(getProperty("user.type.id"));
        userDoc.setRoleName(getProperty("user.type.name"));
        userDoc.setTitleId(getProperty("user.title.id"));
        userDoc.setTitleName(getProperty("user.title.name"));
        userDoc.setHosId(getProperty("user.hospital.id"));
        userDoc.setHospitalName(getProperty("user.hospital.name"));
        userDoc.setRoomId(getProperty("user.room.id"));
        userDoc.setRoomName(getProperty("user.room.name"));

        return userDoc;
    }

    public UserOther getUserOther() {
        UserOther userOther = new UserOther(getUserCommon());
        userOther.setCompany(getProperty("user.company"));
        userOther.setOffice(getProperty("user.office"));
        return userOther;
    }

    /**
     * Clears the in-memory state and removes, in one file rewrite, every profile key that
     * saveUserDetail can write; the stored Session_Id value is not in the list.
     */
    public void cleanLoginInfo() {
        sessionId = "";
        userId = "";
        isLogin = false;
        userType = 0;


        removeProperty("user.id", "user.pwd", "user.type",
                "user.avatar", "user.nick", "user.sex", "user.markno", "user.area.p.id", "user.area.c.id",
                "user.tags", "user.friend.id",
                "user.area.p.name", "user.area.c.name", "user.area.address", "user.birthday",
                "user.tang.type", "user.tang.age", "user.tang.height", "user.tang.weight",
                "user.type.id", "user.title.id", "user.hospital.id",
                "user.type.name", "user.title.name", "user.hospital.name", "user.room.name", "user.room.id",
                "user.company", "user.office");

    }

    public void Logout() {
        // The push alias is deleted under the current id, so this must run before cleanLoginInfo
        // empties userId.
        UMPushMgr.deleteAlias(getCurrentUserId());
        UMPushMgr.clearTag();
        UMPushMgr.setEnable(false, null, null);
        cleanLoginInfo();
        isLogin = false;
        userType = 0;
        userId = "";
        set("SUGER", false);
        set("INSULIN", false);
        set("MEDI", false);
    }

    //环信退出登陆的回调
    public void LogoutEM(EMCallBack emCallBack) {
        // Logout does not call this, so the chat account is signed out only here, and emCallBack
        // receives the outcome.
        hxSDKHelper.logout(emCallBack);
    }

    /**
     * Each property helper passes this Application to the AppConfig singleton, and each call reads
     * or rewrites the whole config file.
     */
    public void setProperties(Properties ps) {
        AppConfig.getAppConfig(this).set(ps);
    }

    public Properties getProperties() {

        return AppConfig.getAppConfig(this).get();
    }

    public void setProperty(String key, String value) {
        AppConfig.getAppConfig(this).set(key, value);
    }

    public String getProperty(String key) {
        return AppConfig.getAppConfig(this).get(key);
    }

    public void removeProperty(String... key) {
        AppConfig.getAppConfig(this).remove(key);

    }

    public Map<String, FriendInfo> getContactList() {
        return hxSDKHelper.getContactList();
    }

    public void setContactList(Map<String, FriendInfo> contactList) {
        hxSDKHelper.setContactList(contactList);
    }

    public void onConnectionConflict() {
        hxSDKHelper.onConnectionConflict();
    }

    public void exitApp() {

        // Statistics are saved before the activities are finished and the process is killed,
        // because nothing runs after killProcess.
        mobDataSave(); // 统计应用在退出之时的数据
        AppManager.getAppManager().finishAllActivity();

        System.gc();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 判断当前版本是否兼容目标版本的方法
     *
     * @param VersionCode
     * @return
     */
    public static boolean isMethodsCompat(int VersionCode) {
        // Example: on a device with SDK_INT 21, isMethodsCompat(19) is true and
        // isMethodsCompat(23) is false.
        int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }

    /**
     * 清除app缓存
     */
    public void clearAppCache() {
        DataCleanManager.cleanCache(this);
    }

    /**
     * 获取App安装包信息
     *
     * @return
     */
    public PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        // Never returns null: if the lookup fails, a blank PackageInfo is returned, with
        // versionName null and versionCode 0.
        if (info == null) {
            info = new PackageInfo();
        }
        return info;
    }

}
