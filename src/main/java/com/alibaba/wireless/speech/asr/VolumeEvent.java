package com.alibaba.wireless.speech.asr;

/**
 * Loudness of the recorded voice, published while recognizing.
 */
public class VolumeEvent {
    public double volume;

    public VolumeEvent(double volume) {
        this.volume = volume;
    }
}
