package com.telvetia.mt.utils;

import com.telvetia.mt.config.ServerConfig;

/**
 * Full addresses of files kept on the file server.
 */
public class FileUrlUtil {

    /**
     * A path on the file server as a full address; a full address is returned as it is.
     */
    public static String getFileUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return ServerConfig.getFileUrl() + (path.startsWith("/") ? "" : "/") + path;
    }
}
