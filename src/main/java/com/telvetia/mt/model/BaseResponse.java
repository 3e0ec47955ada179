package com.telvetia.mt.model;

import java.util.List;

/**
 * 파일 서버의 업로드 응답. 올라간 파일마다 서버가 붙인 아이디와 경로를 돌려주고, 파일 주소는 baseUrl(serverUrl) 뒤에 filePath 를 붙인 것이다.
 */
public class BaseResponse {
    public String baseUrl;
    public String serverUrl;
    public List<FileItem> files;

    public static class FileItem {
        public int fileId;
        public String fileName;
        public String filePath;
        public long fileSize;
        public int fileType;
    }
}
