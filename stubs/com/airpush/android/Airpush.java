/*
 * Stand-in for the Airpush ad SDK (com.airpush.android), which no package registry serves.
 * It has only the members that BookListScreen calls, and each does nothing: no ads are shown.
 */
package com.airpush.android;

import android.content.Context;

public class Airpush {

	public Airpush(Context context) {
	}

	public void startSmartWallAd() {
	}

	public void startDialogAd() {
	}

	public void startAppWall() {
	}

	public void startLandingPageAd() {
	}

	public void startPushNotification(boolean test) {
	}

	public void startIconAd() {
	}
}
