/*
 * Bridges the game's native library to the crash-reporting library. initialize() publishes this
 * object as the static instance, stamps the shared default post entity with values native code
 * reads from assets, installs a crash callback, starts crash handling and then registers with
 * native code. Each public post or set method wraps its arguments in an inner Runnable and queues
 * it on the activity's UI thread. There the runnable fetches the crash handler singleton and
 * either writes into the default post entity or builds a new entity from it and posts that.
 */
package com.netease.messiah;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.androidcrashhandler.DeviceInfo;
import com.netease.androidcrashhandler.MyCrashCallBack;
import com.netease.androidcrashhandler.MyNetworkUtils;
import com.netease.androidcrashhandler.MyPostEntity;

import java.util.Map;

public class Dump {

	/**
	 * An instance field, so the inner runnables can use it; the static members log with the same
	 * literal instead.
	 */
	private final String TAG = "Messiah Dump";
	private Activity m_activity;
	/**
	 * Assigned only in initialize(), so it stays null until that has run.
	 */
	public static Dump instance = null;

	public Dump(Activity activity){
		m_activity = activity;
	}

	/**
	 * Returns null before initialize() has run; it only logs that case, because building a Dump
	 * needs an Activity.
	 */
	public static Dump getInstance() {
		Log.d("Messiah Dump", "getInstance");
        if (instance == null) {
        	Log.d("Messiah Dump", "instance is null");
        }
        return instance;
    }


    static{
    	// Runs once when the class is loaded, before any native method below can be called.
    	System.loadLibrary("Game");
    }

	/**
	 * Implemented in the Game library; the three methods taking an AssetManager are given the
	 * activity's assets by initialize().
	 */
	public static native String NativeGetScriptStack();
	public static native String NativeGetProjectId(AssetManager assetManager);
	public static native String NativeGetAppKey(AssetManager assetManager);
	public static native String NativeGetEngineVersion(AssetManager assetManager);
	public static native void NativeRegisterClass();


	/**
	 * Queued by setResVersion(), so the version reaches the crash handler on the UI thread.
	 */
	public class SetResVersionRunnable implements Runnable {
		String _version;

		public SetResVersionRunnable(String version) {
			_version = version;
		}

		public void run() {
			Log.d(TAG, "setResVersion");
			AndroidCrashHandler uch = AndroidCrashHandler.getInstance();

			uch.setResVersion(_version);
		}
	}

	/**
	 * Starts from the default entity, adds an identify param and error_type OTHER, and attaches
	 * the message as a text file named after the identifier, e.g. "abc" gives "abc.other"; it is
	 * sent with post(), not postScriptError().
	 */
	public class PostOtherWithIdentifierRunnable implements Runnable {
		String _msg;
		String _identifier;

		public PostOtherWithIdentifierRunnable(String identifier, String msg) {
			_msg = msg;
			_identifier = identifier;
		}

		public void run() {
			Log.d(TAG, "postOtherWithIdentifier");
			AndroidCrashHandler uch = AndroidCrashHandler.getInstance();
			MyNetworkUtils networkUtils = uch.getNetworkUtils();

			MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
			entity.setParam("identify", _identifier);
			entity.setParam("error_type", "OTHER");
			entity.setFile(_msg, _identifier + ".other", "text/plain");
			networkUtils.post(entity);
		}

	}


	/**
	 * Same as the identifier variant but without an identify param; the attachment name comes from
	 * the title instead.
	 */
	public class PostOtherRunnable implements Runnable {
		String _title;
		String _msg;

		public PostOtherRunnable(String title, String msg) {
			_title = title;
			_msg = msg;
		}

		public void run() {
			Log.d(TAG, "postOther");
			AndroidCrashHandler uch = AndroidCrashHandler.getInstance();
			MyNetworkUtils networkUtils = uch.getNetworkUtils();
			MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
			entity.setParam("error_type", "OTHER");
			entity.setFile(_msg, _title + ".other", "text/plain");
			networkUtils.post(entity);
		}

	}


	/**
	 * Script errors go through postScriptError() and set no error_type here; the traceback is
	 * attached as identifier + ".script".
	 */
	public class PostScriptErrorWithIdentifierRunnable implements Runnable {
		String _traceback;
		String _identifier;

		public PostScriptErrorWithIdentifierRunnable(String identifier, String traceback) {
			_traceback = traceback;
			_identifier = identifier;
		}

		public void run() {
			Log.d(TAG, "postScriptErrorWithIdentifier");
			AndroidCrashHandler uch = AndroidCrashHandler.getInstance();
			MyNetworkUtils networkUtils = uch.getNetworkUtils();
			MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
			entity.setParam("identify", _identifier);
			entity.setFile(_traceback, _identifier + ".script", "text/plain");
			networkUtils.postScriptError(entity);
		}

	}

	/**
	 * Carries two attachments: the traceback as filename + ".script" and the extra text under the
	 * fixed name "other.txt".
	 */
	public class PostScriptErrorWithOtherRunnable implements Runnable {
		String _filename;
		String _traceback;
		String _other;

		public PostScriptErrorWithOtherRunnable(String filename, String traceback, String other) {
			_filename = filename;
			_traceback = traceback;
			_other = other;
		}

		public void run() {
			Log.d(TAG, "postScriptErrorWithOther");
			AndroidCrashHandler uch = AndroidCrashHandler.getInstance();
			MyNetworkUtils networkUtils = uch.getNetworkUtils();
			MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
			entity.setFile(_traceback, _filename + ".script", "text/plain");
			entity.setFile(_other, "other.txt", "text/plain");
			networkUtils.postScriptError(entity);
		}

	}

