/* Stand-in for the message catalogue: resource bundles registered by message code prefix. */
package com.softwareag.util.messages;

import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public class I18NString {
	private static final Map<String, ResourceBundle> bundles = new ConcurrentHashMap<>();

	/**
	 * Registers a bundle for the codes that start with prefix, loaded by loader or, when it is
	 * null, by the caller's class loader.
	 */
	public static void addResourceFileToDynamicMap(String prefix, String bundleName, ClassLoader loader) {
		if (loader == null) {
			loader = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getClassLoader();
		}
		bundles.put(prefix, ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader));
	}

	static ResourceBundle getBundle(String code) {
		for (Map.Entry<String, ResourceBundle> entry : bundles.entrySet()) {
			if (code.startsWith(entry.getKey())) {
				return entry.getValue();
			}
		}
		throw new MissingResourceException(code, I18NString.class.getName(), code);
	}
}
