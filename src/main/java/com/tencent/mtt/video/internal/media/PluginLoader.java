/*
 * Loads a plugin's dex into a DexClassLoader and hands each queued LoaderCallback an instance made
 * from it. requestLoad queues the callback and then picks a path: copy the plugin files
 * (extractPlugin), ask for preparation, or answer at once if a loader already exists.
 * onPrepareFinished builds the class loader on a VideoExecutor thread and installs it on
 * callbackHandler. notifyCallbacks then drains the queue, and each callback gets its own
 * createInstance result. pendingCallbacks is shared across threads under its own lock, while
 * loading blocks a second concurrent build.
 */
package com.tencent.mtt.video.internal.media;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.plugin.exports.IQBPluginService;
import com.tencent.common.plugin.exports.QBPluginItemInfo;
import com.tencent.common.utils.FileUtils;
import com.tencent.mtt.video.internal.engine.VideoExecutor;
import com.tencent.mtt.video.internal.engine.VideoManager;
import com.tencent.mtt.video.internal.utils.ScreenModeUtils;
import com.tencent.tbs.video.export.VideoEngine;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * 加载视频内核类的基类。
 * 
 */
public abstract class PluginLoader extends PluginSession  {	
	
	/**
	 * This stays null until a build succeeds. Once set, later requests skip preparation and are
	 * answered directly.
	 */
	protected DexClassLoader loader;
    /**
     * Callbacks wait here until the next notifyCallbacks drains the list. The same callback object
     * is queued at most once.
     */
    protected ArrayList<LoaderCallback> pendingCallbacks = new ArrayList<LoaderCallback>();
    protected boolean loading;
    
    /**
     * 加载并创建实例
     * 
     * 加载过程是异步的，加载完成后（成功或失败），callback.onResult()会被调用。
     * 
     * 每个回调在被通知后即移出等待列表。
     * 
     * @param callback 结果回调
     */
    public void requestLoad(LoaderCallback callback) {
        synchronized (pendingCallbacks) {
        	if(null != callback && !pendingCallbacks.contains(callback)) {
        		pendingCallbacks.add(callback);    			
        	}
        }
        // While a build is running, a new callback just waits in the list and is answered when
        // that build finishes.
        if(!loading) {
            if(shouldLoadPlugin() && null == loader) {
            	extractPlugin();
            } else if(null == loader) {
            	preparePlugin(null, false);
            } else {
           		notifyCallbacks(null, 0, 0);
            }
        } 
    }

    protected void extractPlugin() {
        FileUtils.getPublicFilesDir();

        QBPluginItemInfo info = new QBPluginItemInfo();
        // Files are copied into the app's private files dir, under plugins/<plugin name>. Only the
        // last path level is created by mkdir.
        info.mUnzipDir = VideoManager.getInstance().getApplicationContext().getFilesDir().getAbsolutePath() + "/plugins/" + getPluginName();
        File outputDir = new File(info.mUnzipDir);
        if (!outputDir.exists()) {
            outputDir.mkdir();
        }

        String sourceFolder = getPluginSourcePath();

        File source = new File(sourceFolder);
        // No source folder is reported as a failed prepare, so queued callbacks are answered.
        if (!source.exists()) {
        	onPrepareFinished(getPluginName(), null, 1, IQBPluginService.CODE_NOT_INSTALLED);
        	return;	
        }
   		FileUtils.copyFolder(source.getAbsolutePath(), outputDir.getAbsolutePath());
        // A successful copy reports state 0 and code 0, which starts the class-loader build in
        // onPrepareFinished.
        onPrepareFinished(getPluginName(), info, 0, 0);
    }
       
    protected abstract String getPluginClassName();
    protected abstract boolean shouldLoadPlugin();      
    protected String getPluginSourcePath() {
        return null;
    }

