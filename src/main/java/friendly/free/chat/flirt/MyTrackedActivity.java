package friendly.free.chat.flirt;

import android.app.Activity;

/**
 * The base of every screen of the app.
 */
public class MyTrackedActivity extends Activity {
}
