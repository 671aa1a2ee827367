/*
 * Part of the plain stand-in for the Appnext ad SDK (see AppnextAPI): an ad, of which the
 * stand-in serves none.
 */
package com.appnext.appnextsdk.API;

public interface AppnextAd {
	String getAdTitle();

	String getAdDescription();

	String getImageURL();
}
