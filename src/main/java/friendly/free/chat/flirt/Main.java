/*
 * Builds the app's main screen. onCreate starts the ad, push and survey SDKs, and a failure in any
 * one of them is only logged, so the rest of the screen still loads. It then shows the welcome
 * dialog unless a stored preference turns it off, puts a chat box into a WebView as inline HTML,
 * and wires each bot row to open Chat with that bot's name and id. Chats are started with the
 * ROBOT_CHAT request code, which onActivityResult uses to show an interstitial ad. The startAppAd
 * field is created in onCreate and used again in onActivityResult and onResume. If creating it
 * fails it stays null, and those later calls throw inside their try blocks and are logged.
 */
package friendly.free.chat.flirt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.appbrain.AppBrain;
import com.groboot.pushapps.PushManager;
import com.pollfish.constants.Position;
import com.pollfish.main.PollFish;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

public class Main extends MyTrackedActivity {

	/**
	 * Request code for the rating screen. onActivityResult acts on no code but ROBOT_CHAT, so
	 * coming back from RateAppActivity triggers nothing here.
	 */
	private static final int RATE_APP_RESULT = Consts.REQ_RATE_APP;

	/**
	 * Every bot row shares this one request code, so any returning chat is handled the same way in
	 * onActivityResult.
	 */
	private static final int ROBOT_CHAT = Consts.REQ_CHAT;

	/**
	 * The banner is built in code and added to the layout only when the layout has no view with
	 * its id.
	 */
	private Banner adStartApp;

