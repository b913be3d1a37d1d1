/*
 * Connects an AR session to the game's native library. initialize() publishes the static instance
 * and registers with native code. StartInsightAR() checks camera permission, and if it is granted
 * startAR() creates the session, registers the callback and initializes it with the native config
 * path. The callback sends camera fov and size to native code once tracking reports state 2. From
 * then on every state-7 result pushes the frame's RGBA buffer and camera pose, and anchor
 * additions go to AnchorAdded. The isPermissionGranted flag, set only by startAR(), decides
 * whether StopInsightAR() does anything.
 */
package com.netease.messiah;

import android.app.Activity;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.netease.insightar.InsightARSession;
import com.netease.insightar.ar.InsightARAnchorData;
import com.netease.insightar.ar.InsightARResult;
import com.netease.insightar.callback.OnInsightARCallback;
import com.netease.insightar.utils.LogUtil;

import java.nio.ByteBuffer;

public class InsightAR{
	private static final String TAG = "InsightAR";
	/**
	 * Assigned only by initialize(); null until then.
	 */
	public static InsightAR instance = null;

    public static final int REQUEST_CAMERA_PERMISSION = 101;

	private Activity mActivity = null;
    private InsightARSession arSession = null;
    /**
     * Becomes true only in startAR(); StopInsightAR() is a no-op while it is false.
     */
    private boolean  isPermissionGranted = false;
    /**
     * Holds back frame forwarding: state-7 results are ignored until a state-2 result has supplied
     * camera info.
     */
    private boolean noInit = true;
    private float fov = 0;

	public InsightAR(Activity activity){
		mActivity = activity;
	}

	static{
    	// Loads the Game library when the class is loaded, before any native method here is
    	// called.
    	System.loadLibrary("Game");
    }

    public void initialize(){
        instance = this;
        
		NativeRegisterClass();
        
        LogUtil.setLevel(0);
        
	}
    
    public static native void NativeRegisterClass();
    
    public static native void AnchorAdded(float x, float y, float z);
    public static native void AnchorUpdate(float x, float y, float z);
    public static native String GetConfigPath();
    public static native void InitCameraInfo(float fov, float width, float height);
    public static native void UpdateCameraInfo(ByteBuffer rgbaData, float x, float y, float z, float w, float cx, float cy, float cz);

	public void onDestroy(){
		StopInsightAR();
	}

	public void StartInsightAR(){
		// On denial this only logs and clears the flag, without asking the user.
		boolean isCameraGranted = PermissionChecker.checkSelfPermission(mActivity, "android.permission.CAMERA") == PermissionChecker.PERMISSION_GRANTED;
		LogUtil.i(TAG, "######netease#######StartInsightAR:"+isCameraGranted);
		if (isCameraGranted) {
			// Calling IsARSupport() here also creates the session if there is none, so startAR()
			// reuses it.
			LogUtil.i(TAG, "######netease#######startAR:"+IsARSupport());
		    startAR();
		} else {
		    LogUtil.i(TAG, "error, onCreate CAMERA permission is not granted");
			isPermissionGranted = false;
		}
	}
	
	/**
	 * Creates the session lazily as a side effect, then returns the static support check for the
	 * activity.
	 */
	public int IsARSupport(){
		if(arSession == null)
			arSession = new InsightARSession();
		return  InsightARSession.iarSupport(mActivity);
	}
	
	/**
	 * After stopping, the session reference is dropped, so the next startAR() builds a new one.
	 */
	public void StopInsightAR(){
		if(isPermissionGranted) {
			noInit = true;
			LogUtil.i(TAG, "######netease#######stopAR");
			if (arSession != null) {
				arSession.iarStop();
			}
			arSession = null;
		}
	}
	
	public void ResetInsightAR(){
		if (arSession != null) {
			arSession.iarReset(GetConfigPath());
		}
	}
	
	/**
	 * Sets the flag first, so a later StopInsightAR() will stop this session.
	 */
	public void startAR() {
        LogUtil.i(TAG, "############netease ok, start ar:"+GetConfigPath());
        isPermissionGranted = true;
		if(arSession == null){
			arSession = new InsightARSession();
		}

		arSession.registerInsightARListener(mARCallback);
		arSession.iarInit(mActivity,GetConfigPath());
 	}
	

    private OnInsightARCallback mARCallback = new OnInsightARCallback() {

		@Override
		public void onTracking(InsightARResult insightARResult) {
			// state 2: tracking started, camera parameters available
			if (insightARResult.state == 2) {
				noInit = false;

                LogUtil.i(TAG, "######netease onTracking fov:"+insightARResult.param.fov[1]+"###"+insightARResult.param.width+","+insightARResult.param.height);
                // Passes the second fov element along with the frame width and height.
                InitCameraInfo(insightARResult.param.fov[1], insightARResult.param.width, insightARResult.param.height);
			}

			// state 7: normal tracking, push frame and camera pose
			if (!noInit && insightARResult.state == 7) {
                // Sends the four quaternion components and then the three center components, in
                // that order.
                UpdateCameraInfo(insightARResult.videoBuffer.rgbaData,
                                insightARResult.camera.quaternion_opengl[0],
                                insightARResult.camera.quaternion_opengl[1],
                                insightARResult.camera.quaternion_opengl[2],
                                insightARResult.camera.quaternion_opengl[3],
                                insightARResult.camera.center_opengl[0],
                                insightARResult.camera.center_opengl[1],
                                insightARResult.camera.center_opengl[2]
                                );
            }
		}

		@Override
		public void onAnchorAdded(InsightARAnchorData insightARAnchorData) {
			LogUtil.i(TAG, "########netease onAnchorAdded:"+insightARAnchorData.transform[9]+","+insightARAnchorData.transform[10]+","+insightARAnchorData.transform[11]);

			// Passes elements 12, 13 and 14 of the anchor transform to native code.
			AnchorAdded(insightARAnchorData.transform[12], insightARAnchorData.transform[13], insightARAnchorData.transform[14]);
		}

		@Override
		public void onAnchorUpdated(InsightARAnchorData insightARAnchorData) {
			LogUtil.i(TAG, "########netease onAnchorUpdated:"+insightARAnchorData.center[0]+","+insightARAnchorData.center[1]+","+insightARAnchorData.center[2]);
		}

		@Override
		public void onAnchorRemoved(InsightARAnchorData insightARAnchorData) {
			LogUtil.i(TAG, "########netease onAnchorRemoved");

		}

		@Override
		public void onARError(int errorCode, String errorMessage) {
			LogUtil.i(TAG, "########netease onARError:"+errorMessage);

		}
	};
	
	/**
	 * Returns null, after logging an error, if initialize() has not run yet.
	 */
	public static InsightAR getInstance() {
        if (instance == null) {
        	Log.e("Messiah InsightAR", "#######netease instance is null");
        }
        return instance;
    }
	
}
