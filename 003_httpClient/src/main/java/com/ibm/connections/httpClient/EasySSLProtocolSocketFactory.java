/*
 * Gives Commons HttpClient TLS sockets from one SSLContext that is built on first use. Its trust
 * manager asks the JVM's default manager first. Only when that manager refuses a server chain does
 * it accept a lone, currently valid certificate signed by its own key. Client chains go to the
 * default manager alone. The socket factory is cached per instance and built under the instance
 * lock, so concurrent first calls build it once.
 */
package com.ibm.connections.httpClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * TLS sockets for servers with self-signed certificates: a server certificate chain is trusted when
 * the JVM's default trust store trusts it, or when it is a single, currently valid certificate that
 * is signed by its own key.
 */
public class EasySSLProtocolSocketFactory implements SecureProtocolSocketFactory {

	/**
	 * Stays null until the first socket is asked for, and stays null after a failed build, so a
	 * later call tries again.
	 */
	private SSLSocketFactory _socketFactory = null;

	private synchronized SSLSocketFactory getSocketFactory() throws IOException {
		if (_socketFactory == null) {
			try {
				// A null KeyStore makes the factory load the JVM's default trust store.
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				X509TrustManager defaultTrustManager = null;
				// The first X509 manager is kept. If there is none, the field stays null: client
				// chains are then refused, and server trust rests on the self-signed check alone.
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						defaultTrustManager = (X509TrustManager) tm;
						break;
					}
				}
				SSLContext context = SSLContext.getInstance("TLS");
				// Null key managers mean no client certificate is offered; a null SecureRandom
				// selects the default source.
				context.init(null, new TrustManager[] { new SelfSignedTrustManager(defaultTrustManager) }, null);
				_socketFactory = context.getSocketFactory();
			}
			catch (GeneralSecurityException e) {
				// Wrapped because the createSocket methods may only throw IOException.
				throw new IOException("Cannot set up TLS accepting self-signed certificates: " + e, e);
			}
		}
		return _socketFactory;
	}

	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		return getSocketFactory().createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
			throws IOException, UnknownHostException {
		return getSocketFactory().createSocket(host, port, localAddress, localPort);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
		if (params == null)
			throw new IllegalArgumentException("Parameters may not be null");
		int timeout = params.getConnectionTimeout();
		// Zero means no connect timeout, so the plain connecting call is used.
		if (timeout == 0)
			return createSocket(host, port, localAddress, localPort);
		// An unconnected socket lets connect apply the timeout; binding first applies the
		// requested local address and port.
		Socket socket = getSocketFactory().createSocket();
		socket.bind(new InetSocketAddress(localAddress, localPort));
		try {
			socket.connect(new InetSocketAddress(host, port), timeout);
		}
		catch (SocketTimeoutException e) {
			// Closing releases the bound local port before the timeout is reported as HttpClient's
			// own exception type.
			socket.close();
			throw new ConnectTimeoutException("Connect to " + host + ":" + port + " timed out after " + timeout + " ms");
		}
		return socket;
	}

	/**
	 * Layers TLS over an already connected socket, for example a proxy tunnel; with autoClose set,
	 * closing the TLS socket also closes the underlying one.
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		return getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	// all instances make the same sockets, so connections pooled per protocol can be shared
	public boolean equals(Object obj) {
		// getClass is compared exactly, so a subclass instance never equals an instance of this
		// class.
		return obj != null && obj.getClass() == getClass();
	}

	public int hashCode() {
		return getClass().hashCode();
	}

	private static class SelfSignedTrustManager implements X509TrustManager {

		/**
		 * Null when the JVM offered no X509 manager.
		 */
		private final X509TrustManager _defaultTrustManager;

		SelfSignedTrustManager(X509TrustManager defaultTrustManager) {
			_defaultTrustManager = defaultTrustManager;
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (_defaultTrustManager == null)
				throw new CertificateException("No default trust manager");
			_defaultTrustManager.checkClientTrusted(chain, authType);
		}

		/**
		 * Example: a default-refused chain with one certificate, whose subject and issuer are the
		 * same name, that is within its dates and verifies with its own key is accepted. A chain
		 * of two certificates is refused with the default manager's exception.
		 */
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			CertificateException refused;
			try {
				if (_defaultTrustManager == null)
					throw new CertificateException("No default trust manager");
				_defaultTrustManager.checkServerTrusted(chain, authType);
				return;
			}
			catch (CertificateException e) {
				refused = e;
			}
			// Only single-certificate chains get the second check; for any other chain the default
			// manager's refusal stands.
			if (chain == null || chain.length != 1)
				throw refused;
			X509Certificate certificate = chain[0];
			// Equal subject and issuer is only a precheck; the signature check below proves that
			// the certificate signed itself.
			if (!certificate.getSubjectX500Principal().equals(certificate.getIssuerX500Principal()))
				throw refused;
			// An expired or not-yet-valid certificate throws its own CertificateException here,
			// not the earlier refusal.
			certificate.checkValidity();
			try {
				certificate.verify(certificate.getPublicKey());
			}
			catch (GeneralSecurityException e) {
				// A bad signature rethrows the default manager's refusal, so the caller sees why
				// normal trust failed.
				throw refused;
			}
		}

		public X509Certificate[] getAcceptedIssuers() {
			// Without a default manager, no issuers are advertised for client certificates.
			return _defaultTrustManager == null ? new X509Certificate[0] : _defaultTrustManager.getAcceptedIssuers();
		}
	}
}
