/*
 * Part of the plain stand-in for the Appnext ad SDK (see AppnextAPI): a request for ads.
 */
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {
	private int count;

	public AppnextAdRequest setCount(int count) {
		this.count = count;
		return this;
	}
}
