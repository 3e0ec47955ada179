/*
 * Holds the settings that the request queue and client wrapper read: server address and port, read
 * timeout, client id, the XML configuration and optional key store settings. Setters return the
 * object itself so calls can be chained, and nothing is validated here.
 */
package app.tas.request;

import java.io.InputStream;

import org.apache.commons.configuration.XMLConfiguration;

public class TasConfig {

    /**
     * Key store settings for an SSL connection. A TasConfig without a CertificateConfig connects
     * without SSL.
     */
    public static class CertificateConfig {
        /**
         * Filled by loadConfigFiles from keyStoreFile. While it is null, connect fails with
         * "Certification File is NULL" before any client is built.
         */
        private InputStream keyStoreStream;
        private String keyStoreType;
        /**
         * The name the loaders open: from the app's assets on Android, otherwise through
         * ConfigLoader.openCertificate.
         */
        private String keyStoreFile;
        private String algorithm;
        private String password;
        private String protocol;
        /**
         * Passed to SslConfig as its last argument, together with the protocol, algorithm,
         * password, stream and store type.
         */
        private boolean verifyServer;

        public String getKeyStoreFile() {
            return keyStoreFile;
        }

        public InputStream getKeyStoreStream() {
            return keyStoreStream;
        }

        public String getKeyStoreType() {
            return keyStoreType;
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

        public boolean isVerifyServer() {
            return verifyServer;
        }

        public CertificateConfig setKeyStoreFile(String keyStoreFile) {
            this.keyStoreFile = keyStoreFile;
            return this;
        }

        public CertificateConfig setKeyStoreStream(InputStream keyStoreStream) {
            this.keyStoreStream = keyStoreStream;
            return this;
        }

        public CertificateConfig setKeyStoreType(String keyStoreType) {
            this.keyStoreType = keyStoreType;
            return this;
        }

        public CertificateConfig setVerifyServer(boolean verifyServer) {
            this.verifyServer = verifyServer;
            return this;
        }

        public CertificateConfig setAlgorithm(String algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public CertificateConfig setPassword(String password) {
            this.password = password;
            return this;
        }

        public CertificateConfig setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }
    }

    private int idleTimeout;
    /**
     * Passed unchanged to the TasClient constructor for both plain and SSL connections.
     */
    private int readTimeout;
    private String serverAddress;
    private int serverPort;
    /**
     * Replaced by loadConfigFiles, from the configuration chosen by clientId, each time the queue
     * connects anew.
     */
    private XMLConfiguration xmlConfiguration = null;
    /**
     * Null by default, which selects the plain connection.
     */
    private CertificateConfig certificate = null;
    /**
     * The key the loaders use to pick the XML configuration.
     */
    private String clientId;

    public int getIdleTimeout() {
        return idleTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public int getServerPort() {
        return serverPort;
    }

    public CertificateConfig getCertificate() {
        return certificate;
    }

    public XMLConfiguration getXmlConfiguration() {
        return xmlConfiguration;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Values are stored as given; zero or negative numbers are not checked.
     */
    public TasConfig setIdleTimeout(int idleTimeout) {
        this.idleTimeout = idleTimeout;
        return this;
    }

    public TasConfig setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public TasConfig setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
        return this;
    }

    public TasConfig setServerPort(int serverPort) {
        this.serverPort = serverPort;
        return this;
    }

    public TasConfig setCertificate(CertificateConfig certificate) {
        this.certificate = certificate;
        return this;
    }

    public TasConfig setXmlConfiguration(XMLConfiguration xmlConfiguration) {
        this.xmlConfiguration = xmlConfiguration;
        return this;
    }

    public TasConfig setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }
}
