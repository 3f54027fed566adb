/*
 * Robolectric tests start the mstx activity and drive it through its lifecycle, its two static
 * command entry points and its key handling. Results are read back from Robolectric shadows: log
 * lines the stub SDK classes write under their tags, the shadow SMS manager, wake locks and alert
 * dialogs. onSynEventMsg answers with a string at once. Work sent through onAsynEventMsg only
 * shows up after the main looper is idled, which queue does.
 */
package com.bratetra.org;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Binder;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.InvokeHelper;
import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class mstxTest {
	/**
	 * Kept so tests can pause, resume and destroy the same activity instance.
	 */
	private ActivityController<mstx> controller;
	private mstx activity;

	@Before
	public void start() {
		// setup runs create, start and resume, so the activity's registration and wake lock are in
		// place before every test.
		controller = Robolectric.buildActivity(mstx.class).setup();
		activity = controller.get();
	}

	/**
	 * Joins every message under the tag, each followed by a newline, so no output gives "" and
	 * tests can compare whole sequences. Tags are case sensitive: "UCGameSDK" and "UCGameSdk"
	 * belong to the two different stub classes.
	 */
	private static String log(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	private static void queue(String... command) {
		mstx.onAsynEventMsg(command);
		// Runs what the command posted to the main thread; without this the assertions would see
		// nothing yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ShadowSmsManager.TextSmsParams lastSms() {
		// Null when no text message has been sent.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void startInitialisesSdkHoldsLockAndShowsGameView() throws Exception {
		String sdk = log("UCGameSdk");
		assertTrue(sdk.contains("setCurrentActivity mstx"));
		assertTrue(sdk.contains("initSDK cpId=0 gameId=0"));
		assertSame(activity, InvokeHelper.GameInstance);
		// The activity's lock must be the most recent one created through PowerManager.
		assertSame(ShadowPowerManager.getLatestWakeLock(), activity.mWakeLock);
		assertTrue(activity.mWakeLock.isHeld());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// the manifest's full-screen theme, with no action bar
		assertEquals(android.R.style.Theme_NoTitleBar_Fullscreen,
				activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).theme);
	}

	@Test
	public void lifecycleReleasesAndRetakesLockAndExitsSdk() {
		PowerManager.WakeLock first = activity.mWakeLock;
		controller.pause();
		assertFalse(first.isHeld());
		controller.resume();
		PowerManager.WakeLock second = activity.mWakeLock;
		// Resume is expected to create a new lock rather than reacquire the released one.
		assertNotSame(first, second);
		assertTrue(second.isHeld());
		controller.destroy();
		assertFalse(second.isHeld());
		String sdk = log("UCGameSdk");
		// On destroy, the float button must be removed directly before the SDK exits.
		assertTrue(sdk.contains("destroyFloatButton\nexitSDK"));
	}

	@Test
	public void sendSmsSendsTextAndSkipsEmptyFields() {
		// An empty number answers "" and sends nothing.
		assertEquals("", mstx.onSynEventMsg(new String[] {"SendSMS", "", "hello"}));
		assertNull(lastSms());
		mstx.onSynEventMsg(new String[] {"SendSMS", "10086", "hello"});
		assertEquals("10086", lastSms().getDestinationAddress());
		assertEquals("hello", lastSms().getText());
	}

	@Test
	public void sendSmsSplitsLongText() {
		// Robolectric has no phone SMS service; divideMessage asks it for the subscription.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
				ISms.class.getClassLoader(), new Class<?>[] {ISms.class}, (proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					// Checked before the return type, because the service manager needs a real
					// binder object.
					if (method.getName().equals("asBinder")) return new Binder();
					if (type == boolean.class) return false;
					if (type == int.class) return 0;
					return type == long.class ? (Object) 0L : null;
				}));
		// 100 characters outside the GSM alphabet, so divideMessage splits them into parts of 67
		// and 33. The last part sent as a single text message is therefore characters 67 onward.
		String text = "短信".repeat(50);
		mstx.onSynEventMsg(new String[] {"SendSMS", "10086", text});
		assertEquals(text.substring(67), lastSms().getText());
	}

	@Test
	public void gameLoginSendsUidToNativeSideOnlyAfterLogin() {
		// Before any login, GameLogin must send nothing to the native side.
		queue("GameLogin");
		assertEquals("", log("cocos2dcpp"));
		queue("UCLoginCallBack", "u42");
		queue("GameLogin");
		assertEquals("RespLogin u42\n", log("cocos2dcpp"));
	}

	@Test
	public void playerInfoSubmitsRoleDataAsJson() {
		// The role string's fields are name, id, level, an unused field, zone id, zone name and
		// creation time. The test expects 1457663913 to come out as -1 and 1600000000 to pass
		// through unchanged.
		queue("PlayerInfo", "Hero", "u42", "7", "100", "", "Hero,r1,7,x,z1,Zone One,1457663913");
		queue("PlayerInfo", "Hero", "u42", "7", "100", "", "Hero,r1,7,x,z1,Zone One,1600000000");
		String role = "submitExtendData loginGameRole {\"roleName\":\"Hero\",\"roleId\":\"r1\",\"roleLevel\":\"7\","
				+ "\"zoneId\":\"z1\",\"zoneName\":\"Zone One\",\"roleCTime\":";
		assertEquals(role + "-1}\n" + role + "1600000000}\n", log("UCGameSDK"));
	}

	@Test
	public void payHandsPlayerAndPriceToSdkAndKeepsOrder() {
		queue("PlayerInfo", "Hero", "u42", "7", "100", "", "");
		// An empty role string submits no role data.
		assertEquals("", log("UCGameSDK"));
		queue("Pay", "order9", "2");
		// The notify value joins the order id and uid with "=". The role part is uid, name and
		// level.
		assertTrue(log("UCGameSdk").contains("pay 25.0 order=order9 notify=order9=u42 role=u42/Hero/7: unpaid"));
		assertEquals("order9", mstx.getOrderID());
		// Clearing leaves the stored order id as "", not null.
		mstx.delOriderID();
		assertEquals("", mstx.getOrderID());
	}

	@Test
	public void keyBackAnswersAtOnceAndContinueKeepsGame() {
		assertEquals("", mstx.onSynEventMsg(new String[] {"GameLogout"}));
		// KeyBack answers "1" synchronously, but its dialog only appears once the looper runs.
		assertEquals("1", mstx.onSynEventMsg(new String[] {"KeyBack"}));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the stub SDK's Continue, which answers -703.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void keysAreConsumedAndBackFinishes() {
		// Volume keys must be reported as consumed.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Both the down and the up event are sent, as a real key press would send them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void md5GivesPaddedLowerCaseHex() {
		// The standard MD5 of empty input, as 32 lowercase hex digits.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", mstx.md5(""));
	}
}
