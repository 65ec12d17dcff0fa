package com.tencent.mtt.video.internal.media;

import com.tencent.common.plugin.exports.QBPluginItemInfo;

/**
 * 插件加载进度回调。
 */
public interface PluginCallback {
        
	/**
	 * 开始加载
	 * 
	 * @param pluginName 插件名
	 */
	void onLoadStart(String pluginName);
	
	/**
	 * 加载进度通知
	 * 
	 * @param pluginName 插件名
	 * @param progress 进度
	 */
	void onLoadProgress(String pluginName, int progress);
	
	/**
	 * 当插件加载出错时调用。
	 * 
	 * @param pluginName 插件名
	 * @param errCode 失败原因
     * @param code 内部返回码
     */
	void onLoadError(String pluginName, int errCode, int code);  
	
	/**
	 * 加载结果通知（无论成功或失败）。
	 * 
     * @param pluginName 插件名
     * @param pluginItemInfo 插件信息 
     * @param e 如果异常，异常信息
     */
	void onLoadFinished(String pluginName, final QBPluginItemInfo pluginItemInfo, final int state, final int code, Throwable e);  
}
