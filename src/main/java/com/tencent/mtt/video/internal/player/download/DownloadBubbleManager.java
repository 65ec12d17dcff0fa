/*
 * Runs the button state machine that downloads, installs and opens the QB package, keeping the
 * current step in the byte field state and pushing each step to the registered DownloadView
 * objects. A tap goes through startDownload, which may show a network dialog, and then
 * handleDownloadAction, which switches on state to request, pause, resume, retry or open.
 * Callbacks from the download and install managers, and package-removed broadcasts, feed state
 * changes back in, mostly by posting to a Handler on the main looper. Registration, removal and
 * view updates called from other threads are re-sent to that Handler, so the listener list is read
 * and changed on the main thread. When the package file is already present, a simulated loading
 * bar advances before the video is opened.
 */
package com.tencent.mtt.video.internal.player.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.engine.BroadcastListener;
import com.tencent.mtt.video.internal.engine.EngineSwitch;
import com.tencent.mtt.video.internal.engine.VideoEngineManager;
import com.tencent.mtt.video.internal.utils.QBRuntimeHelper;
import com.tencent.mtt.video.internal.utils.NetworkDialogHelper;
import com.tencent.mtt.video.internal.utils.InstallStatsReporter;
import com.tencent.mtt.video.internal.utils.ScreenModeUtils;
import com.tencent.mtt.video.internal.player.ui.floatelement.FloatBubbleManager;
import com.tencent.tbs.common.download.qb.QBDownloadListener;
import com.tencent.tbs.common.download.qb.QBDownloadManager;
import com.tencent.tbs.common.download.qb.QBInstallListener;
import com.tencent.tbs.common.stat.TBSStatManager;
import com.tencent.tbs.common.ui.MttToaster;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadBubbleManager implements Handler.Callback, BroadcastListener, QBDownloadListener, QBInstallListener
{

  /**
   * Message codes handled by handleMessage; the protected codes 4 to 6 carry view updates,
   * removals and registrations re-posted from other threads.
   */
  private static final int MSG_LOAD = 1;
  private static final int MSG_VIEW_DISMISS = 2;
  private static final int MSG_VIEW_DISMISS_INSTALL = 3;
  protected static final int MSG_UPDATE_ALL_VIEW = 4;
  protected static final int MSG_REMOVE_VIEWS = 5;
  protected static final int MSG_REGISTER_VIEW = 6;
  /**
   * Created on the first getInstance call; no method here clears it, so its registrations stay in
   * place.
   */
  private static DownloadBubbleManager instance = null;
  // 0 unknown, 1 QB installed, 2 idle, 3 downloaded/installing, 4 downloading, 5 download paused,
  // 6 download failed, 8 ready to load, 9 loading, 10 loading paused
  public byte state = 0;
  /**
   * Simulated loading percentage, raised by 3 on each MSG_LOAD tick and reset to 0 once the video
   * opens or the download path is retried.
   */
  private int loadingProgress = 0;
  /**
   * Last value from onDownloadProgress, shown in states 4 and 5; reset to 0 on success and when
   * retrying after a failure.
   */
  private int downloadProgress = 0;
  /**
   * Bound to the main looper, so every posted runnable and message runs on the UI thread.
   */
  private Handler handler = null;
  /**
   * Registered views, kept free of duplicates by the contains check in addListener.
   */
  private ArrayList<DownloadView> listeners = null;
  /**
   * Set by handleDownloadAction from its args and reused when it is later called with null args,
   * as the resume dialogs and the MSG_LOAD fallback do.
   */
  private String openUrl = null;
  private String videoMimeType = null;
  private String videoTitle = null;
  private String webUrl;
  /**
   * Selects the statistics key; the default 1 matches no case in the report methods.
   */
  private int abilityType = 1;
  private int screenMode = 102;
  private boolean isMiniQB = false;
  private int miniQBSourcePosId = 0;
  /**
   * Holds the caller's Context weakly so the long-lived singleton does not keep it alive; empty
   * until startDownload runs, and resume dialogs are skipped when it has been cleared.
   */
  private WeakReference<Context> contextRef = new WeakReference<Context>(null);


  /**
   * Registers for download progress, install events and broadcasts; none of these is unregistered
   * here.
   */
  private DownloadBubbleManager()
  {
    this.handler = new Handler(Looper.getMainLooper(), this);
    this.listeners = new ArrayList<DownloadView>();
    QBDownloadManager.getInstance().registerQBDownloadListener(this);
    QBDownloadManager.getInstance().registerQBInstallListener(this);

    VideoEngineManager.getInstance().addBroadcastListener(this);

  }

  /**
   * Lazy creation without locking; later calls return the same object.
   */
  public static DownloadBubbleManager getInstance()
  {
    if (instance == null)
      instance = new DownloadBubbleManager();
    return instance;
  }

  public void addListener(DownloadView obj)
  {
    if (obj != null)
    {
      // A call from another thread is re-posted as MSG_REGISTER_VIEW, and handleMessage calls this
      // method again on the main thread, where this check is false.
      boolean offMainThread = Looper.myLooper() != Looper.getMainLooper();
      if (offMainThread)
      {
        Message msg = handler.obtainMessage(MSG_REGISTER_VIEW);
        msg.obj = obj;
        handler.sendMessage(msg);
      }
      else
      {
        LogUtils.d("qbdownload", "qbdownload,register:" + offMainThread);
        if (listeners != null && !listeners.contains(obj))
        {
          listeners.add(obj);
          // A new view gets the current state at once; failure (6) is shown as idle (2), so the
          // view does not display the failure and schedule a dismiss message.
          byte newState = refreshState();
          updateView(obj, newState == 6 ? (byte) 2 : newState);
        }
      }
    }
  }

  public void removeListener(DownloadView obj)
  {
    if (obj != null)
    {
      // Same thread handoff as addListener, using MSG_REMOVE_VIEWS.
      boolean offMainThread = Looper.myLooper() != Looper.getMainLooper();
      if (offMainThread)
      {
        Message msg = handler.obtainMessage(MSG_REMOVE_VIEWS);
        msg.obj = obj;
        handler.sendMessage(msg);
      }
      else
      {
        if (listeners != null && listeners.contains(obj))
        {
          listeners.remove(obj);
        }
      }
    }
  }

  public boolean isQBDownloading2()
  {
    return QBDownloadManager.getInstance().isQBDownloading();
  }

  @Override
  public boolean handleMessage(Message msg)
  {
    // One tick of the loading bar. From 0 it goes 3, 6, …, 99; at 99 the clamp below shows 100,
    // and the next tick reaches 103 and opens the video, so about 34 ticks at 100 ms each.
    if (msg.what == MSG_LOAD)
    {
      loadingProgress += 3;
      if (loadingProgress >= 100)
      {
        String openUrl = null;
        String videoMimeType = "";
        String videoTitle = "";
        // The Bundle comes from states 8 or 10 in handleDownloadAction; without it openUrl stays
        // null.
        if (msg.obj != null && msg.obj instanceof Bundle)
        {
          openUrl = ((Bundle) msg.obj).getString("openUrl");
          videoMimeType = ((Bundle) msg.obj).getString("videoMimeType");
          videoTitle = ((Bundle) msg.obj).getString("videoTitle");
        }
        loadingProgress = 0;
        // If the package file has gone, state is reset to 0 and handleDownloadAction rebuilds args
        // from the stored fields rather than from the Bundle.
        if (QBDownloadManager.getInstance().isQBDownloaded())
        {
          state = 3;
          FloatBubbleManager.getInstance().openVideo(openUrl, videoMimeType,
            videoTitle, abilityType, screenMode, isMiniQB, miniQBSourcePosId, webUrl);
          notifyViews(state);
        }
        else
        {
          state = 0;
          handleDownloadAction(buildArgs(this.openUrl, this.videoMimeType, this.videoTitle, abilityType, screenMode, isMiniQB, miniQBSourcePosId, webUrl), true);
        }


      }
      else
      {
        // Caps the shown value at 100 on the last tick before the open.
        if (loadingProgress + 3 > 100)
          loadingProgress = 100;
        state = 9;
        handler.sendMessageDelayed(handler.obtainMessage(MSG_LOAD, msg.obj), 100);
        notifyViews(state);
      }
      return true;
    }
    // Delayed messages scheduled by updateView for the failed and installing states; each is sent
    // to every registered view.
    if (msg.what == MSG_VIEW_DISMISS)
    {
      for (DownloadView tempView : listeners)
        tempView.onFailedDismiss();
      return true;
    }
    else if (msg.what == MSG_VIEW_DISMISS_INSTALL)
    {
      for (DownloadView tempView : listeners)
        tempView.onInstallingDismiss();
      return true;
    }
    else if (msg.what == MSG_UPDATE_ALL_VIEW)
    {
      notifyViews((byte) msg.arg1);
      return true;
    }
    else if (msg.what == MSG_REMOVE_VIEWS)
    {
      removeListener((DownloadView) msg.obj);
      return true;
    }
    else if (msg.what == MSG_REGISTER_VIEW)
    {
      addListener((DownloadView) msg.obj);
      return true;
    }
    // Unknown codes are also reported as handled.
    return true;
  }

  /**
   * Entry point for a button tap: saves the Context for later dialogs, refreshes state and ignores
   * taps while downloading (4) or loading (9).
   */
  public void startDownload(Context context, final Bundle args)
  {
    contextRef = new WeakReference<Context>(context);
    this.refreshState();
    if (state == 4 || state == 9)
      return;

    if (!EngineSwitch.getInstance().isNetworkAvailable())
    {
      MttToaster.show("当前网络已断开，请连接网络后重试", Toast.LENGTH_SHORT);
      return;
    }
    final Runnable task = new Runnable()
    {
      public void run()
      {
        handleDownloadAction(args, true);
      }
    };

    // With null args the network dialog gets ability type 0.
    int abilityType = args != null ? args.getInt("abilityType") : 0;
    boolean netOk = false;

    // the network dialog is skipped when downloaded, loading paused or download paused
    if (this.state != 3 && this.state != 10 && this.state != 5)
      netOk = NetworkDialogHelper.showNetworkDialog(context, abilityType, task);
    // In states 3, 10 and 5 the task runs at once; otherwise it runs here only when
    // showNetworkDialog returns true. That helper also receives the task.
    if (this.state == 3 || this.state == 10 || this.state == 5 || netOk)
      task.run();
  }

  /**
   * @param args may be null, then the previously stored arguments are used
   */
  public void handleDownloadAction(Bundle args, boolean popNetworkDialog)
  {
    // Applies args to the stored fields, then acts on the current state; most branches set a new
    // state and notify the views.
    if (!EngineSwitch.getInstance().isNetworkAvailable())
    {
      MttToaster.show("当前网络已断开，请连接网络后重试", Toast.LENGTH_SHORT);
      return;
    }
    // Leaving the failed state cancels the pending failure-dismiss message so it does not hide the
    // new progress.
    if (this.state == 6)
      this.handler.removeMessages(MSG_VIEW_DISMISS);
    String channelId = "";
    // With null args the fields from the previous call are kept and channelId stays empty.
    if (args != null)
    {
      abilityType = args.getInt("abilityType");
      openUrl = args.getString("openUrl");
      this.videoMimeType = args.getString("videoMimeType");
      this.videoTitle = args.getString("videoTitle");
      this.isMiniQB = args.getBoolean("isMiniQB", false);
      this.screenMode = args.getInt("screenMode");
      this.miniQBSourcePosId = args.getInt("miniQBSourcePosId");
      this.webUrl = args.getString("webUrl");
      channelId = args.getString("channelId");
    }
    // Once the QB package is installed, the video opens there whatever the button state.
    if (QBRuntimeHelper.isQBInstalled(VideoManager.getInstance().getApplicationContext()))
      InstallStatsReporter.openVideoInQB(this.openUrl, this.videoMimeType, videoTitle, VideoManager.getInstance().getApplicationContext(), this.abilityType, screenMode);
    else
      switch (state)
      {
        // refreshState turns 0 into 8 or 2 when the package is not installed, so the recursive
        // call acts on one of those states.
        case 0:
          refreshState();
          handleDownloadAction(args, popNetworkDialog);
          break;
        // Idle: requests the download and maps the result code through stateForDownloadResult; the
        // start statistic is sent only when that gives 4.
        case 2:
          state = stateForDownloadResult(FloatBubbleManager.getInstance().requestQBDownload(false, openUrl, videoMimeType,
            videoTitle, abilityType, "", screenMode, isMiniQB, miniQBSourcePosId, webUrl, channelId));
          notifyViews(state);
          if (state == 4)
            reportStartStat(abilityType);
          break;
        // Downloading: pauses and offers a resume dialog. Cancel returns to idle (2); OK calls
        // again with null args from state 5, which resumes.
        case 4:
          QBDownloadManager.getInstance().pauseDownload();
          state = 5;
          notifyViews(state);
          reportPauseStat(abilityType);
          Runnable cancelTask = new Runnable()
          {
            @Override
            public void run()
            {
              state = 2;
              notifyViews(state);
            }
          };
          Runnable okTask = new Runnable()
          {
            @Override
            public void run()
            {
              handleDownloadAction(null, true);
            }
          };
          Context act = contextRef.get();
          // The dialog needs both the flag and a live Context; otherwise the button stays paused.
          if (popNetworkDialog && act != null)
          {
            NetworkDialogHelper.showResumeDialog(act, cancelTask, okTask, abilityType);
          }
          break;
        // Paused: resumes, and marks downloading without waiting for a callback.
        case 5:
          QBDownloadManager.getInstance().resumeDownload();

          state = 4;
          notifyViews(state);
          reportResumeStat(abilityType);
          break;
        // Downloaded: opens the video if the file still exists, otherwise resets to 0 and
        // re-evaluates.
        case 3:
          if (QBDownloadManager.getInstance().isQBDownloaded())
          {
            FloatBubbleManager.getInstance().openVideo(this.openUrl, this.videoMimeType, this.videoTitle, abilityType, screenMode, isMiniQB, miniQBSourcePosId, webUrl);
            notifyViews(state);
          }
          else
          {
            state = 0;
            handleDownloadAction(args, popNetworkDialog);
          }
          break;
        // Failed: clears progress and the partial file, then requests a fresh download.
        case 6:
          downloadProgress = 0;
          QBDownloadManager.getInstance().clearDownloadFile();
          state = stateForDownloadResult(FloatBubbleManager.getInstance().requestQBDownload(false, openUrl, videoMimeType,
            videoTitle, abilityType, "", screenMode, isMiniQB, miniQBSourcePosId, this.webUrl, channelId));
          notifyViews(state);
          break;
        // Package file present but not installed: starts the loading bar, first tick in 100 ms,
        // with the stored values in the Bundle for the open.
        case 8:
          Bundle bundle = new Bundle();
          bundle.putString("openUrl", this.openUrl);
          bundle.putString("videoMimeType", this.videoMimeType);
          bundle.putString("videoTitle", this.videoTitle);
          handler.sendMessageDelayed(handler.obtainMessage(MSG_LOAD, bundle), 100);
          state = 9;
          notifyViews(state);
          reportStartStat(abilityType);
          break;
        // Loading: cancels pending ticks; loadingProgress is kept, so resuming continues from the
        // same percent.
        case 9:
          handler.removeMessages(MSG_LOAD);
          state = 10;
          notifyViews(state);
          reportPauseStat(abilityType);
          Runnable cancelTask2 = new Runnable()
          {
            @Override
            public void run()
            {
              state = 8;
              notifyViews(state);
            }
          };
          Runnable okTask2 = new Runnable()
          {
            @Override
            public void run()
            {
              handleDownloadAction(null, true);
            }
          };
          Context act2 = contextRef.get();
          // Unlike the download pause, this dialog does not depend on popNetworkDialog.
          if (act2 != null)
          {
            NetworkDialogHelper.showResumeDialog(act2, cancelTask2, okTask2, abilityType);
          }
          break;
        // Loading paused: restarts the ticks from the kept percent and sends the resume statistic.
        case 10:
          bundle = new Bundle();
          bundle.putString("openUrl", this.openUrl);
          bundle.putString("videoMimeType", this.videoMimeType);
          bundle.putString("videoTitle", this.videoTitle);
          handler.sendMessageDelayed(handler.obtainMessage(MSG_LOAD, bundle), 100);
          state = 9;
          notifyViews(state);
          reportResumeStat(abilityType);
          break;
        default:
      }
  }

  // maps the result of a download request to a button state
  private byte stateForDownloadResult(int result)
  {
    // Result codes: -5 or -2 give failed (6), -4 gives downloaded (3), -3 or 1 give downloading
    // (4), -1 gives installed (1), and any other code keeps the current state.
    byte newState = 4;
    byte current = this.state;
    switch (result)
    {
      case -5:
      case -2:
        newState = 6;
        break;
      case -4:
        newState = 3;
        break;
      case -3:
      case 1:
        break;
      case -1:
        newState = 1;
        break;
      default:
        newState = current;
        break;
    }
    return newState;
  }

  /**
   * Start statistic: ability types 4, 5, 13 and 17 add a screen-mode suffix to their key, 19 and
   * 20 use a plain key, and any other type sends nothing.
   */
  private void reportStartStat(int abilityType)
  {
    String statKey = null;
    switch (abilityType)
    {
      case 4:
        statKey = "ADNT181";
        statKey += ScreenModeUtils.getStatSuffix(screenMode);
        break;
      case 5:
        statKey = "ADNT159";
        statKey += ScreenModeUtils.getStatSuffix(screenMode);
        break;
      case 13:
      case 17:
        statKey = "ADNT175";
        statKey += ScreenModeUtils.getStatSuffix(screenMode);
        break;
      case 19:
      case 20:
        statKey = "AWTSP007";
        break;
    }
    if (!TextUtils.isEmpty(statKey))
    {
      TBSStatManager.getInstance().userBehaviorStatistics(statKey);
      LogUtils.d("Bubble", "BuryingPoint " + statKey);
    }

  }

  /**
   * Pause statistic, with the same ability-type mapping as the start statistic.
   */
  private void reportPauseStat(int abilityType)
  {
    String statKey = null;
    switch (abilityType)
    {
      case 4:
        statKey = "ADNT182";
        statKey += ScreenModeUtils.getStatSuffix(screenMode);
        LogUtils.d("Bubble", "BuryingPoint " + statKey);
        break;
      case 5:
        statKey = "ADNT162";
        statKey += ScreenModeUtils.getStatSuffix(screenMode);
        break;
      case 13:
      case 17:
        statKey = "ADNT176";
        statKey += ScreenModeUtils.getStatSuffix(screenMode);
        break;
      case 19:
      case 20:
        statKey = "AWTSP008";
        break;
    }
    if (!TextUtils.isEmpty(statKey))
    {
      TBSStatManager.getInstance().userBehaviorStatistics(statKey);
      LogUtils.d("Bubble", "BuryingPoint " + statKey);
    }

  }

  /**
   * Resume statistic; unlike start and pause, ability type 13 has no case here and sends nothing.
   */
  private void reportResumeStat(int abilityType)
  {
    String statKey = null;
    switch (abilityType)
    {
      case 4:
        statKey = "ADNT183";
        statKey += ScreenModeUtils.getStatSuffix(screenMode);
        break;
      case 5:
        statKey = "ADNT163";
        statKey += ScreenModeUtils.getStatSuffix(screenMode);
        break;
      case 17:
        statKey = "ADNT177";
        statKey += ScreenModeUtils.getStatSuffix(screenMode);
        break;
      case 19:
      case 20:
        statKey = "AWTSP009";
        break;
    }
    if (!TextUtils.isEmpty(statKey))
    {
      TBSStatManager.getInstance().userBehaviorStatistics(statKey);
      LogUtils.d("Bubble", "BuryingPoint " + statKey);
    }
  }


  /**
   * If installed, state becomes 1. Otherwise 1 falls back to 0; 0 becomes 8 when the file exists,
   * else 2; 3 becomes 2 when the file is missing; any other state follows the download status (2
   * or 4 to 4, 3 to 6, 5 to 5, others unchanged).
   */
  private byte refreshState()
  {
    byte result = state;
    if (QBRuntimeHelper.isQBInstalled(VideoManager.getInstance().getApplicationContext()))
    {
      state = 1;
      result = state;
    }
    else
    {
      if (state == 1)
        state = 0;
      if (state == 0)
      {
        if (QBDownloadManager.getInstance().isQBDownloaded())
          state = 8;
        else
          state = 2;
        result = state;
      }
      else if (state == 3)
      {
        if (!QBDownloadManager.getInstance().isQBDownloaded())
          state = 2;
        result = state;
      }
      else
      {
        switch (QBDownloadManager.getInstance().getDownloadStatus())
        {
          case 2:
          case 4:
            state = 4;
            break;
          case 3:
            state = 6;
            break;
          case 5:
            state = 5;
            break;
        }
        result = state;
      }
    }
    return result;
  }

  public void notifyViews(byte state)
  {
    // Off the main thread the byte travels in arg1 and handleMessage casts it back before updating
    // the views.
    boolean offMainThread = Looper.myLooper() != Looper.getMainLooper();
    if (offMainThread)
    {

      Message msg = handler.obtainMessage(MSG_UPDATE_ALL_VIEW);
      msg.arg1 = state;
      handler.sendMessage(msg);
    }
    else
    {
      LogUtils.d("qbdownload", "qbdownload,notifyAllView:" + offMainThread);
      for (DownloadView tempView : listeners)
        updateView(tempView, state);
      LogUtils.d("qbdownload", "qbdownload,notifyAllView:end");
    }
  }

  /**
   * Maps a state to view calls; 8 looks like idle, and states 3 and 6 schedule their dismiss
   * messages 1.5 s and 2 s later.
   */
  private void updateView(DownloadView view, byte state)
  {
    if (view != null)
    {
      switch (state)
      {
        case 1:
          view.onDownloaded();
          break;
        case 2:
        case 8:
          view.onIdle();
          break;
        case 3:
          view.onInstalling();
          handler.sendEmptyMessageDelayed(MSG_VIEW_DISMISS_INSTALL, 1500);
          break;
        case 4:
          // Progress values above 100 are shown as 100.
          view.setPercent(Math.min(100, downloadProgress));
          break;
        case 5:
          view.setProgress(downloadProgress);
          break;
        case 6:
          view.onFailed();
          handler.sendEmptyMessageDelayed(MSG_VIEW_DISMISS, 2000);
          break;
        case 9:
          view.setPercent(Math.min(100, loadingProgress));
          break;
        case 10:
          view.setProgress(loadingProgress);
          break;
      }
    }
  }

  /**
   * Refreshes first, so the state returned reflects install and download status.
   */
  public byte getState()
  {
    this.refreshState();
    return state;
  }

  /**
   * Sets the value without notifying views.
   */
  public void setState(byte state)
  {
    this.state = state;
  }

  /**
   * Download callbacks post their state change to the main-thread handler before notifying.
   */
  public void onDownloadStart(boolean isQB)
  {
    handler.post(new Runnable()
    {
      public void run()
      {
        state = 4;
        notifyViews(state);
      }
    });
    LogUtils.d("Bubble", "requestDownload  onDownloadStart ");
  }

  public void onDownloadProgress(boolean isQB, final int progress)
  {
    LogUtils.d("Bubble", "requestDownload  onDownloadStart progress " + progress);

    // Stored at once, then the posted notify redraws whatever the current state is.
    this.downloadProgress = progress;
    handler.post(new Runnable()
    {
      public void run()
      {
        notifyViews(state);
      }
    });
  }

  public void onDownloadPause(boolean isQB, int reason)
  {
    LogUtils.d("Bubble", "requestDownload  onDownloadPause");
    handler.post(new Runnable()
    {
      public void run()
      {
        state = 5;
        notifyViews(state);
      }
    });
  }

  /**
   * Leaves state unchanged; resuming through handleDownloadAction has already set 4.
   */
  public void onDownloadResume(boolean isQB, int reason)
  {
    LogUtils.d("Bubble", "requestDownload  onDownloadResume");

  }

  public void onDownloadSucess(boolean isQB, final String filePath, final Bundle extraData)
  {
    LogUtils.d("Bubble", "requestDownload  onDownloadSucess");


    // Cleared so a later download starts its bar at 0.
    this.downloadProgress = 0;
    handler.post(new Runnable()
    {
      public void run()
      {
        state = 3;
        notifyViews(state);
      }
    });
  }

  public void onDownloadFailed(boolean isQB, final Bundle extraData)
  {
    handler.post(new Runnable()
    {
      public void run()
      {
        state = 6;
        notifyViews(state);
      }
    });
  }


  /**
   * Install callbacks set state directly; notifyViews re-posts if this runs off the main thread.
   * Every install callback here returns false.
   */
  public boolean onInstalling()
  {
    this.state = 3;
    notifyViews(state);
    InstallStatsReporter.reportInstalling(this.abilityType, this.screenMode);
    return false;
  }

  public boolean onInstallFinished()
  {
    LogUtils.d("QBDownloadButtonManager", "onInstallFinished");
    this.state = 1;
    notifyViews(state);
    InstallStatsReporter.reportInstallFinished(this.abilityType, this.screenMode);
    return false;
  }

  public boolean onUninstallFinished()
  {
    this.state = 2;
    LogUtils.d("Bubble", "QBDownloadButtonManager.onUninstallFinished");
    notifyViews(state);
    return false;
  }

  /**
   * Keys match those read by handleDownloadAction; channelId is left out, so it reads as null.
   */
  public static Bundle buildArgs(String url, String videoMimeType, String videoTitle, int abilityType, int screenMode, boolean isMiniQB, int miniQBSourcePosId, String webUrl)
  {
    Bundle args = new Bundle();
    args.putString("openUrl", url);
    args.putString("videoMimeType", videoMimeType);
    args.putString("videoTitle", videoTitle);
    args.putInt("abilityType", abilityType);
    args.putInt("screenMode", screenMode);
    args.putBoolean("isMiniQB", isMiniQB);
    args.putInt("miniQBSourcePosId", miniQBSourcePosId);
    args.putString("webUrl", webUrl);
    return args;
  }

  /**
   * channelId is added only when non-empty; otherwise handleDownloadAction reads null for it.
   */
  public static Bundle buildArgsWithChannel(String url, String videoMimeType, String videoTitle, int abilityType, int screenMode, boolean isMiniQB, int miniQBSourcePosId, String webUrl, String channelId)
  {
    Bundle args = new Bundle();
    args.putString("openUrl", url);
    args.putString("videoMimeType", videoMimeType);
    args.putString("videoTitle", videoTitle);
    args.putInt("abilityType", abilityType);
    args.putInt("screenMode", screenMode);
    args.putBoolean("isMiniQB", isMiniQB);
    args.putInt("miniQBSourcePosId", miniQBSourcePosId);
    args.putString("webUrl", webUrl);
    if (!TextUtils.isEmpty(channelId))
      args.putString("channelId", channelId);
    return args;
  }


  @Override
  public void onBroadcastReceived(Intent intent)
  {
    // Only package-removed broadcasts matter; any package whose data string contains the checked
    // name moves the button back to idle.
    if (!TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED))
      return;
    String packageName = intent.getDataString();
    if (!TextUtils.isEmpty(packageName) && packageName.contains("com.tencent.mtt"))
    {
      onUninstallFinished();
    }
  }
}
