package com.telvetia.mt.model;

import java.util.List;

/**
 * The file server's answer to an upload: the uploaded files, each reachable at baseUrl + filePath.
 */
public class BaseResponse {
    public String baseUrl;
    public List<FileItem> files;

    public static class FileItem {
        public int fileId;
        public String fileName;
        public String filePath;
        public long fileSize;
        public int fileType;
        public String fileCode;
    }
}
