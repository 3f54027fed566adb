// Stand-in for the UC game SDK (no registry serves it): each call logs what it received, and the
// exit call asks the player in a dialog, Exit answering -702 and Continue -703.
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

public class UCGameSDK {
	static final String TAG = "UCGameSDK";
	private static final UCGameSDK SDK = new UCGameSDK();

	public static UCGameSDK defaultSDK() {
		return SDK;
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i(TAG, "submitExtendData " + type + " " + data);
	}

	public void destoryFloatButton(Activity activity) {
		Log.i(TAG, "destoryFloatButton " + activity.getLocalClassName());
	}

	public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
		Log.i(TAG, "exitSDK " + activity.getLocalClassName());
		new AlertDialog.Builder(activity)
				.setMessage("Exit the game?")
				.setPositiveButton("Exit", (dialog, which) -> listener.callback(-702, "exit"))
				.setNegativeButton("Continue", (dialog, which) -> listener.callback(-703, "continue"))
				.show();
	}
}
