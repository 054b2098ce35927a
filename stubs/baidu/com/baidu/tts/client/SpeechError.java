// Stand-in for the Baidu speech SDK: an error of the speech engine.
package com.baidu.tts.client;

public class SpeechError {
    private final String detailMessage;

    SpeechError(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
