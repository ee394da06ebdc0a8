/*
 * Shows a star rating screen. On submit it either offers to open the app's store page or thanks
 * the user with a toast, and then closes. RESULT_OK is set before any input, so the caller gets OK
 * whichever way the screen closes.
 */
package friendly.free.chat.flirt;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

public class RateAppActivity extends MyTrackedActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate);

		final RatingBar ratingBar = (RatingBar) findViewById(R.id.rating);
		Button submitButton = (Button) findViewById(R.id.submit_button);

		// Set before any click, so leaving with the back key also returns RESULT_OK. Main's
		// onActivityResult does not act on this request code.
		setResult(RESULT_OK);

		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A rating of 4.0 or 4.5 opens the dialog, while 3.5 or lower shows the toast and
				// finishes at once.
				if (ratingBar.getRating() >= 4.0f) {
					AlertDialog.Builder builder = new AlertDialog.Builder(RateAppActivity.this);
					builder.setTitle(getString(R.string.thankYou));
					builder.setMessage(getString(R.string.weWouldReally));
					builder.setPositiveButton(getString(R.string.go), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							dialog.dismiss();
							// Builds a market: URI from this app's package name. If no app can
							// handle it, the exception is logged and the screen still finishes.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								Log.w(getLocalClassName(), "no app opens the store page", e);
							}
							finish();
						}
					});
					builder.setNegativeButton(getString(R.string.noThanks), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							dialog.dismiss();
							finish();
						}
					});
					// Only the two buttons call finish(). Cancelling the dialog with the back key
					// leaves the rating screen open.
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.thankYouForYourRating),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}

	/**
	 * Adds nothing beyond the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
