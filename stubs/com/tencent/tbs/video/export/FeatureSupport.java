// Stand-in for the browser host's feature flags of a video page; the module calls none of its members.
package com.tencent.tbs.video.export;

public class FeatureSupport {
}
