// Stand-in for the browser host's WUP request: a servant, a function and named JCE structs.
package com.tencent.tbs.common.wup;

import com.taf.JceOutputStream;
import com.taf.JceStruct;

import java.util.LinkedHashMap;
import java.util.Map;

public class WUPRequest {
    private final String servantName;
    private final String funcName;
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private ClassLoader classLoader;
    private IWUPRequestCallBack callBack;

    public WUPRequest(String servantName, String funcName) {
        this.servantName = servantName;
        this.funcName = funcName;
    }

    public String getServantName() {
        return servantName;
    }

    public String getFuncName() {
        return funcName;
    }

    public void put(String name, Object value) {
        params.put(name, value);
    }

    public Object get(String name) {
        return params.get(name);
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public void setRequestCallBack(IWUPRequestCallBack callBack) {
        this.callBack = callBack;
    }

    public IWUPRequestCallBack getRequestCallBack() {
        return callBack;
    }

    /** The parameters as JCE bytes, each struct at the tag of its place in put order. */
    public byte[] encode() {
        JceOutputStream out = new JceOutputStream();
        int tag = 0;
        for (Object value : params.values()) {
            out.write((JceStruct) value, tag++);
        }
        return out.toByteArray();
    }
}
