// Stand-in for the browser host's base module: the requester codes its data providers take.
package com.tencent.tbs.common.baseinfo;

public class TbsBaseModuleShell {
    public static final int REQ_SRC_TBS_VIDEO = 1;
}
