// Stand-in for the application server's callback handler factory: the handler answers JAAS name and password callbacks with the given user and password.
package com.ibm.wsspi.security.auth.callback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class WSCallbackHandlerFactory {

	private static final WSCallbackHandlerFactory INSTANCE = new WSCallbackHandlerFactory();

	public static WSCallbackHandlerFactory getInstance() {
		return INSTANCE;
	}

	public CallbackHandler getCallbackHandler(final String userId, final String password) {
		return new CallbackHandler() {
			public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
				for (Callback callback : callbacks) {
					if (callback instanceof NameCallback)
						((NameCallback) callback).setName(userId);
					else if (callback instanceof PasswordCallback)
						((PasswordCallback) callback).setPassword(password == null ? null : password.toCharArray());
					else
						throw new UnsupportedCallbackException(callback);
				}
			}
		};
	}
}
