/*
 * Bridge object whose @JavascriptInterface methods are called by a page's script on a thread other
 * than the UI thread, and which turns those calls into player actions. Calls that touch the player
 * or panel are packed into Messages or Runnables for mMainHandler. That handler is bound to the
 * main looper and routes each message code to the PlayerController or ProductOperationController
 * passed to the constructor. Queries such as getPositionId and getDownloadStatus answer directly,
 * while results that arrive later are pushed back into the page by loading javascript: URLs. Most
 * methods first require a non-null player controller through checkEnvironment.
 */
package com.tencent.mtt.video.internal.player.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.internal.engine.RecommendedVideoCallback;
import com.tencent.mtt.video.internal.engine.RecommendedVideoManager;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.utils.QBRuntimeHelper;
import com.tencent.mtt.video.internal.utils.ScreenModeUtils;
import com.tencent.mtt.video.internal.jce.MTT.FeedsRecommendedVideo;
import com.tencent.mtt.video.internal.jce.MTT.RecommendedVideo;
import com.tencent.mtt.video.internal.player.download.DownloadBubbleManager;
import com.tencent.tbs.common.stat.TBSStatManager;
import com.tencent.tbs.video.browser.export.player.IVideoWebViewProxy;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoProductOperationObject
{
	private static final String TAG = "VideoProductOperationObject";

	static int Object_Version = 3;
	
	/**
	 * Message codes sent to mMainHandler; each one selects one case in the handler built in the
	 * constructor.
	 */
	private static final int MSG_OPEN_URL = 0;
	private static final int MSG_SHOW_TOAST = 1;
	private static final int MSG_REPLAY = 2;
	private static final int MSG_HIDE_PANEL = 3;
	private static final int MSG_DISMISS_DIALOG = 4;
	private static final int MSG_START_DOWNLOAD = 5;
	private static final int MSG_OPEN_APP = 6;
	private static final int MSG_OPENURL_DOWNLOADAPP = 7;

	/**
	 * JSON keys read by openUrl. Both are removed before the remaining keys become extras.
	 */
	private static final String OPENURL_PARAMS_URL = "url";
	private static final String OPENURL_PARAMS_OPENTYPE = "openType";
	
	//------------------------------------ begin JS接口 -----------------------------------------

	@JavascriptInterface
	public void openUrl(String jsonParams)
	{
		LogUtils.d(TAG, "openUrl " + jsonParams + " thread "
				+ Thread.currentThread());

		if (checkEnvironment()) 
		{
			String url = "";
			String jsonType = "";
			Bundle bundle = null;
			try 
			{
				// If parsing fails or url is missing, the exception is caught and url stays empty,
				// so no message is sent. A failure partway through the key loop leaves a partly
				// filled bundle, which is still sent when url was read.
				JSONObject jsonObject = new JSONObject(jsonParams);
				
				url = jsonObject.getString(OPENURL_PARAMS_URL);
				jsonObject.remove(OPENURL_PARAMS_URL);
				
				jsonType = jsonObject.optString(OPENURL_PARAMS_OPENTYPE);
				jsonObject.remove(OPENURL_PARAMS_OPENTYPE);
				
				bundle = new Bundle();
				
				// Every key left after removing url and openType is copied as a string. Example:
				// {"url":"u","openType":"2","a":"b"} yields url u, type 2 and extras {a=b}.
				for ( Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {      
					String key = iterator.next();      
					bundle.putString(key, jsonObject.getString(key));
					   
					LogUtils.d(TAG, "putBundle:" + key + " values:" + jsonObject.getString(key));	
				}  
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (!TextUtils.isEmpty(url))
			{
				int openUrlType = 0;
				try 
				{
					// An absent openType gives an empty string, so parseInt throws and the type
					// stays 0. A non-numeric value behaves the same way.
					openUrlType = Integer.parseInt(jsonType);

				} catch (Exception e) {
					e.printStackTrace();
				}
						
				// The operation runs on the main thread in the MSG_OPEN_URL case, which passes
				// these three values to performOperation.
				Message msg = mMainHandler.obtainMessage();
				
				OpenUrlParams openUrlParams = new OpenUrlParams();
				openUrlParams.url = url;
				openUrlParams.type = openUrlType;
				openUrlParams.extras = bundle;
				
				msg.obj = openUrlParams;
				
				msg.what = MSG_OPEN_URL;
				msg.sendToTarget();
			}
		}
	}

	/**
	 * Carries openUrl's parsed values through msg.obj to the handler.
	 */
	private class OpenUrlParams 
	{
		String url;
		int type;
		Bundle extras;
	}
	
	@JavascriptInterface
	public void showToast(String tip)
	{
		if(checkEnvironment()){
			Message msg = mMainHandler.obtainMessage(MSG_SHOW_TOAST);
			msg.obj = tip;
			mMainHandler.sendMessage(msg);//主线程执行
			
			LogUtils.d(TAG, "showToast:"+tip);
		}
	}
	
	/**
	 * Checks only the player controller. mMyOpController may still be null, and the handler cases
	 * that use it test it separately.
	 */
	private boolean checkEnvironment()
	{
		return mMyMediaController != null;
	}

	@JavascriptInterface
	public void replay()
	{
		LogUtils.d(TAG, "replay");
		
		if(checkEnvironment()){
			Message msg = mMainHandler.obtainMessage(MSG_REPLAY);
			msg.sendToTarget();//主线程执行
		}
	}


	/**
	 * 返回宿主QB版本
	 */
	@JavascriptInterface
	public int getQbVersion()
	{
		LogUtils.d(TAG, "getQbVersion");
		
		// Returns -1 to tell the page that the player controller is missing.
		if(!checkEnvironment())
			return -1;
		
		return QBRuntimeHelper.getQbVersion(VideoManager.getInstance().getApplicationContext());
	}


	/**
	 * JSON keys read by statUserBehavior.
	 */
	private static final String KEY_STAT_EVENT_ID = "event_id";
	private static final String KEY_STAT_EVENT_NAME = "event_name";

	/**
	 * Event ids the page sends in event_id. Each one maps to a switch case that reports fixed
	 * statistic keys with the screen-mode suffix appended.
	 */
	private static final int EVENT_ID_COMPLETION_RECOMMEND_MORE_CLICK = 1;
	private static final int EVENT_ID_COMPLETION_RECOMMEND_CONTENT_CLICK = 2;
	private static final int EVENT_ID_COMPLETION_RECOMMEND_DOWNLOAD_CLICK = 3;
	private static final int EVENT_ID_COMPLETION_RECOMMEND_PAUSE_CLICK = 4;
	private static final int EVENT_ID_COMPLETION_RECOMMEND_CONTINUE_CLICK = 5;

	public static final int EVENT_ID_PAUSE_RECOMMEND_DOWNLOAD_CLICK = 21;
	public static final int EVENT_ID_PAUSE_RECOMMEND_PAUSE_CLICK = 22;
	public static final int EVENT_ID_PAUSE_RECOMMEND_CONTINUE_CLICK = 23;


	/**
	 * 使用户行为统计
	 */
	@JavascriptInterface
	public void statUserBehavior(String jsonParams)
	{
		LogUtils.d(TAG, "statUserBehavior jsonParams = " + jsonParams);
		// Defaults used when parsing fails: -1 matches no case below, and an empty name skips the
		// direct report.
		int eventId = -1;
		String eventName = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonParams);
			eventId = ScreenModeUtils.getInt(jsonObject, KEY_STAT_EVENT_ID);
			eventName = ScreenModeUtils.getString(jsonObject, KEY_STAT_EVENT_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A non-empty event_name is reported unchanged, in addition to any id-based keys below.
		if(!TextUtils.isEmpty(eventName))
		{
			TBSStatManager.getInstance().userBehaviorStatistics(eventName);

			LogUtils.d("Bubble", "BuryingPoint " + eventName);
		}

		// Suffix for the current screen mode, appended to every id-based key so that each event is
		// counted per mode.
		String playerModeKey = ScreenModeUtils.getStatSuffix(mMyMediaController.getPlayerScreenMode());

		switch (eventId) {

			case EVENT_ID_COMPLETION_RECOMMEND_MORE_CLICK:
				TBSStatManager.getInstance().userBehaviorStatistics("ADNT109" + playerModeKey);
				TBSStatManager.getInstance().userBehaviorStatistics("ADNT140" + playerModeKey);

				LogUtils.d("Bubble", "BuryingPoint: ADNT109" + playerModeKey);
				LogUtils.d("Bubble", "BuryingPoint: ADNT140" + playerModeKey);

				break;

			case EVENT_ID_COMPLETION_RECOMMEND_CONTENT_CLICK:

				// Content clicks report one of two keys depending on isQBInstalled, and the
				// ADNT140 key in both cases.
				if(QBRuntimeHelper.isQBInstalled(VideoManager.getInstance().getApplicationContext())){

					TBSStatManager.getInstance().userBehaviorStatistics("ADNT111" + playerModeKey);

					LogUtils.d("Bubble", "BuryingPoint: ADNT111" + playerModeKey);
				}else{

					TBSStatManager.getInstance().userBehaviorStatistics("ADNT110" + playerModeKey);

					LogUtils.d("Bubble", "BuryingPoint: ADNT110" + playerModeKey);
				}

				TBSStatManager.getInstance().userBehaviorStatistics("ADNT140" + playerModeKey);

				LogUtils.d("Bubble", "BuryingPoint: ADNT140" + playerModeKey);

				break;
			case EVENT_ID_COMPLETION_RECOMMEND_DOWNLOAD_CLICK:
				TBSStatManager.getInstance().userBehaviorStatistics("ADTP49" + playerModeKey);
				TBSStatManager.getInstance().userBehaviorStatistics("ADNT181" + playerModeKey);

				LogUtils.d("Bubble", "BuryingPoint: ADTP49" + playerModeKey);
				LogUtils.d("Bubble", "BuryingPoint: ADNT181" + playerModeKey);

				break;
			case EVENT_ID_COMPLETION_RECOMMEND_PAUSE_CLICK:
				TBSStatManager.getInstance().userBehaviorStatistics("ADNT182" + playerModeKey);

				LogUtils.d("Bubble", "BuryingPoint: ADNT182" + playerModeKey);
				break;
			case EVENT_ID_COMPLETION_RECOMMEND_CONTINUE_CLICK:
				TBSStatManager.getInstance().userBehaviorStatistics("ADNT183" + playerModeKey);

				LogUtils.d("Bubble", "BuryingPoint: ADNT183" + playerModeKey);
				break;
			case EVENT_ID_PAUSE_RECOMMEND_DOWNLOAD_CLICK:
				TBSStatManager.getInstance().userBehaviorStatistics("ADNT159" + playerModeKey);
				TBSStatManager.getInstance().userBehaviorStatistics("ADTP52" + playerModeKey);
				break;

			case EVENT_ID_PAUSE_RECOMMEND_PAUSE_CLICK:
				TBSStatManager.getInstance().userBehaviorStatistics("ADNT162" + playerModeKey);

				break;

			case EVENT_ID_PAUSE_RECOMMEND_CONTINUE_CLICK:
				TBSStatManager.getInstance().userBehaviorStatistics("ADNT163" + playerModeKey);
		}
	}

	/**
	 * 获取静态播单信息接口
	 */
	@JavascriptInterface
	public void getStaticRecommendList(String jsonParams)
	{
		LogUtils.d(TAG, "getQbVersion");
		
		if(checkEnvironment()){
	        // The page gets the result only through the callback below, which calls
	        // window.onStaticRecommendListChanged.
	        RecommendedVideoManager.getInstance().requestRecommendedVideos(mMyMediaController.getVideoTitle(),
	        		mMyMediaController.getWebUrl(), null,
					new RecommendedVideoCallback() {

						@Override
						public void onRecommendedVideosLoaded(ArrayList<FeedsRecommendedVideo> feedsList) {
							JSONArray jsonArray = new JSONArray();
							
							// A null list still produces a call with an empty array [].
							if (feedsList != null)
							{
								for(FeedsRecommendedVideo feedsRecommendedVideo : feedsList) 
								{
									RecommendedVideo recommendedVideo = feedsRecommendedVideo.video;
									// Entries without a video are skipped. An entry whose fields
									// fail to serialize is dropped on its own, and the loop
									// continues.
									if(recommendedVideo != null)
									{
										JSONObject videoJSONObject = new JSONObject();
										try {
											videoJSONObject.put("vid", recommendedVideo.vid);
											videoJSONObject.put("title", recommendedVideo.sTitle);
											videoJSONObject.put("webUrl", recommendedVideo.sPageUrl);
											videoJSONObject.put("poster", recommendedVideo.sImgUrl);
											videoJSONObject.put("time", recommendedVideo.iRunTime);
											
											jsonArray.put(videoJSONObject);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
							
							final String jsBuilder = "javascript:window.onStaticRecommendListChanged(" + jsonArray.toString() + ");";
							
							// Loaded on the main thread. The references and the panel's web view
							// are checked again when the Runnable runs, so a panel closed in the
							// meantime just drops the result.
							mMainHandler.post(new Runnable() {
								
								@Override
								public void run() {
									if (mMyMediaController != null && mMyOpController != null
											&& mMyOpController.getPanelWebViewProxy() != null)
									{
										mMyOpController.getPanelWebViewProxy().loadUrl(jsBuilder);
									}
								}
							});
						}

					});
		}
	}
	
	/**
	 * 获取位置ID
	 * @return 返回位置ID，不可用时返回0
	 */
	@JavascriptInterface
	public int getPositionId() {
		LogUtils.d(TAG, "getPositionId");
		
		if (!checkEnvironment()) {
			
			return 0;
		}
		
		// Also returns 0 when no position id is set, so the page sees the same value for "missing"
		// and "zero".
		if (mMyMediaController.hasPositionId()) {
			
			return mMyMediaController.getPositionId();
		}
		
		return 0;
	}
	
	/**
	 * 获取统计需要的当前播放器模式Key
	 * @return 返回统计需要的当前播放器模式Key
	 */
	@JavascriptInterface
	public String getScreenStatKey() {
		LogUtils.d(TAG, "getScreenStatKey");
		
		if (!checkEnvironment()) {
			
			return null;
		}
		
		return ScreenModeUtils.getStatSuffix(mMyMediaController.getPlayerScreenMode());
	}
	
	@JavascriptInterface
	public void getMoreLiveData(String tag, final String callbackFunction)
	{
		LogUtils.d(TAG, "VideoProductOperationObject.getMoreLiveData: tag = "
				+ tag + ", callbackFunction=" + callbackFunction);

		// Nothing is requested when callbackFunction is empty.
		if (!TextUtils.isEmpty(callbackFunction))
		{
			MoreLiveDataLoader.load(tag, new MoreLiveDataLoader.Callback()
			{
				@Override
				public void onLoaded(String key, String jsonParams)
				{
					// key and jsonParams are inserted verbatim as the two script arguments, so
					// each must already be valid script. For example, key 'a' and jsonParams {}
					// give javascript:window.onGetMoreLiveData('a', {}). The result goes to the
					// web view passed to the constructor, not to the panel's web view.
					String callback = String.format(
							"javascript:window.onGetMoreLiveData(%s, %s)", key,
							jsonParams);

					LogUtils.d(TAG,
							"VideoProductOperationObject.getMoreLiveData: callback = "
									+ callback);

					mWebView.loadUrl(callback);
				}
			});
		}
	}
	
	@JavascriptInterface
	public void dismiss()
	{
		LogUtils.d(TAG, "dismiss: ");
		// Not gated by checkEnvironment; instead, the handler checks mMyOpController before
		// dismissing.
		mMainHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
	}
	
	@JavascriptInterface
	public void hidePanel()
	{
		LogUtils.d(TAG, "hidePanel");
		if (checkEnvironment()) {
			mMainHandler.sendEmptyMessage(MSG_HIDE_PANEL);
		}
	}

	@JavascriptInterface
	public int getDownloadStatus()
	{
		// Stays 0 when the player controller is missing.
		int nState = 0;

		if(checkEnvironment()) {

			nState = DownloadBubbleManager.getInstance().getState();
		}

		return nState;
	}

	@JavascriptInterface
	public void startDownload(String jsonParams)
	{
		if(checkEnvironment()) {

			try {

				// Obtained before parsing, so a JSONException leaves this message unsent and no
				// download starts.
				Message msg = Message.obtain(mMainHandler, MSG_START_DOWNLOAD);
				JSONObject jsonObject = new JSONObject(jsonParams);

				// Combines the page's openUrl, abilityType and channelId with the player's screen
				// mode, position id and page URL. The two empty strings fill the remaining
				// arguments.
				Bundle bundle = DownloadBubbleManager.buildArgsWithChannel(ScreenModeUtils.getString(jsonObject, "openUrl"),
						"",
						"",
						ScreenModeUtils.getInt(jsonObject, "abilityType"),
						mMyMediaController.getPlayerScreenMode(),
                        mMyMediaController.hasPositionId(),
                        mMyMediaController.getPositionId(),
                        mMyMediaController.getWebUrl(),
						ScreenModeUtils.getString(jsonObject, "channelId"));

				msg.obj = bundle;
                mMainHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@JavascriptInterface
	public void log(String jsonParams)
	{
		if(checkEnvironment()) {

			LogUtils.d(TAG, "[WebView log] " + jsonParams);
		}
	}

	@JavascriptInterface
	public int getVersion()
	{
		LogUtils.d(TAG, "[getVersion:] " + Object_Version);

		return Object_Version;
	}

	/**
	 * Keys shared by the page's JSON and the Bundle that setExtraParams builds, so the receivers
	 * read the same names the page sent.
	 */
	private static final String KEY_OPEN_URL = "openUrl";
	private static final String KEY_OP_TYPE = "opType";
	private static final String KEY_ABILITY_TYPE = "abilityType";
	private static final String KEY_OPEN_APP = "openAPP";
	private static final String KEY_OP_POSID = "PosID";
	public static final String KEY_OP_COMEFROM = "comeFrom";

	@JavascriptInterface
	public void setExtraParams(String jsonParams)
	{
		LogUtils.d(TAG, "[setExtraParams:] " + jsonParams);

		try {
			JSONObject jsonObject = new JSONObject(jsonParams);

			int opType = ScreenModeUtils.getInt(jsonObject, KEY_OP_TYPE);

			// opType 1 routes to openApp and opType 2 to openUrlOrDownloadApp, both on the main
			// thread. Any other value sends nothing.
			if(opType == 1){

				Message msg = Message.obtain(mMainHandler, MSG_OPEN_APP);

				String openUrl = ScreenModeUtils.getString(jsonObject, KEY_OPEN_URL);
				int abilityType = ScreenModeUtils.getInt(jsonObject, KEY_ABILITY_TYPE);
				String openApp = ScreenModeUtils.getString(jsonObject, KEY_OPEN_APP);
				int posId = ScreenModeUtils.getInt(jsonObject, KEY_OP_POSID);

				// An empty openAPP value falls back to a fixed default package name.
				if(TextUtils.isEmpty(openApp)){
					openApp = "com.tencent.mtt";
				}

				Bundle bundle = new Bundle();
				bundle.putString(KEY_OPEN_URL, openUrl);
				bundle.putInt(KEY_ABILITY_TYPE, abilityType);
				bundle.putString(KEY_OPEN_APP, openApp);
				bundle.putInt(KEY_OP_POSID, posId);

				msg.obj = bundle;
				mMainHandler.sendMessage(msg);

			} else if (opType == 2) {

				Message msg = Message.obtain(mMainHandler, MSG_OPENURL_DOWNLOADAPP);

				String openUrl = ScreenModeUtils.getString(jsonObject, KEY_OPEN_URL);
				int abilityType = ScreenModeUtils.getInt(jsonObject, KEY_ABILITY_TYPE);
				String openApp = ScreenModeUtils.getString(jsonObject, KEY_OPEN_APP);
				int posId = ScreenModeUtils.getInt(jsonObject, KEY_OP_POSID);
				// Only the opType 2 path carries comeFrom.
				int comeFrom = ScreenModeUtils.getInt(jsonObject, KEY_OP_COMEFROM);

				if(TextUtils.isEmpty(openApp)){
					openApp = "com.tencent.mtt";
				}

				Bundle bundle = new Bundle();
				bundle.putString(KEY_OPEN_URL, openUrl);
				bundle.putInt(KEY_ABILITY_TYPE, abilityType);
				bundle.putString(KEY_OPEN_APP, openApp);
				bundle.putInt(KEY_OP_POSID, posId);
				bundle.putInt(KEY_OP_COMEFROM, comeFrom);

				msg.obj = bundle;
				mMainHandler.sendMessage(msg);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//------------------------------------ end JS接口 -----------------------------------------
	
	
	
	private Handler mMainHandler;
	/**
	 * Player controller used by every handler case except MSG_OPEN_URL and MSG_DISMISS_DIALOG. Its
	 * presence is what checkEnvironment tests.
	 */
	private PlayerController mMyMediaController;
	/**
	 * Receives performOperation and dismissPanel, and supplies the panel web view that
	 * recommendation results are loaded into.
	 */
	private ProductOperationController mMyOpController;
	/**
	 * Web view that getMoreLiveData results are loaded into.
	 */
	private IVideoWebViewProxy mWebView;
	

	public VideoProductOperationObject(PlayerController myMediaController, ProductOperationController myOpController, IVideoWebViewProxy webViewProxy)
	{
		mMyMediaController = myMediaController;
		mMyOpController = myOpController;
		mWebView = webViewProxy;
		// Bound to the main looper, so every case runs on the UI thread whichever thread the
		// page's call arrived on.
		mMainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_OPEN_URL:
					if (mMyOpController != null && msg.obj != null) 
					{
						// Only openUrl sends this code, and it always attaches an OpenUrlParams
						// object.
						OpenUrlParams openUrlParams = (OpenUrlParams)msg.obj;
						mMyOpController.performOperation(openUrlParams.url, openUrlParams.type, openUrlParams.extras);
					}
					break;
				case MSG_SHOW_TOAST:
					mMyMediaController.makeText((String)msg.obj);
					break;
				case MSG_REPLAY:
					mMyMediaController.replay();
					break;
				case MSG_HIDE_PANEL:
					mMyMediaController.hidePanel();
					break;

				case MSG_DISMISS_DIALOG:
					if (mMyOpController != null) 
					{
						mMyOpController.dismissPanel();
					}
					break;
				case MSG_START_DOWNLOAD:

					// Messages whose obj is not a Bundle are ignored here and in the two app cases
					// below.
					if (msg.obj instanceof Bundle) {

						DownloadBubbleManager.getInstance().startDownload(mMyMediaController.getPlayerContext(), (Bundle)msg.obj);
					}
					break;
				case MSG_OPEN_APP:
					if (msg.obj instanceof Bundle && mMyMediaController != null) {
						mMyMediaController.openApp((Bundle)msg.obj,true);
					}
					break;
				case MSG_OPENURL_DOWNLOADAPP:
					if (msg.obj instanceof Bundle && mMyMediaController != null) {
						mMyMediaController.openUrlOrDownloadApp((Bundle)msg.obj);
					}
					break;
				default:
					break;
				}
			}
		};
	}

}
