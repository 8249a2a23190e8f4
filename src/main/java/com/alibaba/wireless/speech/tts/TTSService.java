/*
 * Declares speech playback: one-time setup, speaking a text, stopping playback and releasing
 * resources.
 */
package com.alibaba.wireless.speech.tts;

import com.alibaba.wireless.core.Service;

public interface TTSService extends Service {

    public abstract void init();

    public abstract void startPlay(String text);

    public abstract void stopPlay();

    public abstract void onDestroy();
}
