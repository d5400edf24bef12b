/*
 * Checked exception FlvReader raises when a header or tag fails validation.
 */
package com.jalnorio.flv;

public class FlvException extends Exception {

	public FlvException(String msg) {
		super(msg);
	}
}
