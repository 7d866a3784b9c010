/*
 * Contract for an upload request that holds named files and named text fields, each read back as a
 * map keyed by parameter name.
 */
package com.pelsalio.tangqu.net.multi;

import java.io.File;
import java.util.Map;

/**
 * @Description 上传文件的请求封装
 */
public interface MultiPartRequest {
    public Map<String, File> getFileUploads();

    public void addFileUpload(String param, File file);

    public Map<String, String> getStringUploads();

    public void addStringUpload(String param, String content);
}
