package com.tencent.mtt.video.internal.engine;

/**
 * A player's statistics, kept up to date by EngineManager while they are reported.
 */
public interface PlayerStatListener {
    void updateNetType();
}