	/**
	 * Stays null if its constructor throws in onCreate; onActivityResult and onResume then catch
	 * the NullPointerException.
	 */
	private StartAppAd startAppAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// init runs before showSplash and before setContentView. If it throws, the catch below
			// only logs, and the layout is still set.
			StartAppAd.init(this, Consts.STARTAPP_DEV_ID, Consts.STARTAPP_APP_ID);
			StartAppAd.showSplash(this, savedInstanceState);
		} catch (Exception e) {
			Log.w(getLocalClassName(), "cant start startapp showSplash", e);
		}

		// Must come before every findViewById below; until the content view is set, those lookups
		// find nothing.
		setContentView(R.layout.main);

		try {
			// create ad objects for StartApp
			startAppAd = new StartAppAd(this);
			// The banner is still detached here, so a findViewById on the activity cannot return
			// it.
			adStartApp = new Banner(this); // new banner
			// startapp id for this banner
			adStartApp.setId(R.id.startAppBanner);

			// Because the new banner is not attached yet, this check finds a view only when the
			// layout itself declares startAppBanner. In that case no second banner is added.
			if (findViewById(R.id.startAppBanner) == null) { // add layout to main
																// screen view

				((LinearLayout) findViewById(R.id.LinrLyt)).addView(adStartApp);
			}

			StartAppAd.showSlider(this);
		} catch (Exception e) {
			Log.w(getLocalClassName(), "cant start startapp search and ads", e);
		}

		try {
			// The device id type is set on the shared instance before init, and stacking is set
			// after it. This keeps the order the code uses.
			PushManager.getInstance(getApplicationContext()).setDeviceIDType(2);
			PushManager.init(getApplicationContext(), "YOUR_GCM_SENDER_ID", "YOUR_PUSHAPPS_APP_TOKEN");
			PushManager.getInstance(getApplicationContext()).setShouldStackNotifications(true);

		} catch (Exception e) {
			Log.w(getLocalClassName(), "cant start Push", e);
		}

		try {
			// onBackPressed calls AppBrain.getAds() and depends on this init. If init fails, that
			// later call is also wrapped in try.
			AppBrain.init(this);
			Log.d(getLocalClassName(), "started AppBrain");
		} catch (Exception e) {
			Log.d(getLocalClassName(), "cant init AppBrain");
		}

		// checking if the welcome msg should be shown
		SharedPreferences settings = getSharedPreferences(Consts.PREF_FILE, MODE_PRIVATE);
		// Defaults to false, so the welcome dialog shows on every launch while the key is absent
		// or false. Nothing in this file writes the key.
		boolean isDontShowMsg = settings.getBoolean(Consts.PREF_DONT_SHOW_WELCOME_MSG, false);
		Log.d(getLocalClassName(), "isDontShowMsg " + isDontShowMsg);

		if (!isDontShowMsg) {
			showWelcomeMsg(getString(R.string.guideMsg));
		}

		/* init pollFish on API 10 and above */
		try {
			 // GINGERBREAD_MR1 is API level 10. On older devices the survey SDK is not initialised
			 // at all.
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			 PollFish.customInit(this, "YOUR_POLLFISH_API_KEY", Position.BOTTOM_LEFT, 5);
			 }
		} catch (Exception e) {
			Log.d("main", "cant open pollfish", e);
		}
		/* end of init pollFish */

		try {
			WebView webView = (WebView) findViewById(R.id.webViewChat);
			WebSettings webSettings = webView.getSettings();
			// JavaScript is needed for the inline scroll script built below.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSavePassword(false);

			// The cache and history are cleared on every create, so each launch loads the chat box
			// fresh.
			webView.clearCache(true);
			webView.clearHistory();
			webView.setBackgroundColor(Color.TRANSPARENT);
			// scroll to the last message of the chat after a delay
			String js = "<script type='text/javascript'>window.setTimeout(function() {"
					+ " window.scrollTo(0, document.body.scrollHeight); }, 6000)</script>";

			// loading html data into Web view
			String summary = "<html><head> " + js + " </head><body>" + "<div id='cboxdiv' style='text-align: center; line-height: 0'>  "
					+ "<div>" + "<iframe frameborder='0' width='100%' height='85%' src='http://www4.cbox.ws/box/?boxid=YOUR_BOX_ID&amp;boxtag=YOUR_BOX_TAG&amp;sec=main' marginheight='2' marginwidth='2' scrolling='auto' "
					+ "allowtransparency='yes' name='cboxmain4-YOUR_BOX_ID' style='border: 0px solid;' id='cboxmain4-YOUR_BOX_ID'></iframe>"
					+ "</div>"
					+ "  <div>"
					+ "<iframe frameborder='0' width='100%' height='15%' src='http://www4.cbox.ws/box/?boxid=YOUR_BOX_ID&amp;boxtag=YOUR_BOX_TAG&amp;sec=form' marginheight='2' marginwidth='2' scrolling='no'"
					+ " allowtransparency='yes' "
					+ "name='cboxform4-YOUR_BOX_ID' style='border: 0px solid;border-top:0px' id='cboxform4-YOUR_BOX_ID'></iframe></div>"
					+ "  </div></body></html>";
			// The base and history URLs are null, so only the absolute iframe src values resolve.
			// The page holds two iframes: a message area at 85% height and an input form at 15%.
			webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
			// Loading is asynchronous, so this immediate scroll may run before the content exists.
			// The script's 6000 ms timeout scrolls to the bottom again once the page has loaded.
			webView.pageDown(true);
		} catch (Exception e) {
			Log.d(getLocalClassName(), "cant add chat cbox", e);
		}

		// The row lookups from here on sit outside any try. A missing id makes the
		// setOnClickListener call throw and abort onCreate.
		LinearLayout lisaRow = (LinearLayout) findViewById(R.id.Lisa);
		lisaRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.d("l click lisa", "button click on lisa");

				// Chat reads its bot from the "botName" and "botId" extras. Every row below
				// repeats this listener and changes only those two values, so adding a bot means
				// adding a row id and a listener like this one.
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Lisa");
				b.putString("botId", "YOUR_LISA_BOT_ID");
				
				intent.putExtras(b); //Put your id to your next Intent
				// Starting with ROBOT_CHAT instead of startActivity is what lets onActivityResult
				// show an interstitial when the chat closes.
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on lisa end");
			}

		});

		LinearLayout ronRow = (LinearLayout) findViewById(R.id.Ron);
		ronRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.d("l click Ron", "button click on Ron");

				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Ron");
				b.putString("botId", "YOUR_RON_BOT_ID");
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Ron end");
			}
		});

		LinearLayout rozaRow = (LinearLayout) findViewById(R.id.Roza);
		rozaRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("l click Roza", "button click on Roza");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Roza");
				b.putString("botId", "YOUR_ROZA_BOT_ID");
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Roza end");
			}
		});

		LinearLayout lebronRow = (LinearLayout) findViewById(R.id.Lebron);
		lebronRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("l click Lebron", "button click on Lebron");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Lebron");
				b.putString("botId", "YOUR_LEBRON_BOT_ID");
				
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Lebron end");
			}
		});

		LinearLayout maryRow = (LinearLayout) findViewById(R.id.Mary);
		maryRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("l click Mary", "button click on Mary");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Mary");
				b.putString("botId", "YOUR_MARY_BOT_ID");
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Mary end");
			}
		});

		LinearLayout carolRow = (LinearLayout) findViewById(R.id.Carol);
		carolRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("l click Carol", "button click on Carol");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Carol");
				b.putString("botId", "YOUR_CAROL_BOT_ID");
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Carol end");
			}
		});

		// Resource ids are case-sensitive. kim, adrienne, kelly and amy are lowercase ids, while
		// the bot names sent as extras are capitalised.
		LinearLayout kimRow = (LinearLayout) findViewById(R.id.kim);
		kimRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("l click Carol", "button click on kim");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Kim");
				b.putString("botId", "YOUR_KIM_BOT_ID");
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on kim end");
			}
		});

		LinearLayout kevinRow = (LinearLayout) findViewById(R.id.Kevin);
		kevinRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("l click Carol", "button click on Kevin");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Kevin");
				b.putString("botId", "YOUR_KEVIN_BOT_ID");
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Kevin end");
			}
		});

		LinearLayout adrienneRow = (LinearLayout) findViewById(R.id.adrienne);
		adrienneRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("l click Carol", "button click on adrienne");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Adrienne");
				b.putString("botId", "YOUR_ADRIENNE_BOT_ID");
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on adrienne end");
			}
		});

		LinearLayout kobiRow = (LinearLayout) findViewById(R.id.Kobi);
		kobiRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("l click Carol", "button click on Kobi");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Kobi");
				b.putString("botId", "YOUR_KOBI_BOT_ID");

				
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Kobi end");
			}
		});
		
		LinearLayout kellyRow = (LinearLayout) findViewById(R.id.kelly);
		kellyRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("l click Carol", "button click on kelly");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Kelly");
				b.putString("botId", "YOUR_KELLY_BOT_ID");

				
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Kelly end");
			}
		});
		
		LinearLayout maggieRow = (LinearLayout) findViewById(R.id.Maggie);
		maggieRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("l click Carol", "button click on Carol");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Maggie");
				b.putString("botId", "YOUR_MAGGIE_BOT_ID");

				
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Maggie end");
			}
		});
		
		LinearLayout efratRow = (LinearLayout) findViewById(R.id.Efrat);
		efratRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("l click", "button click on Efrat");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Efrat");
				b.putString("botId", "YOUR_EFRAT_BOT_ID");
			
				
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Efrat end");
			}
		});
		
		LinearLayout amyRow = (LinearLayout) findViewById(R.id.amy);
		amyRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("l click", "button click on Amy");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Amy");
				b.putString("botId", "YOUR_AMY_BOT_ID");

				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Amy end");
			}
		});
		
		LinearLayout ryanRow = (LinearLayout) findViewById(R.id.Ryan);
		ryanRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("l click", "button click on Ryan");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Ryan");
				b.putString("botId", "YOUR_RYAN_BOT_ID");
			
				
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Ryan end");
			}
		});
		
		LinearLayout saahirRow = (LinearLayout) findViewById(R.id.Saahir);
		saahirRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("l click", "button click on Saahir");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Saahir");
				b.putString("botId", "YOUR_SAAHIR_BOT_ID");
			
				
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Saahir end");
			}
		});
		
		LinearLayout lailaRow = (LinearLayout) findViewById(R.id.Laila);
		lailaRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("l click", "button click on Laila");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Laila");
				b.putString("botId", "YOUR_LAILA_BOT_ID");
			
				
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Laila end");
			}
		});
		
		LinearLayout farhaRow = (LinearLayout) findViewById(R.id.Farha);
		farhaRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("l click", "button click on Farha");
				Intent intent = new Intent(Main.this, Chat.class);
				Bundle b = new Bundle();
				b.putString("botName", "Farha");
				b.putString("botId", "YOUR_FARHA_BOT_ID");
			
				
				intent.putExtras(b); // Put your id to your next Intent
				startActivityForResult(intent, ROBOT_CHAT);

				Log.v("Menu", "button click on Farha end");
			}
		});

		// Opens the rating screen for a result, though no branch in onActivityResult handles
		// RATE_APP_RESULT.
		Button rateUsButton = (Button) findViewById(R.id.BTNRateUs);
		rateUsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Main.this, RateAppActivity.class);

				startActivityForResult(intent, RATE_APP_RESULT);

			}

		});

		// Visibility is forced here in code, whatever the layout declares.
		rateUsButton.setVisibility(View.VISIBLE);
	}

	/**
	 * show welcome msg with guideline and more details about how to use
	 * 
	 * @param welcomeTxt
	 *            - the msg to show as a welcomeMsg
	 */
	public void showWelcomeMsg(String welcomeTxt) {
		// A failure to build or show the dialog is only logged, so onCreate goes on to set up the
		// WebView and rows.
		try {
			// The title comes from R.string.guide and the body from the argument; onCreate passes
			// R.string.guideMsg.
			CustomizeDialogSwip customizeDialog = new CustomizeDialogSwip(this, getString(R.string.guide), welcomeTxt);

			// Showing Alert Message
			customizeDialog.show();
		} catch (Exception e) {
			Log.d(getLocalClassName(), "cant show update dialog", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode and data are ignored, so the interstitial shows however the chat ended,
		// including by the back key.
		if (requestCode == ROBOT_CHAT) { // returning from a chat activity

			try {
				Log.d(getLocalClassName(), "show startAppAd interstitial");
				// showAd comes before loadAd, so a new ad is requested only after the current one
				// has been shown.
				startAppAd.showAd();
				startAppAd.loadAd();

			} catch (Exception e) {
				Log.d(getLocalClassName(), "cant show interstitial adds", e);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Forwards the resume event to the interstitial holder. If onCreate left it null, the
			// exception is caught and logged.
			startAppAd.onResume();
		} catch (Exception e) {
			Log.w(getLocalClassName(), "cant resume start app ad", e);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// super.onBackPressed has already run, so isFinishing() is true only when the back key
		// really closed this screen. Only then does the AppBrain interstitial show.
		if (isFinishing()) {
			try {
				AppBrain.getAds().showInterstitial(this);
			} catch (Exception e) {
				Log.d(getLocalClassName(), "cant show AppBrain OfferWall");
			}
		}
	}
	

	/**
	 * Adds nothing beyond the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
