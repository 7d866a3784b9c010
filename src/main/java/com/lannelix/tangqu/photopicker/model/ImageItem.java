package com.lannelix.tangqu.photopicker.model;

import java.io.Serializable;

/**
 * 
 * 类描述：图片对象
 * 
 */
public class ImageItem implements Serializable {
	/**
	 * A fixed id keeps serialized items readable after compatible field changes.
	 */
	private static final long serialVersionUID = -7188270558443739436L;
	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public boolean isSelected = false;
	public boolean isFromLocal = true;// 是否来自本地
}
