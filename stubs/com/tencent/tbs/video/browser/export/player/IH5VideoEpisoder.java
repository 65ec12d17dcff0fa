// Stand-in for the browser host's type of an episode tracker; the module calls none of its members.
package com.tencent.tbs.video.browser.export.player;

public interface IH5VideoEpisoder {
}
