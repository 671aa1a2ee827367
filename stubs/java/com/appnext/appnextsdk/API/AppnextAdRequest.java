/*
 * Part of the plain stand-in for the Appnext ad SDK (see AppnextAPI): a request for ads, which
 * the stand-in answers with none whatever their count.
 */
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {

	public AppnextAdRequest setCount(int count) {
		return this;
	}
}
