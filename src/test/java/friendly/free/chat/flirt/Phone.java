package friendly.free.chat.flirt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import talkxml.TalkXmlServer;

/**
 * The start: runs the app under Robolectric as a phone would, used by commands typed on standard
 * input, one a line. It is not a test, and surefire does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
	/**
	 * Only log lines under these tags are echoed, which keeps framework messages out of the
	 * transcript.
	 */
	private static final List<String> STAND_IN_TAGS = Arrays.asList("StartAppAd", "Banner", "PushManager",
			"AppBrain", "PollFish", "TalkXml");

	/** The open screens, the top first, each with the intent that started it. */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	/**
	 * Runs in step with screens: the request each screen was started with, used to send its result
	 * to the screen below when it finishes.
	 */
	private final Deque<IntentForResult> startedBy = new ArrayDeque<>();
	/**
	 * The number of ShadowLog lines already looked at; show prints only the ones after it.
	 */
	private int logsShown;
	/**
	 * The last toast printed, compared by identity so a toast is printed once even while it stays
	 * the latest.
	 */
	private Toast toastShown;

	public static void main(String[] args) {
		for (Failure failure : JUnitCore.runClasses(Phone.class).getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(0);
	}

	@Test
	public void run() throws Exception {
		HttpServer talkXml = TalkXmlServer.start(new URL(Consts.TALK_XML_URL).getPort());
		System.out.println("talk-xml stand-in at " + Consts.TALK_XML_URL);
		System.out.println("commands: tap <id> | type <id> <text> | stars <id> <n> | back | wait <seconds>");
		screens.push(Robolectric.buildActivity(Main.class).setup());
		// Main was started by no request; this placeholder with request code -1 keeps the two
		// deques in step.
		startedBy.push(new IntentForResult(null, -1, null));
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// The loop ends when standard input closes or the last screen has finished, for example
		// after back on Main.
		while (!screens.isEmpty() && (line = in.readLine()) != null) {
			if (line.isBlank()) {
				continue;
			}
			System.out.println("> " + line);
			try {
				// Splitting into at most three parts keeps the spaces in typed text: "type
				// userText hello there" gives [type, userText, hello there].
				command(line.trim().split(" ", 3));
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			// Settling runs even after a failed command, so anything posted before the failure is
			// still shown.
			settle();
		}
		while (!screens.isEmpty()) {
			screens.pop().pause().stop().destroy();
		}
		talkXml.stop(0);
	}

	private void command(String[] words) throws Exception {
		switch (words[0]) {
		case "tap":
			find(words[1]).performClick();
			break;
		case "type":
			((EditText) find(words[1])).setText(words.length > 2 ? words[2] : "");
			break;
		case "stars":
			((RatingBar) find(words[1])).setRating(Float.parseFloat(words[2]));
			break;
		case "back":
			// Back goes to a showing dialog first, as on a device, and otherwise to the top
			// activity.
			Dialog dialog = dialog();
			if (dialog != null) {
				dialog.onBackPressed();
			} else {
				screens.peek().get().onBackPressed();
			}
			break;
		case "wait":
			// Seconds may be fractional, so wait 0.5 sets a deadline 500,000,000 ns ahead; the
			// looper is idled every 50 ms so replies posted from other threads run meanwhile.
			long deadline = System.nanoTime() + (long) (Double.parseDouble(words[1]) * 1e9);
			while (System.nanoTime() < deadline) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			break;
		default:
			System.out.println("! unknown command " + words[0]);
		}
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed; only a showing one counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The view of that id name in the open dialog, else in the screen on top. */
	private View find(String idName) {
		Activity top = screens.peek().get();
		// Names are looked up in the app's package first, then in android's, so framework ids such
		// as button1 of an AlertDialog also resolve; getIdentifier gives 0 when nothing matches.
		int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
		if (id == 0) {
			id = top.getResources().getIdentifier(idName, "id", "android");
		}
		Dialog dialog = dialog();
		// While a dialog shows, only its views are searched, so the screen below cannot be tapped
		// through it.
		View view = dialog != null ? dialog.findViewById(id) : top.findViewById(id);
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on screen");
		}
		return view;
	}

	/** Runs what the app posted, opens the screens that it started and closes those that finished. */
	private void settle() throws ClassNotFoundException {
		// Idling first runs the work that clicks posted, so any startActivity they lead to is
		// recorded before the stack is examined.
		shadowOf(Looper.getMainLooper()).idle();
		while (!screens.isEmpty()) {
			Activity top = screens.peek().get();
			IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
			if (started != null) {
				ComponentName component = started.intent.getComponent();
				// An intent without a component, or one aimed at another package such as the store
				// page, is printed and dropped; the loop then reads the next recorded intent.
				if (component == null || !component.getPackageName().equals(top.getPackageName())) {
					System.out.println("intent for another app, not opened: " + started.intent.getAction() + " "
							+ started.intent.getDataString());
					continue;
				}
				// The old top is paused before the new screen is built, as Android pauses it
				// first; it is resumed only after the new one finishes.
				screens.peek().pause();
				// Loading the class by name lets any activity of the app be opened, not only the
				// ones named here.
				screens.push(Robolectric.buildActivity(Main.class.getClassLoader().loadClass(component.getClassName())
						.asSubclass(Activity.class), started.intent).setup());
				startedBy.push(started);
			} else if (top.isFinishing()) {
				screens.pop().pause().stop().destroy();
				IntentForResult request = startedBy.pop();
				System.out.println(top.getClass().getSimpleName() + " finished");
				if (!screens.isEmpty()) {
					// A screen started without a result has a negative request code and reports
					// nothing; otherwise the screen below receives the finished screen's result
					// code and data.
					if (request.requestCode >= 0) {
						shadowOf(screens.peek().get()).receiveResult(request.intent, shadowOf(top).getResultCode(),
								shadowOf(top).getResultIntent());
					}
					screens.peek().resume();
				}
			} else {
				// The stack is settled once the top has neither started anything nor is finishing.
				break;
			}
			// Idling after each push or pop lets the new top's posted work, for example a result
			// handler that starts another screen, be seen in the next round.
			shadowOf(Looper.getMainLooper()).idle();
		}
		show();
	}

	/** Prints the stand-ins' new log lines, then what the screen shows. */
	private void show() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (ShadowLog.LogItem item : logs.subList(logsShown, logs.size())) {
			if (STAND_IN_TAGS.contains(item.tag)) {
				System.out.println("  log " + item.tag + ": " + item.msg);
			}
		}
		logsShown = logs.size();
		if (screens.isEmpty()) {
			return;
		}
		Activity top = screens.peek().get();
		System.out.println("== " + top.getClass().getSimpleName() + " ==");
		print(top.getWindow().getDecorView());
		Dialog dialog = dialog();
		if (dialog != null) {
			System.out.println("  -- dialog --");
			print(dialog.getWindow().getDecorView());
		}
		if (ShadowToast.getLatestToast() != toastShown) {
			toastShown = ShadowToast.getLatestToast();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Prints the texts of the shown views in order, each with its id name where it has one. */
	private void print(View view) {
		// Hidden views and everything under them are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (view.getId() != View.NO_ID) {
			try {
				id = "[" + view.getResources().getResourceEntryName(view.getId()) + "] ";
			} catch (RuntimeException e) {
				// a view id that no resource names is shown without one
			}
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			if (view instanceof CheckBox) {
				text = (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + text;
			} else if (view instanceof EditText) {
				// Quotes make an empty field visible as "" instead of nothing.
				text = "\"" + text + "\"";
			}
			// A TextView with neither id name nor text is skipped, so empty unnamed labels stay
			// out of the listing.
			if (!id.isEmpty() || !text.isEmpty()) {
				System.out.println("  " + id + text);
			}
		} else if (view instanceof RatingBar) {
			System.out.println("  " + id + ((RatingBar) view).getRating() + " stars");
		} else if (view.isClickable() && !id.isEmpty() && view instanceof ViewGroup
				&& ((ViewGroup) view).getChildAt(0) instanceof TextView) {
			System.out.println("  " + id + ((TextView) ((ViewGroup) view).getChildAt(0)).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
