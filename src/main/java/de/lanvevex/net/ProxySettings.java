/*
 * Holds the user's HTTP proxy choices and, through set, publishes them as the http.proxyHost,
 * http.proxyPort, http.proxyUser and http.proxyPassword system properties plus the default
 * Authenticator. The fields start empty or off. Only set changes global state, so the setters have
 * no effect until it is called.
 */
package de.lanvevex.net;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * The HTTP proxy that connections to the internet go through. set() applies the settings to the
 * whole program through the http.proxy* system properties.
 */
public class ProxySettings {

	private boolean useProxy = false;

	private String proxyHost = "";

	private String proxyPort = "";

	private String proxyLoginUser = "";

	private String proxyLoginPassword = "";

	public boolean isUseProxy() {
		return useProxy;
	}

	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyLoginUser() {
		return proxyLoginUser;
	}

	public String getProxyLoginPassword() {
		return proxyLoginPassword;
	}

	public void setProxyLogin(String user, String password) {
		this.proxyLoginUser = user;
		this.proxyLoginPassword = password;
	}

	/** Applies the settings: sets or clears the proxy of every later connection. */
	public void set() {
		// A proxy needs both the switch and a host. An empty port becomes "80".
		if (useProxy && proxyHost.length() > 0) {
			System.setProperty("http.proxyHost", proxyHost);
			System.setProperty("http.proxyPort", proxyPort.length() > 0 ? proxyPort : "80");
		} else {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// Login applies only with the proxy on and a non-empty user name.
		final boolean login = useProxy && proxyLoginUser.length() > 0;
		if (login) {
			System.setProperty("http.proxyUser", proxyLoginUser);
			System.setProperty("http.proxyPassword", proxyLoginPassword);
		} else {
			System.clearProperty("http.proxyUser");
			System.clearProperty("http.proxyPassword");
		}
		// The authenticator answers proxy challenges only and returns null for server challenges.
		// Passing null removes any earlier default.
		Authenticator.setDefault(!login ? null : new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return getRequestorType() == RequestorType.PROXY
						? new PasswordAuthentication(proxyLoginUser, proxyLoginPassword.toCharArray())
						: null;
			}
		});
	}
}
