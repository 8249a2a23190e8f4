package com.alibaba.wireless.speech;

/**
 * One recognizer update: type 1 started, 2 failed, 3 intermediate text, 4 final text.
 */
public class SpeechResponse {
    public int type;
    public String message;
    public int code;

    public SpeechResponse(int type, String message, int code) {
        this.type = type;
        this.message = message;
        this.code = code;
    }
}
