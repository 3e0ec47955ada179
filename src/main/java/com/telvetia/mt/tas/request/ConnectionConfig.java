/*
 * Holds the settings one connection needs, filled through chained setters that each return the
 * same object. RequestQueue.loadConfig adds the parts read at run time: the XML configuration
 * found by clientId and the keystore stream opened from keystorePath. TasClientWrapper.connect
 * reads the rest to build its TasClient. A null certificate selects a plain connection, and a set
 * one selects an SSL connection built from CertConfig.
 */
package com.telvetia.mt.tas.request;

import org.apache.commons.configuration.XMLConfiguration;

public class ConnectionConfig {
    /**
     * SSL settings; connect hands protocol, algorithm, password, keystore stream, keystore type
     * and hostnameVerify, in that order, to the SslConfig constructor.
     */
    public static class CertConfig {
        private String keystorePath;
        /**
         * Starts null and is filled by loadConfig; connect fails with "Certification File is NULL"
         * when a certificate is set but this is still null.
         */
        private java.io.InputStream keystoreStream;
        private String keystoreType;
        private String algorithm;
        private String password;
        private String protocol;
        private boolean hostnameVerify;

        public String getKeystorePath() {
            return keystorePath;
        }

        public java.io.InputStream getKeystoreStream() {
            return keystoreStream;
        }

        public String getKeystoreType() {
            return keystoreType;
        }

        public String getAlgorithm() {
            return algorithm;
        }

        public String getPassword() {
            return password;
        }

        public String getProtocol() {
            return protocol;
        }

        public boolean isHostnameVerify() {
            return hostnameVerify;
        }

        public CertConfig setKeystorePath(String keystorePath) {
            this.keystorePath = keystorePath;
            return this;
        }

        public CertConfig setKeystoreStream(java.io.InputStream keystoreStream) {
            this.keystoreStream = keystoreStream;
            return this;
        }

        public CertConfig setKeystoreType(String keystoreType) {
            this.keystoreType = keystoreType;
            return this;
        }

        public CertConfig setHostnameVerify(boolean hostnameVerify) {
            this.hostnameVerify = hostnameVerify;
            return this;
        }

        public CertConfig setAlgorithm(String algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public CertConfig setPassword(String password) {
            this.password = password;
            return this;
        }

        public CertConfig setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }
    }

    private String address;
    private int port;
    /**
     * Null unless setCertificate is called, in which case connect builds the TasClient without an
     * SslConfig and loadConfig opens no keystore.
     */
    private CertConfig certificate = null;
    private int readTimeout;
    /**
     * Passed to the TasClient constructor alongside address and port.
     */
    private int connectTimeout;
    /**
     * Null until loadConfig sets it from clientId; it goes to the TasClient constructor as read.
     */
    private XMLConfiguration xmlConfig = null;
    private String clientId;

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public CertConfig getCertificate() {
        return certificate;
    }

    public XMLConfiguration getXmlConfig() {
        return xmlConfig;
    }

    public String getClientId() {
        return clientId;
    }

    public ConnectionConfig setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public ConnectionConfig setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public ConnectionConfig setAddress(String address) {
        this.address = address;
        return this;
    }

    public ConnectionConfig setPort(int port) {
        this.port = port;
        return this;
    }

    public ConnectionConfig setCertificate(CertConfig certificate) {
        this.certificate = certificate;
        return this;
    }

    public ConnectionConfig setXmlConfig(XMLConfiguration xmlConfig) {
        this.xmlConfig = xmlConfig;
        return this;
    }

    public ConnectionConfig setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }
}
