// Stand-in for the browser host's WUP transport. Each request is encoded with the JCE stand-in and
// kept in a list of sent requests. The answer is read from <files dir>/wup/<servant>.<function>
// (the JCE bytes of the answer struct) when that file exists; else the request fails. A request
// without a callback is a report, and is only logged.
package com.tencent.common.wup;

import android.util.Log;

import com.tencent.common.utils.FileUtils;
import com.tencent.tbs.common.wup.IWUPRequestCallBack;
import com.tencent.tbs.common.wup.WUPRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class WUPTaskProxy {
    private static final List<WUPRequest> sentRequests = new ArrayList<WUPRequest>();

    public static boolean send(WUPRequest request) {
        byte[] body = request.encode();
        synchronized (sentRequests) {
            sentRequests.add(request);
        }
        IWUPRequestCallBack callBack = request.getRequestCallBack();
        if (callBack == null) {
            Log.d("WUPTaskProxy", "report " + request.getServantName() + "." + request.getFuncName() + ", " + body.length + " bytes");
            return true;
        }
        File answer = new File(FileUtils.getPublicFilesDir(), "wup/" + request.getServantName() + "." + request.getFuncName());
        byte[] response = null;
        try {
            response = answer.isFile() ? Files.readAllBytes(answer.toPath()) : null;
        } catch (IOException e) {
            Log.e("WUPTaskProxy", "cannot read " + answer, e);
        }
        if (response != null) {
            callBack.onWUPTaskSuccess(request, response);
        } else {
            callBack.onWUPTaskFail(request);
        }
        return true;
    }

    /** The requests sent so far, oldest first. */
    public static List<WUPRequest> getSentRequests() {
        synchronized (sentRequests) {
            return new ArrayList<WUPRequest>(sentRequests);
        }
    }
}
