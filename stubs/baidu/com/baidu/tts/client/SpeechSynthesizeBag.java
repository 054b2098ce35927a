// Stand-in for the Baidu speech SDK: one text of a batch to speak, with its utterance id.
package com.baidu.tts.client;

public class SpeechSynthesizeBag {
    String text;
    String utteranceId;

    public void setText(String text) {
        this.text = text;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }
}
