package com.lannelix.android.common.network.api;

import java.io.File;
import java.util.Map;

/**
 * A request that carries string fields and file fields in two separate maps for one POST.
 */
public interface MultiPartRequest {
	/**
	 * 
	 * @return 返回post 请求 获取的 stringParams
	 */
	public Map<String, String> getStringUploads();
	
	/**
	 * 
	 * @return 返回post 请求 获取的 fileParams
	 */
	public Map<String, File> getFileUploads(); 
	
	/**
	 * 添加一个字符串到post 请求的参数stringParams中
	 * @param key 要放入的字符串的键
	 * @param value 要放入的字符串的值
	 */
	public void addStringUpload(String key, String value);
	
	/**
	 * 添加一个文件到post 请求的参数fileParams中
	 * @param key 要放入的文件的键
	 * @param file 要放入的文件的值
	 */
	public void addFileUpload(String key, File file);
	
}