    @Override
    public void onPrepareFinished(String pluginName, final QBPluginItemInfo pluginItemInfo, int state, int errorCode) {  
    	// A null info keeps the previously stored pluginInfo, so failure reports do not erase it.
    	if(pluginItemInfo != null) {
    		pluginInfo = pluginItemInfo;
    	}
        // Once a loader exists, later prepare results only refresh pluginInfo and notify nobody.
        if(null == loader) { 
        	if(errorCode == 0) {
        		if(!loading) {
        			loading = true;
        			// 在后台线程创建ClassLoader，完成后在handler线程上通知回调
        			VideoExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							 // On this path errorCode is 0, and pluginItemInfo must be non-null
							 // here because mUnzipDir is read from it. The dex file is the unzip
							 // dir followed by the plugin class name.
							 String packageDir = pluginItemInfo.mUnzipDir + File.separator;
				             Throwable throwable = null;
				             DexClassLoader loader = null;
				             
				             Context ctx = VideoManager.getInstance().getApplicationContext();            
				             String currentDex = packageDir + getPluginClassName();
				             
				             try {
								loader = createClassLoader(ctx, 
										new String[] {currentDex}, 
										packageDir, 
										packageDir,
										VideoEngine.mInternalDexLoader);
				             } catch (Throwable t) {
				            	 t.printStackTrace();
				            	 throwable = t;
				             }
				             
				             final Throwable finalThrowable = throwable;
				             final DexClassLoader finalLoader = loader;
				             callbackHandler.post(new Runnable() {
								@Override
								public void run() {
									// loading is cleared and the loader installed before
									// notifying, so callbacks added during notification start no
									// new build. A failed build leaves loader null and passes the
									// throwable on.
									loading = false;
			            			PluginLoader.this.loader = finalLoader;
			                        notifyCallbacks(finalThrowable, 0, 0);
								}
				             });
						}
        			});
        		}

        	} else {
        		callbackHandler.post(new Runnable() {
					@Override
					public void run() {
						// 加载失败时，错误码换算为 -30000 - errorCode
						notifyCallbacks(null, state, -30000 - errorCode);
					}
        		});
        	}
        }
    }

    private void notifyCallbacks(final Throwable throwable, final int code, final int errCode) {	
        ArrayList<LoaderCallback> pending;
        synchronized (pendingCallbacks) {
        	// The list is copied and cleared under the lock, so callbacks are invoked without
        	// holding it and a callback queued meanwhile waits for the next notification.
        	pending = new ArrayList<LoaderCallback>(pendingCallbacks);
        	pendingCallbacks.clear();
        }
        
        for(final LoaderCallback callback : pending) {
            if (ScreenModeUtils.isMainThread()) {
            	notifyCallback(throwable, code, errCode, callback);
            } else {
                callbackHandler.post(new Runnable() {
                     @Override
                     public void run() {
                    	 notifyCallback(throwable, code, errCode, callback);
                      } 
                   }
                );
            }
        }
    }
    
    private void notifyCallback(Throwable throwable, int code, int errCode, LoaderCallback callback) {
    	Object result = null;
		if(null != loader) {
			try {
				// A new instance is created per callback. Its failure is reported only when no
				// earlier throwable is already being passed.
				result = createInstance(callback);
			} catch (Throwable t) {
				if(throwable == null) {
					throwable = t;
				}
				t.printStackTrace();
			}
		}
		// A nonzero errCode wins over code. For example, a prepare failure with errorCode 2
		// arrives here as errCode -30002 and is reported as the code.
		callback.onResult(result, throwable, errCode != 0 ? errCode : code, -22007);
    }
    
    protected static Object newInstance(DexClassLoader loader, 
			String className, Class<?>[] paramTypes, Object... args)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException{
        // The class is resolved through the plugin loader, and its public constructor must match
        // paramTypes exactly.
        Class<?> cls = loader.loadClass(className);
        Constructor<?> cons = cls.getConstructor(paramTypes);
        return cons.newInstance(args); 
    }
    
    private static DexClassLoader createClassLoader(Context context, String[] dexPathes, String optimizedDir, String lib, ClassLoader parent) {
        DexClassLoader loader = null;        
        // Native libraries are searched in the app's library dir first, then in lib, joined by the
        // path separator.
        String librarySearchPath = context.getApplicationInfo().nativeLibraryDir;

		if (!TextUtils.isEmpty(lib))
			librarySearchPath = String.format("%s%s%s", librarySearchPath,
					File.pathSeparator, lib);

		// 每个dex的ClassLoader以前一个为父加载器
		for (String dexPath : dexPathes) {
			loader = new DexClassLoader(dexPath, optimizedDir, librarySearchPath,
					parent);
			parent = loader;
		}

        // With several dex paths only the last loader is returned; with none, null comes back.
        return loader;
    }

    protected abstract Object createInstance(LoaderCallback callback) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException;
    
    public PluginLoader(Context context) {
		super(context);
	}
}
