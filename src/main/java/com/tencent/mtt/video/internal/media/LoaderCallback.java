package com.tencent.mtt.video.internal.media;

/**
 * PluginLoader calls onResult directly on the main thread, otherwise it posts the call to its
 * handler.
 */
public interface LoaderCallback {
        
	/**
     * @param result 调用成功时，返回结果；失败时为null
     * @param throwable 调用失败时，返回原因；成功时为null
     * @param code 状态码
     */
    public void onResult(Object result, Throwable throwable, int code, int wSection);
    
    public Object getContext();
    public Object getHostObject();
    public Object getTag();  
}
