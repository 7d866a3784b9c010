package com.lannelix.tangqu.photopicker.model;

import java.io.Serializable;

/**
 * 
 * 类描述：图片对象
 * 
 * The fields (imageId, thumbnailPath, sourcePath, isSelected, isFromLocal) are those of the main
 * program's ImageItem, so a picture picked here is also one of those.
 */
public class ImageItem extends com.pelsalio.tangqu.model.ImageItem implements Serializable {
	/**
	 * A fixed id keeps serialized items readable after compatible field changes.
	 */
	private static final long serialVersionUID = -7188270558443739436L;
}
