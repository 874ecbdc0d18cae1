/* Stand-in for the Alibaba security (JAQ) SDK (not served by any registry): only the members this app calls. */
package com.alibaba.wireless.security.jaq;

public class JAQException extends Exception {

	public JAQException(String message, Throwable cause) {
		super(message, cause);
	}
}
