// Stand-in for the browser host's page video player type, which the statistics take but do not call.
package com.tencent.tbs.video.export;

public interface IH5VideoPlayer {
}
