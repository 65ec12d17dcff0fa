// Stand-in for the browser host's WUP answer callback: the answer comes as the JCE bytes of its struct.
package com.tencent.tbs.common.wup;

public interface IWUPRequestCallBack {
    void onWUPTaskSuccess(WUPRequest request, byte[] response);

    void onWUPTaskFail(WUPRequest request);
}
