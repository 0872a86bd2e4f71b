/* Stand-in for a catalogued error message: its registered pattern formatted with its arguments. */
package com.softwareag.util.messages;

import java.text.MessageFormat;

public class ErrorMessage {
	private final String code;
	private final Object[] args;

	public ErrorMessage(String code, Object[] args) {
		this.code = code;
		this.args = args;
	}

	public String getMessage() {
		return MessageFormat.format(I18NString.getBundle(code).getString(code), args);
	}
}
