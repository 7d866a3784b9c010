/*
 * Gathers the app's shared constants: refresh and broadcast keys, request tag prefixes, feed item
 * type codes, and the integer codes for meals, blood sugar times, choice lists, user types, sex,
 * medicine types, login types, image extras, flags and value types. Each group starts its own
 * numbering, so the same integer means different things in different groups; for example, 1 is
 * LINK, ZONE_DETAIL_PRAISE, MEAL_TYPE_BREAKFAST and USER_TYPE_TANG. A code should only be compared
 * with constants from its own group.
 */
package com.pelsalio.tangqu;

public class Constants {

    public static final class REFRESH {
        public final static String ATTENTION_LIST_MY = "ATTENTION_LIST_MY";
        public final static String ZONE_LIST_MY = "ZONE_LIST_MY";
        public final static String ZONE_LIST_TAB = "ZONE_LIST_TAB";
    }

    public static final class ACTION {
        public static final String EM_CMD = "com.tangqu.em.cmd";
    }

    /**
     * Every tag here ends with an underscore.
     */
    public static final class Tags {
        public static final String SEARCH_FRIEND_LIST = "SEARCH_FRIEND_LIST_";
        public static final String SEARCH_GROUP_LIST = "SEARCH_GROUP_LIST_";

        public static final String POST_LIST = "TAG_POST_LIST_";
        public static final String SEARCH_POST_LIST = "SEARCH_TAG_POST_LIST_";
        public static final String POST_DETAIL = "POST_DETAIL_";
        public static final String POST_DETAIL_COMMENTS = "POST_DETAIL_COMMENTS_";

        public static final String MY_POST_LIST = "TAG_MY_POST_LIST_";
        public static final String MY_COLLECT_POST_LIST = "TAG_MY_COLLECT_POST_LIST_";
        public static final String MY_ATTENTION_LIST = "TAG_MY_ATTENTION_LIST_";

        public static final String COMMUNITY_TAB = "TAG_COMMUNITY_TAB_";

        public static final String MY_ZONE_LIST = "TAG_MY_ZONE_LIST_";
        public static final String MY_DATA_ZONE_LIST = "TAG_MY_DATA_ZONE_LIST_";
        public static final String MY_COLLECT_ZONE_LIST = "TAG_MY_COLLECT_ZONE_LIST_";

        public static final String ZONE_LIST = "TAG_ZONE_LIST_";

        public static final String DETAIL_PRAISE_LIST = "TAG_DETAIL_PRAISE_LIST_";
        public static final String DETAIL_FORWARD_LIST = "TAG_DETAIL_FORWARD_LIST_";
        public static final String DETAIL_COMMENT_LIST = "TAG_DETAIL_COMMENT_LIST_";

    }

    /**
     * These string codes are separate from the int constants INSULIN and SUGAR below, which are
     * different type codes.
     */
    public static final class Zone {
        public static final String INSULIN = "INSULIN";
        public static final String MEDI_ORAL = "MEDI";
        public static final String SUGER = "SUGER";
    }

    /**
     * ZONE_SIZE is 16, the same as the number of distinct type codes that follow, 0 through 15.
     */
    public static final int ZONE_SIZE = 16;
    public static final int LINK = 1;
    public static final int IV_TV = 0;
    public static final int FOOD = 3;
    public static final int SPORT = 4;
    public static final int INSULIN = 5;
    public static final int MED = 6;
    public static final int POST = 7;
    public static final int SUGAR = 2;
    /**
     * Each FORWARD_ code is its base type code plus 8: FORWARD_IV_TV is 0 + 8 = 8, FORWARD_SUGAR
     * is 2 + 8 = 10 and FORWARD_POST is 7 + 8 = 15.
     */
    public static final int FORWARD_IV_TV = 8;
    public static final int FORWARD_LINK = 9;
    public static final int FORWARD_SUGAR = 10;
    public static final int FORWARD_FOOD = 11;
    public static final int FORWARD_SPORT = 12;
    public static final int FORWARD_INSULIN = 13;
    public static final int FORWARD_MED = 14;
    public static final int FORWARD_POST = 15;

    /**
     * Detail tab codes; they reuse the values 1 and 2 and are not part of the type codes above.
     */
    public static final int ZONE_DETAIL_PRAISE = 1;
    public static final int ZONE_DETAIL_TRAN_POST = 2;

