/*
 * Stand-in for the Pollfish survey library, which no registry here serves. It logs the call that
 * the app makes; it shows no survey and calls out to no server.
 */
package com.pollfish.main;

import android.app.Activity;
import android.util.Log;

import com.pollfish.constants.Position;

public class PollFish {
	public static void customInit(Activity activity, String apiKey, Position position, int padding) {
		Log.i("PollFish", "customInit " + apiKey + " " + position + " " + padding);
	}
}
