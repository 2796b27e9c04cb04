/*
 * Builds an Apache HttpClient that always knows the plain http scheme and knows https only on
 * request; each call creates its own registry, connection pool and client, so two calls share
 * nothing.
 */
package com.cyvotec.framework.net;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/** Builds the DefaultHttpClient for "http://" or "https://" (the JVM's default trust store). */
@SuppressWarnings("deprecation")
public class NASSLFactory {

	public static HttpClient getHttpClient(String httpType) {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		if ("https://".equals(httpType))
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return new DefaultHttpClient(new PoolingClientConnectionManager(registry));
	}
}
