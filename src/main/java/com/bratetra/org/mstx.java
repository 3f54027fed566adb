/*
 * Hosts a Cocos2d-x game and relays string-array events between its native code and the UC game
 * SDK, covering login UID, payment, role data submission and the exit dialog. Native code calls
 * onSynEventMsg for immediate answers or onAsynEventMsg to queue work on the static handler, and
 * answers flow back through reEventMsg. All static entry points reach the running activity through
 * m_Content, so onCreate must run first. A screen-bright wake lock is held while the activity is
 * resumed, and SMS messages can be sent on request.
 */
package com.bratetra.org;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.jni.UCGameSdk;

import com.InvokeHelper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class mstx extends Cocos2dxActivity {
	static String TAG = "mstx";

	//UC 分配的 CP ID
	private static final int UC_CP_ID = 0;
	//UC 分配的游戏 ID
	private static final int UC_GAME_ID = 0;

	/**
	 * Assigned in onCreate; every static method and the handler dereference it, so calling them
	 * earlier throws NullPointerException.
	 */
	public static mstx m_Content = null;

	//如果屏蔽返回键，改为false
	private boolean m_IsBackKeyEnable = true;
	public  String  m_Uid                  = "";
	private String  m_OrederID             = "";    //获取到的orderId
	private String  m_MsgBody			   = "";
	
	//playerInfo
	private Map<String, String> m_mapPlayerInfo = new HashMap<String, String>();
	
	/**
	 * Dispatches on the first array element and always returns true, so unknown names and empty
	 * branches simply drop the message.
	 */
	private static Handler  mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message message) {
			final String[] argArray = (String[]) message.obj;
			if(argArray[0].equals("OpenWeb"))
			{
			}
			else if(argArray[0].equals("GameLogin"))
			{
				//如果已经登陆上UC了，抛到游戏代码更新UID
				if (!"".equals(m_Content.m_Uid))
				{
					reEventMsg("RespLogin", ""+m_Content.m_Uid);
				}
			}
			else if(argArray[0].equals("BuyItem"))
			{
				
			}
			else if (argArray[0].equals("Pay"))
			{
				//设置价格
				float price = Float.parseFloat(m_Content.switchProductPrice(argArray[2]));
				//设置透传参数
				String gameNotifyUrl = argArray[1] + "=" + m_Content.m_mapPlayerInfo.get("UID");

				// UID, NAME and LV come from the map filled by a prior PlayerInfo event; before
				// that they are null.
				UCGameSdk.pay(false, price, 0, m_Content.m_mapPlayerInfo.get("UID"),
						      m_Content.m_mapPlayerInfo.get("NAME"), 
						      m_Content.m_mapPlayerInfo.get("LV"),
						      gameNotifyUrl, 
						      "", argArray[1]);
				
				//保存OrderID
				m_Content.m_OrederID = argArray[1];
			}
			else if(argArray[0].equals("GetLastOrderID") ||
					argArray[0].equals("CheckPayOrders") ||
					argArray[0].equals("DelPayInfo"))
			{
				
			}
			else if (argArray[0].equals("PlayerInfo"))
			{
				m_Content.m_mapPlayerInfo.put("NAME", argArray[1]);
				m_Content.m_mapPlayerInfo.put("UID", argArray[2]);
				m_Content.m_mapPlayerInfo.put("LV", argArray[3]);
				m_Content.m_mapPlayerInfo.put("BALANCE", argArray[4]);
				
				// Index 6 carries comma-separated role data; without it only the map above is
				// updated.
				if(argArray[6] == null || argArray[6].length() == 0){ return true; }

				JSONObject jobject = new JSONObject();
				try{
					//parse 
					String[] sparrays = argArray[6].split(",");
					jobject.put("roleName",   sparrays[0]);
					jobject.put("roleId",     sparrays[1]);
					jobject.put("roleLevel",  sparrays[2]);
					jobject.put("zoneId",     sparrays[4]);
					jobject.put("zoneName",   sparrays[5]);
					// This one constant is replaced by -1; any other value is sent as the parsed
					// number.
					if(Long.parseLong(sparrays[6]) == 1457663913){
						jobject.put("roleCTime", -1);
					}
					else{
						jobject.put("roleCTime", Long.parseLong(sparrays[6]));
					}
				}
				catch(JSONException e){
			    	e.printStackTrace();
				}
				//提交登陆数据
				UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jobject);
			}
			else if (argArray[0].equals("UCLoginCallBack"))
			{
				mstx.m_Content.m_Uid = argArray[1];
			}
			else if (argArray[0].equals("TryExit"))
			{
				m_Content.ucSdkExit();
			}
			return true;
		}
	});
	
	
	public native static void reEventMsg(String eventName, String eventData);

	/**
	 * Returns an empty string except for KeyBack, which returns "1" and also queues TryExit, so
	 * the exit dialog opens after this call returns.
	 */
	public static String onSynEventMsg(String[] args)
	{
		String strValue = "";
		if (args[0].equals("GameLogout"))
		{
			Log.i(TAG, "GameLogout");
		}
		else if (args[0].equals("SendSMS"))
		{
			Log.i(TAG, "SendSMS");
			m_Content._send_SMS(args[1], args[2]);
		}
		else if (args[0].equals("KeyBack"))
		{
			Log.i(TAG, "keyBack");
			strValue = "1";
			String[] argArray = {"TryExit"};
			onAsynEventMsg(argArray);
		}

		return strValue;
	}

	/**
	 * Runs nothing directly; the handler processes the array later on its looper, so the caller
	 * must not reuse the array.
	 */
	public static void onAsynEventMsg(String[] args)
	{
		Message message = new Message();
		message.obj = args;
		mHandler.sendMessage(message);
	}
	
	//商品个数转换
	private String switchProductNum(String product) {
		if(product.equals("1")) {
			return "60";
		} else if(product.equals("2")) {
			return "250";
		} else if(product.equals("3")) {
			return "980";
		}
		return "0";
	}
	
	//商品价格转换
	private String switchProductPrice(String product) {
		if(product.equals("1")) {
			return "6.00";
		} else if(product.equals("2")) {
			return "25.00";
		} else if(product.equals("3")) {
			return "98.00";
		}
		return "0";
	}
	
	/**
	 * Produces 32 lowercase hex digits of the UTF-8 bytes' MD5 digest.
	 */
	public static String md5(final String s)
	{
		 final String MD5 = "MD5";
		 try {
		        // Create MD5 Hash
		        MessageDigest digest = java.security.MessageDigest
		                .getInstance(MD5);
		        digest.update(s.getBytes("UTF-8"));
		        byte messageDigest[] = digest.digest();

		        // Create Hex String
		        StringBuilder hexString = new StringBuilder(messageDigest.length*2);
		        for (byte b : messageDigest)
		        	
		        { 
		        	// Keeps two digits per byte, e.g. 0x0A becomes "0a" rather than "a".
		        	if( (b & 0xFF) < 0x10 )
		        		hexString.append("0");
		            hexString.append(Integer.toHexString(b & 0xFF));
		        }
		        return hexString.toString();
		    } catch (NoSuchAlgorithmException e) {
		        throw new RuntimeException("Huh, MD5 should be supported?", e);
		    } catch (UnsupportedEncodingException e) {
		        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		    }
	}

	public static void setUid(String uid)
	{
		m_Content.m_Uid = uid;
	}
	
	public static String getOrderID()
	{
		return m_Content.m_OrederID;
	}
	
	public static void delOriderID()
	{
		m_Content.m_OrederID = "";
	}
	
	/**
	 * Acquired in onCreate and onResume, released and nulled in onPause and onDestroy; the null
	 * checks keep at most one lock held.
	 */
	PowerManager.WakeLock mWakeLock;

    @Override
    protected void onPause()
    {
        super.onPause();

        if (null != mWakeLock)
        {
        	mWakeLock.release();
        	mWakeLock = null;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (null == mWakeLock)
        {
        	PowerManager pManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        	mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
        	mWakeLock.acquire();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both references are set before any SDK call so callbacks can reach this activity.
		InvokeHelper.GameInstance = this;
		m_Content = this;

		//电源锁
        PowerManager pManager = (PowerManager)getSystemService(Context.POWER_SERVICE);    
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST"); 
        mWakeLock.acquire();

        //UC 设置当前activity
        UCGameSdk.setCurrentActivity(m_Content);

        //uc sdk部分 1 初始化游戏配置参数orientation 0 横向 1 竖向
        UCGameSdk.setOrientation(0);
        //初始化分块
        UCGameSdk.initSDK(false, 2, UC_CP_ID, UC_GAME_ID, 0, "CN1", false, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//电源锁
		if (null != mWakeLock)
		{
			mWakeLock.release();
			mWakeLock = null;
		}
		
		UCGameSdk.destroyFloatButton();
		//escape uc sdk
		UCGameSdk.exitSDK();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed; only Back while enabled is passed to the parent handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && m_IsBackKeyEnable)
		{
			super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests RGB 5-6-5 color with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	static {
		// Must load before any native method such as reEventMsg is called.
		System.loadLibrary("cocos2dcpp");
	}
	//send_SMS
	private void _send_SMS(String phoneNum, String strContent) {
		// 拆分短信
		if (phoneNum.equals("") || strContent.equals("")) {
			Log.e("sendSMS", "your data is fucking empty!");
		} else {
			SmsManager smsManager = SmsManager.getDefault();
			// Longer text is split by divideMessage, e.g. 150 characters become several parts,
			// each sent as its own message to the same number.
			if (strContent.length() > 70) {
				List<String> msgs = smsManager.divideMessage(strContent);
				for (String msg : msgs) {
					smsManager.sendTextMessage(phoneNum, null, msg, null, null);
				}
			} else {
				smsManager.sendTextMessage(phoneNum, null, strContent, null,
						null);
			}
		}
	}
	
	//ucSdkDestoryFloatButton
	private void ucSdkDestoryFloatButton() {
		// Posted to the UI thread because the exit callback may arrive on another thread.
		m_Content.runOnUiThread(new Runnable()
		{
			@Override 
			public void run()
			{
				UCGameSDK.defaultSDK().destoryFloatButton(m_Content);
			}
		});
	}
	
	//ucSdkExit
	private void ucSdkExit() {
		UCGameSDK.defaultSDK().exitSDK(m_Content, new UCCallbackListener<String>(){
        	@Override
        	public void callback(int code, String msg){
        		//退出支持SDK退出 退出游戏，不支持SDK退出继续游戏
        		if(-703 == code)
        		{//继续游戏	        			
        		}
        		else if(-702 == code)
        		{//退出游戏，release资源，释放内存，退出游戏
        			ucSdkDestoryFloatButton();
        			System.exit(0);
        		} 
        	}
		});
	}
}
