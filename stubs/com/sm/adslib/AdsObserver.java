/*
 * Stand-in for the ad library's observer interface, which cannot be had: only the callbacks that
 * game.MainGameCanvas implements.
 */
package com.sm.adslib;

import java.util.Vector;

public interface AdsObserver {
	/** Element 0 is the banner Image, element 1 its click URL. */
	void adsReceived(Vector ads);

	void adsReceivedError(int error);
}
