/*
 * Stand-in for the ad service, which cannot be had: no server is asked. Each request hands the
 * observer a blank banner sized from the screen it was given, and a click URL made from the
 * on/off path, the application id and a running request number.
 */
package com.sm.adslib;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GetAds implements Runnable {
	private int smId;
	private int width;
	private int height;
	private String onOffPath;
	private AdsObserver observer;
	private int requests = 0;

	public GetAds(MIDlet midlet, int smId, int width, int height, String onOffPath, AdsObserver observer) {
		this.smId = smId;
		this.width = width;
		this.height = height;
		this.onOffPath = onOffPath;
		this.observer = observer;
	}

	public void getAdsBannerInThread(boolean fullScreen) {
		new Thread(this).start();
	}

	public void run() {
		int number;
		synchronized (this) {
			number = ++requests;
		}
		Vector ads = new Vector();
		ads.addElement(Image.createImage(width - 40, Math.min(height / 10, 40)));
		ads.addElement(onOffPath + "?smid=" + smId + "&ad=" + number);
		observer.adsReceived(ads);
	}
}
