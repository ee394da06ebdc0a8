/*
 * Reads the id from the app's preference file under the deviceId key. When the key is absent, it
 * creates a random UUID string and commits it synchronously. The lock on the class keeps two
 * constructors from each writing a different id.
 */
package friendly.free.chat.flirt;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives the id of this install: made once, kept in the app's shared preferences, and the same
 * from every instance afterwards.
 */
public class DeviceUuidFactory {
	private static final String PREF_DEVICE_ID = "deviceId";
	private final String uuid;

	public DeviceUuidFactory(Context context) {
		synchronized (DeviceUuidFactory.class) {
			SharedPreferences prefs = context.getSharedPreferences(Consts.PREF_FILE, Context.MODE_PRIVATE);
			String id = prefs.getString(PREF_DEVICE_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString(PREF_DEVICE_ID, id).commit();
			}
			uuid = id;
		}
	}

	public String getDeviceUuid() {
		return uuid;
	}
}
