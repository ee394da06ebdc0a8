/*
 * Shows a dialog with a title, a message, a continue button and a checkbox. Pressing continue
 * stores the checkbox state as a boolean under the welcome-message key in the app's private
 * preferences file, then closes the dialog. Only the three- and four-argument constructors load
 * the layout and wire the listener; the other two pass straight through to Dialog and set none of
 * the fields.
 */
package friendly.free.chat.flirt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class CustomizeDialogSwip extends Dialog implements
		View.OnClickListener {
	private Context context;
	private CheckBox disableHelp;
	private String prefMsg;

	public CustomizeDialogSwip(Context context, String title, String msg) {
		this(context, title, msg, false);
	}

	public CustomizeDialogSwip(Context context, String title, String msg,
			boolean isDontShowUpdate) {
		super(context);
		this.context = context;
		// Dropping the title bar has to be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_dialog_swipe);
		TextView tvTitle = (TextView) findViewById(R.id.textViewTitle);
		tvTitle.setText(title);
		Button continueButton = (Button) findViewById(R.id.button_continue);
		disableHelp = (CheckBox) findViewById(R.id.disable_dialog);
		TextView tvMsg = (TextView) findViewById(R.id.textViewMsg);
		tvMsg.setText(msg);
		setCancelable(true);
		// The preference key is fixed here, so every dialog built this way writes the same entry.
		prefMsg = Consts.PREF_DONT_SHOW_WELCOME_MSG;
		continueButton.setOnClickListener(this);
	}

	public CustomizeDialogSwip(Context context, int theme) {
		super(context, theme);
	}

	public CustomizeDialogSwip(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_continue) {
			Log.d("Dialog", "continue click");
			boolean dontShowMsgAgain = false;
			// true means "don't show again"; an unchecked box stores false, overwriting any
			// earlier true.
			if (disableHelp.isChecked()) {
				dontShowMsgAgain = true;
			}
			saveShowAgainSP(dontShowMsgAgain);
			Log.d("Dialog", "continue clickkkk");
			dismiss();
		}
		dismiss();
	}

	public void saveShowAgainSP(boolean dontShowAgain) {
		SharedPreferences preferences = context.getSharedPreferences(
				Consts.PREF_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(prefMsg, dontShowAgain);
		// commit writes the change before returning; its success result is not checked.
		editor.commit();
	}

	/**
	 * Yields true only when the context, its resources, configuration and locale are all non-null
	 * and the locale's ISO3 country code is "USA"; any null in that chain gives false.
	 */
	public boolean isUSLocale(Context context) {
		return context != null && context.getResources() != null
				&& context.getResources().getConfiguration() != null
				&& context.getResources().getConfiguration().locale != null ? context
				.getResources().getConfiguration().locale.getISO3Country()
				.equals("USA") : false;
	}
}
