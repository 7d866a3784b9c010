package com.pelsalio.tangqu.model;

import java.util.List;

/** 照片文件夹 */
public class ImageBucket {
    /** 总数 */
    public int count = 0;
    /** 文件夹项目 */
    public String bucketName;
    /** 是否是选中状态 */
    public boolean selected = false;
    /** 文件夹图片列表 */
    public List<ImageItem> imageList;
}
