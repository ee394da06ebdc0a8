/*
 * Checks Main's screen under Robolectric: the bot rows, banner and chat-room page it shows, the
 * guide dialog and its disable box, and the intent that each row and the rate button start. Ad
 * libraries here only log, so ad behaviour after returning from Chat or leaving Main is checked
 * through ShadowLog lines read by logs(), which ChatTest also uses for the talk-xml requests. Each
 * test builds its own Main; the guide test builds several, and the preference set by the disable
 * box carries over between them within that test.
 */
package friendly.free.chat.flirt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * The row ids of all eighteen bots; each row is a LinearLayout whose first child is a TextView
	 * holding the bot's name, which rowName reads.
	 */
	private static final int[] ROWS = { R.id.Lisa, R.id.Ron, R.id.Roza, R.id.Lebron, R.id.Mary, R.id.Carol,
			R.id.kim, R.id.Kevin, R.id.adrienne, R.id.Kobi, R.id.kelly, R.id.Maggie, R.id.Efrat, R.id.amy,
			R.id.Ryan, R.id.Saahir, R.id.Laila, R.id.Farha };

	/**
	 * Returns only the message texts logged under that tag, in logging order.
	 */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static Main start() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	private static String rowName(Main main, int row) {
		return ((TextView) ((LinearLayout) main.findViewById(row)).getChildAt(0)).getText().toString();
	}

	@Test
	public void startShowsBotRowsBannerAndChatRoom() {
		Main main = start();
		for (int row : ROWS) {
			assertEquals(View.VISIBLE, main.findViewById(row).getVisibility());
			assertFalse(rowName(main, row).isEmpty());
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.BTNRateUs).getVisibility());
		// The banner must sit directly in LinrLyt, not merely somewhere inside the layout.
		assertSame(main.findViewById(R.id.LinrLyt), main.findViewById(R.id.startAppBanner).getParent());
		// The chat-room page is loaded as data with a base URL; the test checks only that it
		// refers to both the main and form sections through their sec parameters.
		String page = shadowOf((WebView) main.findViewById(R.id.webViewChat)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("sec=main"));
		assertTrue(page.contains("sec=form"));
	}

	@Test
	public void guideShowsAtEachStartUntilDisabled() {
		Main main = start();
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		assertEquals(main.getString(R.string.guide), ((TextView) guide.findViewById(R.id.textViewTitle)).getText());
		assertEquals(main.getString(R.string.guideMsg), ((TextView) guide.findViewById(R.id.textViewMsg)).getText());
		guide.findViewById(R.id.button_continue).performClick();
		assertFalse(guide.isShowing());

		start();
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(guide, again);
		assertTrue(again.isShowing());
		((CheckBox) again.findViewById(R.id.disable_dialog)).setChecked(true);
		again.findViewById(R.id.button_continue).performClick();

		// Only the checked disable box stops the guide, so this third start shows no new dialog
		// and the latest one is still the second.
		start();
		assertSame(again, ShadowDialog.getLatestDialog());
	}

	@Test
	public void eachRowOpensChatWithItsBot() {
		Main main = start();
		for (int row : ROWS) {
			main.findViewById(row).performClick();
			IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
			String name = rowName(main, row);
			assertEquals(Chat.class.getName(), started.intent.getComponent().getClassName());
			assertEquals(Consts.REQ_CHAT, started.requestCode);
			assertEquals(name, started.intent.getStringExtra(Consts.BOT_NAME));
			// The bot id is built from the row's shown name, so Lisa gives YOUR_LISA_BOT_ID;
			// uppercasing with Locale.US keeps the result independent of the default locale.
			assertEquals("YOUR_" + name.toUpperCase(Locale.US) + "_BOT_ID", started.intent.getStringExtra(Consts.BOT_ID));
		}
	}

	@Test
	public void backFromChatShowsInterstitialAndLoadsNext() {
		Main main = start();
		main.findViewById(R.id.Lisa).performClick();
		// Handing Main a cancelled result for the Chat request stands for the user coming back;
		// the last two StartAppAd lines must be showAd, then loadAd.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		List<String> ads = logs("StartAppAd");
		assertEquals(List.of("showAd", "loadAd"), ads.subList(ads.size() - 2, ads.size()));
	}

	/**
	 * Opens RateAppActivity from the intent Main started for REQ_RATE_APP, sets the stars and
	 * submits; the caller then checks the dialog or toast that follows.
	 */
	private static RateAppActivity rate(Main main, float stars) {
		main.findViewById(R.id.BTNRateUs).performClick();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RateAppActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(Consts.REQ_RATE_APP, started.requestCode);
		RateAppActivity rate = Robolectric.buildActivity(RateAppActivity.class, started.intent).setup().get();
		((RatingBar) rate.findViewById(R.id.rating)).setRating(stars);
		rate.findViewById(R.id.submit_button).performClick();
		return rate;
	}

	@Test
	public void rateOffersStorePageFromFourStarsAndThanksBelow() {
		Main main = start();
		// Four stars gets the store-page offer; the three-star case below gets only a thank-you
		// toast.
		RateAppActivity high = rate(main, 4);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(high.getString(R.string.thankYou), shadowOf(offer).getTitle());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers the button click through a handler, so the looper must idle before
		// the store intent is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(high).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=friendly.free.chat.flirt", store.getDataString());
		assertTrue(high.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(high).getResultCode());

		RateAppActivity low = rate(main, 3);
		assertEquals(low.getString(R.string.thankYouForYourRating), ShadowToast.getTextOfLatestToast());
		assertTrue(low.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(low).getResultCode());

		// the rating's result reaching Main shows no interstitial
		shadowOf(main).receiveResult(low.getIntent(), Activity.RESULT_OK, null);
		// The whole log is searched, so no earlier step of this test may have shown a StartApp
		// interstitial either.
		assertFalse(logs("StartAppAd").contains("showAd"));
	}

	@Test
	public void leavingMainShowsAppBrainInterstitial() {
		Main main = start();
		// Back on Main finishes it, and the AppBrain interstitial call must be the last AppBrain
		// line logged.
		main.onBackPressed();
		assertTrue(main.isFinishing());
		List<String> appBrain = logs("AppBrain");
		assertEquals("showInterstitial", appBrain.get(appBrain.size() - 1));
	}

	@Test
	public void isUSLocaleOnlyForUSLocale() {
		Main main = start();
		CustomizeDialogSwip dialog = new CustomizeDialogSwip(main, 0);
		Configuration config = new Configuration();
		config.setLocale(Locale.US);
		assertTrue(dialog.isUSLocale(main.createConfigurationContext(config)));
		// A UK context gives false, so the check separates US English from other English locales,
		// and null is answered with false rather than an exception.
		config.setLocale(Locale.UK);
		assertFalse(dialog.isUSLocale(main.createConfigurationContext(config)));
		assertFalse(dialog.isUSLocale(null));
	}
}
