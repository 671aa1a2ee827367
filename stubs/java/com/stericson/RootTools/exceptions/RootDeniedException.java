/*
 * Part of the small replacement for the RootTools library (see RootTools): su refused root.
 */
package com.stericson.RootTools.exceptions;

public class RootDeniedException extends Exception {

	public RootDeniedException(String message) {
		super(message);
	}
}
