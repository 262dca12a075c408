package com.ibm.connections.httpClient;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Externalised messages: looks a key up in a resource bundle found through the owner's class loader
 * and fills in its arguments ({0}, {1}, ...) with MessageFormat. Built in static initialisers, so it
 * never throws: a missing bundle or key yields the key itself.
 */
public class ResourceBundleHelper {

	private static final String BUNDLE_NAME = "com.ibm.connections.httpClient.messages";
	private static Log LOGGER = LogFactory.getLog(ResourceBundleHelper.class);

	private ResourceBundle _bundle = null;

	public ResourceBundleHelper(Class<?> owner) {
		this(owner, BUNDLE_NAME);
	}

	protected ResourceBundleHelper(Class<?> owner, String bundleName) {
		try {
			// A null owner, or one whose loader is null, falls back to this class's loader.
			ClassLoader loader = owner == null ? null : owner.getClassLoader();
			_bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(),
					loader != null ? loader : ResourceBundleHelper.class.getClassLoader());
		}
		catch (MissingResourceException e) {
			// _bundle stays null, so getString returns keys.
			LOGGER.warn("Message bundle " + bundleName + " not found, messages show their keys");
		}
	}

	public String getString(String key, Object... args) {
		if (_bundle == null || key == null)
			return key;
		try {
			String message = _bundle.getString(key);
			// Without arguments the text is returned as stored, so MessageFormat quoting such as
			// '' is not applied.
			return args == null || args.length == 0 ? message : MessageFormat.format(message, args);
		}
		catch (RuntimeException e) {
			// a missing key or a broken pattern
			return key;
		}
	}
}
