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
	void onPrepareStart(String pluginName);
	
	/**
	 * 开始下载
	 * 
	 * @param pluginName 插件名
	 * @param type 0 首次安装, 1 更新
	 */
	void onDownloadStart(String pluginName, int type);
	
	/**
	 * 下载进度通知
	 * 
	 * @param pluginName 插件名
	 * @param progress 进度（百分比）
	 * @param totalSize 总大小（字节）
	 */
	void onDownloadProgress(String pluginName, int progress, int totalSize);
	
	/**
	 * 当插件加载出错时调用（在 onPrepareFinished 之前）。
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
     * @param state 0 成功，其他为失败
     * @param code 返回码
     * @param e 如果异常，异常信息
     */
	void onPrepareFinished(String pluginName, final QBPluginItemInfo pluginItemInfo, final int state, final int code, Throwable e);  
}
