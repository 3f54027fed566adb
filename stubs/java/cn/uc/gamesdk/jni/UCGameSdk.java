// Stand-in for the UC game SDK's static bridge for cocos2d-x games: each call logs what it
// received. Billing is not available here, so every payment answers unpaid.
package cn.uc.gamesdk.jni;

import android.app.Activity;
import android.util.Log;

public class UCGameSdk {
	static final String TAG = "UCGameSdk";

	public static void setCurrentActivity(Activity activity) {
		Log.i(TAG, "setCurrentActivity " + activity.getLocalClassName());
	}

	public static void setOrientation(int orientation) {
		Log.i(TAG, "setOrientation " + orientation);
	}

	public static void initSDK(boolean debug, int logLevel, int cpId, int gameId, int serverId,
			String serverName, boolean firstFlag, boolean secondFlag) {
		Log.i(TAG, "initSDK cpId=" + cpId + " gameId=" + gameId + " serverId=" + serverId + " " + serverName);
	}

	public static void pay(boolean continuous, float amount, int serverId, String roleId, String roleName,
			String level, String notifyValue, String notifyUrl, String orderId) {
		Log.i(TAG, "pay " + amount + " order=" + orderId + " notify=" + notifyValue + " role=" + roleId
				+ "/" + roleName + "/" + level + ": unpaid");
	}

	public static void destroyFloatButton() {
		Log.i(TAG, "destroyFloatButton");
	}

	public static void exitSDK() {
		Log.i(TAG, "exitSDK");
	}
}
