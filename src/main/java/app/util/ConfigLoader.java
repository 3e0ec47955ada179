package app.util;

import android.content.Context;

import com.telvetia.mt.util.Logger;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * TAS 접속에 쓰는 프로토콜 설정(XML)과 인증서 파일을 읽는다. 파일이 없으면 null을 반환한다.
 */
public class ConfigLoader {

    private static final String TAG = "ConfigLoader";

    private ConfigLoader() {
    }

    /**
     * App assets의 프로토콜 설정 파일을 읽는다.
     */
    public static XMLConfiguration loadAssetConfiguration(Context context, String fileName) {
        InputStream in = openAssetCertificate(context, fileName);
        if (in == null) {
            return null;
        }
        return load(in);
    }

    /**
     * App assets의 인증서 파일을 연다.
     */
    public static InputStream openAssetCertificate(Context context, String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            Logger.error(TAG, "asset not found : " + fileName);
            return null;
        }
    }

    /**
     * 파일 시스템의 프로토콜 설정 파일을 읽는다.
     */
    public static XMLConfiguration loadConfiguration(String fileName) {
        InputStream in = openCertificate(fileName);
        if (in == null) {
            return null;
        }
        return load(in);
    }

    /**
     * 파일 시스템의 인증서 파일을 연다.
     */
    public static InputStream openCertificate(String fileName) {
        try {
            return new FileInputStream(fileName);
        } catch (IOException e) {
            Logger.error(TAG, "file not found : " + fileName);
            return null;
        }
    }

    private static XMLConfiguration load(InputStream in) {
        XMLConfiguration configuration = new XMLConfiguration();
        try {
            configuration.load(in);
            return configuration;
        } catch (ConfigurationException e) {
            Logger.error(TAG, "configuration load failure : " + e.getMessage());
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
