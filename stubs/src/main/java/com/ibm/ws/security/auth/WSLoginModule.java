// Stand-in for the application server's JAAS login module behind the login name WSLogin: checks the user and password
// against its option users ("user=password,...") and puts a single-sign-on token signed with its option key into the Subject.
package com.ibm.ws.security.auth;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import com.ibm.wsspi.security.token.SingleSignonToken;
import com.sun.security.auth.UserPrincipal;

import standin.Ltpa;

public class WSLoginModule implements LoginModule {

	private static final long LIFETIME = 2 * 60 * 60 * 1000L;

	private Subject subject;
	private CallbackHandler handler;
	private Map<String, ?> options;
	private String user;
	private Token token;

	public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options) {
		this.subject = subject;
		this.handler = handler;
		this.options = options;
	}

	public boolean login() throws LoginException {
		NameCallback name = new NameCallback("user: ");
		PasswordCallback password = new PasswordCallback("password: ", false);
		try {
			handler.handle(new Callback[] { name, password });
		} catch (Exception e) {
			throw new LoginException(e.toString());
		}
		String expected = Ltpa.users(String.valueOf(options.get("users"))).get(name.getName());
		if (expected == null || password.getPassword() == null || !expected.equals(new String(password.getPassword())))
			throw new FailedLoginException("wrong user or password");
		user = name.getName();
		long expiration = System.currentTimeMillis() + LIFETIME;
		token = new Token(Ltpa.token(user, expiration, String.valueOf(options.get("key"))), expiration);
		return true;
	}

	public boolean commit() {
		if (token == null)
			return false;
		subject.getPrincipals().add(new UserPrincipal(user));
		subject.getPrivateCredentials().add(token);
		return true;
	}

	public boolean abort() {
		token = null;
		return true;
	}

	public boolean logout() {
		subject.getPrincipals().remove(new UserPrincipal(user));
		subject.getPrivateCredentials().remove(token);
		return true;
	}

	private static class Token implements SingleSignonToken {
		private final byte[] bytes;
		private final long expiration;

		Token(byte[] bytes, long expiration) {
			this.bytes = bytes;
			this.expiration = expiration;
		}

		public byte[] getBytes() {
			return bytes.clone();
		}

		public long getExpiration() {
			return expiration;
		}
	}
}
