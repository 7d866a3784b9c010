/*
 * Gathers the app's shared codes: intent extra and preference keys, image and page limits, action
 * strings, and numbered codes for health readings, sports, status types, deletions, pickers and
 * reports. The codes are plain values. Nothing checks that a value belongs to its group, and
 * several groups reuse the same numbers, so a code has meaning only together with the group it was
 * taken from.
 */
package com.lannelix.tangqu.constant;

public class Constants {
    public static final float INVALID_USER_FLOAT = 0;

    public static final int INVALID_USER_INT = 0;

    public static final String INVALID_USER_STRING = "";

    public static final int FLAG_HOME_COMMENT = 0;

    public static final int FLAG_HOME_REPLY = 1;

    public static final int FLAG_CROSS_COMMENT = 2;

    public static final int FLAG_CROSS_REPLY = 3;

    /**
     * Index 0 is blank so that the codes SPORTS_TYPE_RIDING through SPORTS_TYPE_OTHER (1 to 9)
     * index their labels directly. For example, sports[4] is 乒乓球 and sports[9] is 其他. The nine
     * labels plus the blank give the array a length of 10.
     */
    public static final String[] sports = {"", "骑行", "游泳", "健身操", "乒乓球", "羽毛球",
            "轮滑", "瑜伽", "跳舞", "其他"};

    public static final String APPLICATION_NAME = "myApp";

    public static final String APPLICATION_NAME_MEDICINE = "myAppMedicine";

    public static final String TAG_MAIN_NEED_REFRESH = "_main_need_refresh_";

    public static final String EXTRA_BUCKET_NAME = "buck_name";

    public static final String EXTRA_IMAGE_LIST = "image_list";

    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";

    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";

    public static final String PREF_TEMP_IMAGES = "pref_temp_images";

    public static final String PREF_TEMP_IMAGES_MEDICINE = "pref_temp_images_medicine";

    public static final int MAX_IMAGE_SIZE = 9;

    public static final int MAX_IMAGE_SIZE_MEDICINE = 1;

    public static final int MAX_MEDICINE_COUNT_CHOOSE = 1;

    public static final int PAGE_SIZE = 10;

    // 血糖-0偏低 1正常 2偏高
    public static final int FLAG_SUGAR_LOW = 0;
    /**
     * With FLAG_SUGAR_LOW above, the sugar grades run 0 to 2 on the same low, normal, high scale
     * as the pressure and BMI groups. A flag of 2 therefore reads as high for any of those three,
     * and only the chosen indicator says which reading it grades.
     */
    public static final int FLAG_SUGAR_NORMAL = 1;
    public static final int FLAG_SUGAR_UP = 2;

    // 血压-0偏低 1正常 2偏高
    public static final int FLAG_PRESS_LOW = 0;
    public static final int FLAG_PRESS_NORMAL = 1;
    public static final int FLAG_PRESS_UP = 2;

    // 糖化血红蛋白-0良好 1正常 2偏差
    public static final int FLAG_GHB_NICE = 0;
    /**
     * Unlike the sugar, pressure and BMI groups, 0 here is the best grade (良好) rather than low.
     * The same number therefore means opposite things across these groups.
     */
    public static final int FLAG_GHB_NORMAL = 1;
    public static final int FLAG_GHB_BAD = 2;

    // 体质指数-0偏低 1正常 2偏高
    public static final int FLAG_BMI_LOW = 0;
    /**
     * StatusDataBMI.getBmiFlag picks from this group. A BMI below 18.5 gives LOW (0), below 24
     * gives NORMAL (1), and anything else gives UP (2).
     */
    public static final int FLAG_BMI_NORMAL = 1;
    public static final int FLAG_BMI_UP = 2;

    public static final String COMMENT_COLLAPSE = "comment.collapse";// 展开或关闭回复列表

    public static final String GO_HOME_ACTION = "go.home.action";// 跳转到首页

    public static final String HIDE_MAIN_TAB_BOTTOM = "hide.maintab.bottom";// 隐藏首页底部tab

    public static final String INPUT_COLLAPSE = "input.collapse";

    public static final String INPUT_EXPANSIOIN = "input.expansion";

    public static final int TYPE_KNOWLEDGE = 1;

    public static final int TYPE_QUESTION = 2;

    // 体征类型- 0血糖 1血压 2体质指数
    public static final int SUGAR_TYPE_SUGAR = 0;
    public static final int SUGAR_TYPE_PRESSED = 1;
    public static final int SUGAR_TYPE_BMI = 2;

    /**
     * SUGAR_TYPE_EMPTY and SUGAR_TYPE_EMPTY_NO reuse 0 and 1, the same numbers as SUGAR_TYPE_SUGAR
     * and SUGAR_TYPE_PRESSED. A stored value alone cannot tell the two pairs apart.
     */
    public static final int SUGAR_TYPE_EMPTY = 0;

    public static final int SUGAR_TYPE_EMPTY_NO = 1;

    // 血糖值变高或者变低的可能性
    public static final int SUGAR_REASON_TYPE_BAD = 1;
    /**
     * With SUGAR_REASON_TYPE_BAD above, the reason codes run 1 to 6, so 0 is not a reason in this
     * group.
     */
    public static final int SUGAR_REASON_TYPE_DRINK = 2;
    public static final int SUGAR_REASON_TYPE_TIRED = 3;
    public static final int SUGAR_REASON_TYPE_PILL = 4;
    public static final int SUGAR_REASON_TYPE_ILL = 5;
    public static final int SUGAR_REASON_TYPE_MENSTURAL = 6;

