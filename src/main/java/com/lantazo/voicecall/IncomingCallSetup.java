package com.lantazo.voicecall;

import com.lantazo.voicecall.media.FrameBufferHolder;
import com.lantazo.voicecall.session.CallUtils;

/**
 * Clears what a previous call left of the opponent's video, so the render thread waits for this
 * call's first frame and its size instead of drawing stale frames.
 */
class IncomingCallSetup {

    static void prepare() {
        FrameBufferHolder.VideoSessionHelper.reset();
        CallUtils.videoFrameCount = 0;
        CallUtils.audioFrameCount = 0;
        CallUtils.connectAttempts = 0;
    }
}