	/**
	 * The plain script-error case: one attachment named filename + ".script", no extra params.
	 */
	public class PostScriptErrorRunnable implements Runnable {
		String _filename;
		String _traceback;

		public PostScriptErrorRunnable(String filename, String traceback) {
			_filename = filename;
			_traceback = traceback;
		}

		public void run() {
			Log.d(TAG, "postScriptError");
			AndroidCrashHandler uch = AndroidCrashHandler.getInstance();
			MyNetworkUtils networkUtils = uch.getNetworkUtils();
			MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
			entity.setFile(_traceback, _filename + ".script", "text/plain");
			networkUtils.postScriptError(entity);
		}

	}



	/**
	 * Unlike the post runnables, writes the key and value into the shared default entity itself,
	 * which every post runnable and the crash callback start from.
	 */
	public class EntityParamRunnable implements Runnable {
		String _key;
		String _param;

		public EntityParamRunnable(String key, String param) {
			_key = key;
			_param = param;
		}

		public void run() {
			Log.d(TAG, "setEntityParam");
			AndroidCrashHandler uch = AndroidCrashHandler.getInstance();
			MyNetworkUtils networkUtils = uch.getNetworkUtils();
			MyPostEntity entity = networkUtils.getDefaultPostEntity();
			entity.setParam(_key, _param);
		}

	}

	/**
	 * Order matters: instance is set first so getInstance() works, the callback and params are in
	 * place before startCrashHandle(), and NativeRegisterClass() runs last.
	 */
	public void initialize(){
		instance = this;
		AssetManager assetMgr = m_activity.getAssets();
		AndroidCrashHandler uch = AndroidCrashHandler.getInstance();
		MyNetworkUtils networkUtils = uch.getNetworkUtils();

		MyPostEntity defaultEntity = networkUtils.getDefaultPostEntity();
		// On a crash, fetches the crash identity and attaches the native script stack to the
		// default entity as identity + ".stack"; it looks the handler up again rather than using
		// the captured uch.
		uch.setCallBack(new MyCrashCallBack(){
            public void crashCallBack(){
                Log.d("Messiah Dump", "on crash callback");

                // attach the script stack to the crash report
                String crashIdentity = AndroidCrashHandler.getInstance().getCrashIdentity();
                MyNetworkUtils net = AndroidCrashHandler.getInstance().getNetworkUtils();
                MyPostEntity dft  = net.getDefaultPostEntity();

                dft.setFile(NativeGetScriptStack(), crashIdentity + ".stack", "text/plain");
            }
        });

		// Read by native code from the assets; project and appkey become params on the default
		// entity, while the engine version goes to the handler.
		String projectid = NativeGetProjectId(assetMgr);
	    String appkey 	 = NativeGetAppKey(assetMgr);
	    String engineversion = NativeGetEngineVersion(assetMgr);

	    Log.d("Messiah Dump", projectid);
	    Log.d("Messiah Dump", appkey);
	    Log.d("Messiah Dump", engineversion);
		defaultEntity.setParam("project", projectid);
	    defaultEntity.setParam("appkey", appkey);
	    uch.setEngineVersion(engineversion);


	    // A failure to start is only logged; initialize() still goes on to NativeRegisterClass().
	    try {
	    	uch.startCrashHandle(m_activity);
		} catch (Exception e) {
			Log.d("Messiah Dump", "fail to start crash hunter");
		}

	    NativeRegisterClass();
	}

	/**
	 * These methods return at once; runOnUiThread runs the work immediately if the caller is
	 * already on the UI thread, otherwise it queues it.
	 */
	public void setEntityParam(String key, String param){
		m_activity.runOnUiThread(new EntityParamRunnable(key, param));
	}

	public void postScriptError(String filename, String traceback){
		m_activity.runOnUiThread(new PostScriptErrorRunnable(filename, traceback));
	}

	public void postScriptErrorWithOther(String filename, String traceback, String other){
		m_activity.runOnUiThread(new PostScriptErrorWithOtherRunnable(filename, traceback, other));
	}

	public void postScriptErrorWithIdentifier(String identifier, String traceback){
		m_activity.runOnUiThread(new PostScriptErrorWithIdentifierRunnable(identifier, traceback));
	}

	/**
	 * Logs on the calling thread, and the runnable logs again when it runs on the UI thread.
	 */
	public void postOther(String title, String msg){
		Log.d(TAG, "postOther");
		m_activity.runOnUiThread(new PostOtherRunnable(title, msg));
	}

	public void postOtherWithIdentifier(String identifier, String msg){
		Log.d(TAG, "postOtherWithIdentifier");
		m_activity.runOnUiThread(new PostOtherWithIdentifierRunnable(identifier, msg));
	}

	public void setResVersion(String version){
		m_activity.runOnUiThread(new SetResVersionRunnable(version));
	}


	/**
	 * Never returns null: a null result or any exception becomes an empty string.
	 */
	public String getDeviceInfo(){
		String deviceInfoStr = "";
		try {
			deviceInfoStr = DeviceInfo.getInstance().getDeviceInfoStr(m_activity);
			if(deviceInfoStr == null){
				deviceInfoStr = "";
			}
		} catch (Exception e) {
			deviceInfoStr = "";
		}

		return deviceInfoStr;
	}

	/**
	 * Unlike getDeviceInfo(), returns null when the lookup throws, and the exception is dropped.
	 */
	public Map<String, String> getDeviceInfoDict(){
		Map<String, String> deviceInfoDict = null;
		try {
			deviceInfoDict = DeviceInfo.getInstance().getDeviceInfo();
		} catch (Exception e) {
		}

		return deviceInfoDict;
	}
}
