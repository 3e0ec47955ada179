/*
 * Stand-in for the TAS client SDK's TLS settings: protocol ("TLS"), trust manager algorithm ("X509"),
 * key store password, the key store (mas.bks, BouncyCastle's BKS format) holding the server's
 * certificate, its type, and whether the server's name is checked.
 */
package com.btb.meap.mas.tas.client;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

public class SslConfig {
	private final String protocol;
	private final String algorithm;
	private final String password;
	private final InputStream keyStore;
	private final String keyStoreType;
	private final boolean verifyServer;
	private boolean enabled = true;
	private boolean clientMode = true;
	private SSLContext context;

	public SslConfig(String protocol, String algorithm, String password, InputStream keyStore, String keyStoreType) {
		this(protocol, algorithm, password, keyStore, keyStoreType, false);
	}

	public SslConfig(String protocol, String algorithm, String password, InputStream keyStore, String keyStoreType, boolean verifyServer) {
		this.protocol = protocol;
		this.algorithm = algorithm;
		this.password = password;
		this.keyStore = keyStore;
		this.keyStoreType = keyStoreType;
		this.verifyServer = verifyServer;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setClientMode(boolean clientMode) {
		this.clientMode = clientMode;
	}

	/** Reads the key store on first use and makes the engine for one connection to host:port. */
	synchronized SSLEngine createEngine(String host, int port) throws Exception {
		if (context == null) {
			context = createContext();
		}
		SSLEngine engine = context.createSSLEngine(host, port);
		engine.setUseClientMode(clientMode);
		if (verifyServer) {
			SSLParameters parameters = engine.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			engine.setSSLParameters(parameters);
		}
		return engine;
	}

	private SSLContext createContext() throws Exception {
		KeyStore store = "BKS".equalsIgnoreCase(keyStoreType)
				? KeyStore.getInstance(keyStoreType, new BouncyCastleProvider())
				: KeyStore.getInstance(keyStoreType);
		store.load(keyStore, password == null ? null : password.toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(algorithm);
		trust.init(store);
		SSLContext context = SSLContext.getInstance(protocol);
		context.init(null, trust.getTrustManagers(), null);
		return context;
	}
}
