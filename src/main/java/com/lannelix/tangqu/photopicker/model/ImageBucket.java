/*
 * Plain holder for one album: its name, image count, images and selection flag.
 */
package com.lannelix.tangqu.photopicker.model;

import java.util.List;

/**
 * 
 * 类描述：图片Bucket对象，用于展示相册初始界面
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public boolean selected = false;
	public List<ImageItem> imageList;
}