    /**
     * Meal codes run from 1 to 4, with no 0.
     */
    public static final int MEAL_TYPE_BREAKFAST = 1;
    public static final int MEAL_TYPE_LUNCH = 2;
    public static final int MEAL_TYPE_DINNER = 3;
    public static final int MEAL_TYPE_SNACK = 4;

    /**
     * 1=餐前;
     * <p/>
     * 2=早餐后;
     * <p/>
     * 3=午餐前; 4=午餐后; 5=晚餐前; 6=晚餐后; 7=睡前; 8=凌晨;
     */
    public static final int SUGAR_TIME_TYPE_EMPTY = 1;
    /**
     * Times of measurement run from 1 to 8 in the order given in the comment above.
     */
    public static final int SUGAR_TIME_TYPE_MORNING_AFTER = 2;
    public static final int SUGAR_TIME_TYPE_NOON_BEFORE = 3;
    public static final int SUGAR_TIME_TYPE_NOON_AFTER = 4;
    public static final int SUGAR_TIME_TYPE_EVENING_BEFORE = 5;
    public static final int SUGAR_TIME_TYPE_EVENING_AFTER = 6;
    public static final int SUGAR_TIME_TYPE_SLEEP_BEFORE = 7;
    public static final int SUGAR_TIME_TYPE_NIGHT = 8;

    /**
     * Choice list kinds run from 0 to 8 with no gaps.
     */
    public static final int CHOOSE_LIST_TYPE_AREA = 0;
    public static final int CHOOSE_LIST_TYPE_DEPARTMENT = 1;
    public static final int CHOOSE_LIST_TYPE_PROFESSION = 2;
    public static final int CHOOSE_LIST_TYPE_DIAGNOSIS = 3;
    public static final int CHOOSE_LIST_TYPE_HOSPITAL = 4;
    public static final int CHOOSE_LIST_TYPE_PERSON = 5;
    public static final int CHOOSE_LIST_COMMUNITY_FORUM = 6;
    public static final int CHOOSE_LIST_MEDICINE = 7;
    public static final int CHOOSE_LIST_TYPE_TANGTYPE = 8;

    /**
     * 用户类型(1=糖友;2=医生;3=其他)
     */
    public static final int USER_TYPE_TANG = 1;
    /**
     * User type, sex and medicine type codes all start at 1.
     */
    public static final int USER_TYPE_DOCTOR = 2;
    public static final int USER_TYPE_OTHER = 3;

    public static final int USER_SEX_MALE = 1;
    public static final int USER_SEX_FEMALE = 2;

    /**
     * 用药提醒类型(1=胰岛素提醒;2=口服药提醒)
     */
    public static final int MEDICINE_TYPE_INSULIN = 1;
    public static final int MEDICINE_TYPE_ORAL = 2;

    /**
     * 登录方式（0=手机号登录;1=QQ登录;3=微信登录） 99=未登录
     */
    public static final int LOGIN_TYPE_PHONE = 0;
    /**
     * Login types are 0, 1 and 3, plus 99 for not logged in; 2 is not used by any of them.
     */
    public static final int LOGIN_TYPE_QQ = 1;
    public static final int LOGIN_TYPE_WEIXIN = 3;
    public static final int LOGIN_TYPE_UNLOGIN = 99;

    /**
     * Intent extra keys for moving between screens in the image picker and viewer.
     */
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
    public static final String EXTRA_IMAGE_LIST = "image_list";
    public static final String EXTRA_BUCKET_NAME = "buck_name";

    /**
     * An upper limit of nine images.
     */
    public static final int MAX_IMAGE_SIZE = 9;
    // 文件路径
    public static final String PHOTO_PATH = "PelsaLio/Photos/";
    /**
     * Key for storing temporary image selections.
     */
    public static final String PREF_TEMP_IMAGES = "pref_temp_images";

    public static final String ACTION_USERINFO_COMPLETE = "maitian.action.userinfo.complete";

    /**
     * Flags are ordered from low to up as 0 to 2.
     */
    public static final int FLAG_LOW = 0;
    public static final int FLAG_NORMAL = 1;
    public static final int FLAG_UP = 2;

    /**
     * Value type codes run from 1 to 4: String, Int, Long, Double.
     */
    public static final int TYPE_String = 1;
    public static final int TYPE_Int = 2;
    public static final int TYPE_Long = 3;
    public static final int TYPE_Double = 4;
}
