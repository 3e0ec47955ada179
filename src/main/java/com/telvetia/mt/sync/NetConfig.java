package com.telvetia.mt.sync;

/**
 * Only compile-time constants. The cache expiry is 1000*60*60 = 3,600,000 ms, and the connect and
 * read timeouts are 15,000 ms each.
 */
public class NetConfig {

    //프로토콜 파일

    public static class ProtocolFile {
        public static final String fileName = "tds-protocol.xml";
    }

    //TIMEOUT 설정
    public static class TimeoutConfig {
        //캐시 만료 시간(ms)
        public static final int cacheExpiryMs = 1000 * 60 * 60;  // 1시간
        //Connection Timeout(ms)
        public static final int connectTimeoutMs = 1000 * 15;  // 15초
        //Socket Read Timeout(ms)
        public static final int readTimeoutMs = 1000 * 15;

    }

    /**
     * [SSL] 설정
     **/
    public static class SslConfig {
        //SSL 인증서 사용 여부
        public static final boolean sslEnabled = true;
        /**
         * These static final primitives and Strings are copied into other classes when they
         * compile, so changing one means rebuilding every class that uses it.
         */
        public static final boolean trustAllCerts = false;
        //SSL프로토콜 : TLS
        public static final String 	protocol = "TLS";
        //SSL Cert Type : X509 기본값임
        public static final String 	certType = "X509";
        //SSL KeyStore 타입 : BKS : SSL설정 keystore 파일 타입
        public static final String 	keystoreType = "BKS";
        //BKS 비밀번호
        public static final String 	keystorePassword = "CHANGE_ME_KEYSTORE_PASSWORD";
        //SSL KeyStore 파일명
        public static final String 	keystoreFile = "mas.bks";
    }

}
