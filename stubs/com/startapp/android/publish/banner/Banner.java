/*
 * Stand-in for the StartApp ad library's banner view, which no registry here serves. It is an
 * empty view that logs its creation; it shows no ad and calls out to no server.
 */
package com.startapp.android.publish.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class Banner extends View {
	public Banner(Context context) {
		super(context);
		Log.i("Banner", "new Banner");
	}
}
