package com.pelsalio.tangqu.model;

import java.io.Serializable;

/** 照片项目 */
public class ImageItem implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = -7188270558443739436L;
    /** 项目ID */
    public String imageId;
    /** 原文件路径 */
    public String sourcePath;
    /** 缩略图路径 */
    public String thumbnailPath;
    /** 是否被选 */
    public boolean isSelected = false;
    /** 是否从本地选择 */
    public boolean isFromLocal = true;
}
