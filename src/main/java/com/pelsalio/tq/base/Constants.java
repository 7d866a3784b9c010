/*
 * Shared constants: user type codes, a page size, an image count limit, intent extra keys, an
 * action name, a preference key and a relative photo path.
 */
package com.pelsalio.tq.base;

public class Constants {
    public static final String USER = "1";
    public static final int PAGE_SIZE = 10;
    public static final int USER_TANGQU = 0;
    public static final int USER_DOCTOR = 1;
    public static final String ACTION_SEARCH_RESULT_NUM = "ACTION_SEARCH_RESULT_NUM";
    public static final String PREF_TEMP_IMAGES = "pref_temp_images";

    // Extra name for the ImageBucket and ImageItem transfer
    public static final String EXTRA_BUCKET_NAME = "buck_name";
    public static final String EXTRA_IMAGE_LIST = "image_list";
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
    // 可以添加的图片的最大张数
    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
    public static final int MAX_IMAGE_SIZE = 9;
    // 图片保存路径
    public static final String PHOTO_PATH = "PelsaLio/Photos/";
}