    public static final int STATE_ADD = 0;
    public static final int STATE_MODIFY = 1;

    // 检查时间-1空腹 2早餐后 3午餐前 4午餐后 5晚餐前 6晚餐后 7睡前 8夜间
    public static final int SUGAR_TIME_TYPE_EMPTY = 1;
    /**
     * With SUGAR_TIME_TYPE_EMPTY above, the time codes run 1 (空腹) to 8 (夜间). Unlike the status and
     * picker groups, there is no 0.
     */
    public static final int SUGAR_TIME_TYPE_MORNING_AFTER = 2;
    public static final int SUGAR_TIME_TYPE_NOON_BEFORE = 3;
    public static final int SUGAR_TIME_TYPE_NOON_AFTER = 4;
    public static final int SUGAR_TIME_TYPE_EVENING_BEFORE = 5;
    public static final int SUGAR_TIME_TYPE_EVENING_AFTER = 6;
    public static final int SUGAR_TIME_TYPE_SLEEP_BEFORE = 7;
    public static final int SUGAR_TIME_TYPE_NIGHT = 8;

    // 用药类型-1口服 2胰岛素
    public static final int MEDICINE_TYPE_ORAL = 1;
    public static final int MEDICINE_TYPE_INSULIN = 2;

    // 活动类型 1骑行 2游泳 3健身 4乒乓球 5羽毛球 6轮滑 7瑜伽 8跳舞 9其他
    public static final int SPORTS_TYPE_RIDING = 1;
    /**
     * With SPORTS_TYPE_RIDING above, codes 1 to 9 index the sports array directly. For example,
     * sports[SPORTS_TYPE_YOGA] is sports[7], which is 瑜伽.
     */
    public static final int SPORTS_TYPE_SWIMMING = 2;
    public static final int SPORTS_TYPE_FITNESS = 3;
    public static final int SPORTS_TYPE_PINGPANG = 4;
    public static final int SPORTS_TYPE_BADMATION = 5;
    public static final int SPORTS_TYPE_SKATING = 6;
    public static final int SPORTS_TYPE_YOGA = 7;
    public static final int SPORTS_TYPE_DANCING = 8;
    public static final int SPORTS_TYPE_OTHER = 9;
    public static final int SPORTS_MAX_COUNT = 3;

    //0照片 1用药 2血糖 3运动 4体质指数 5血压 6服务 7糖化 8病历 9类型数量
    public static final int STATUS_TYPE_PHOTO = 0;
    public static final int STATUS_TYPE_MEDICINE = 1;
    public static final int STATUS_TYPE_SUGAR = 2;
    public static final int STATUS_TYPE_SPORTS = 3;
    public static final int STATUS_TYPE_BMI = 4;
    public static final int STATUS_TYPE_PRESSED = 5;
    public static final int STATUS_TYPE_SERVICE = 6;
    public static final int STATUS_TYPE_GHB = 7;
    public static final int STATUS_TYPE_CASE = 8;
    /**
     * Equals the number of status types 0 to 8 above, so an array of this length holds one slot
     * per type. StatusDataBMI returns 4 and StatusDataCase returns 8 as their types.
     */
    public static final int STATUS_TYPE_COUNT = 9;

    //删除类型 1动态 2提问 3动态回复 4提问回复 5动态收藏 6提问收藏
    public static final int DELETE_TYPE_POST = 1;
    public static final int DELETE_TYPE_CONMULTATION = 2;
    public static final int DELETE_TYPE_POST_REPLY = 3;
    public static final int DELETE_TYPE_CONSULTATION_REPLY = 4;
    public static final int DELETE_TYPE_POST_COLLECT = 5;
    public static final int DELETE_TYPE_CONSULTATION_COLLECT = 6;

    // 选择图片的类型-0饮食 1照片 2口服药 3胰岛素 4血糖
    public static final int CHOOSE_PHOTO_TYPE_EAT = 0;
    public static final int CHOOSE_PHOTO_TYPE_PHOTO = 1;
    public static final int CHOOSE_PHOTO_TYPE_PILLS = 2;
    public static final int CHOOSE_PHOTO_TYPE_INSULIN = 3;
    public static final int CHOOSE_PHOTO_TYPE_SUGER = 4;

    //选择列表的类型0地区 1科室 2职务 3诊断
    public static final int CHOOSE_LIST_TYPE_AREA = 0;
    public static final int CHOOSE_LIST_TYPE_DEPARTMENT = 1;
    public static final int CHOOSE_LIST_TYPE_PROFESSION = 2;
    public static final int CHOOSE_LIST_TYPE_DIAGNOSIS = 3;

    //动态详情的所在位置 0主页 1动态好友圈 2动态详情页 3其他
    public static final int STATUS_USE_IN_MAIN = 0;
    public static final int STATUS_USE_IN_FRIEND = 1;
    public static final int STATUS_USE_IN_STATUS_DETAIL = 2;
    public static final int STATUS_USE_IN_OTHER = 3;

    /**
     * The report reason codes run 1 to 5 and then jump to 99 for the last one. They cannot be used
     * as contiguous array indices.
     */
    public static final int JU_BAO_SEX = 1; // 色情
    public static final int JU_BAO_YAO_YAN = 2; // 妖言惑众
    public static final int JU_BAO_YING_XIAO = 3; // 营销广告
    public static final int JU_BAO_SHARE = 4; // 分享广告
    public static final int JU_BAO_ZU_ZHOU = 5; // 诅咒谩骂
    public static final int JU_BAO_INTRO = 99; // 其他
}
