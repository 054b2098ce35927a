// Stand-in for the Baidu speech SDK: no voice and no key server. The key check fails; batchSpeak still
// "speaks" each text in turn for a time that grows with its length, reporting synthesis start/finish,
// speech start, progress and speech finish to the listener on the main thread. Parameters, keys, model
// files and volume are accepted and not used.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.auth.AuthInfo;

import java.util.List;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spd";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    public static final String MIX_MODE_DEFAULT = "default";

    /** The longest text one bag may hold. */
    private static final int MAX_TEXT_LENGTH = 512;
    private static final long MILLIS_PER_CHAR = 200;
    private static SpeechSynthesizer instance;

    private SpeechSynthesizerListener listener;
    /** Raised by stop(), so that what an earlier batch still has to say is dropped. */
    private int batch;

    public static SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setParam(String key, String value) {
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new SpeechError("no key server"));
    }

    public void initTts(TtsMode mode) {
    }

    public void setStereoVolume(float left, float right) {
    }

    /** Nothing is ever paused here, so there is nothing to resume. */
    public void resume() {
    }

    public void stop() {
        batch++;
    }

    /** Returns 0, or -1 when the list is empty or a text is longer than 512 characters. */
    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (bags.isEmpty()) {
            return -1;
        }
        for (SpeechSynthesizeBag bag : bags) {
            if (bag.text.length() > MAX_TEXT_LENGTH) {
                return -1;
            }
        }
        speak(bags, 0, batch);
        return 0;
    }

    private void speak(final List<SpeechSynthesizeBag> bags, final int index, final int ofBatch) {
        if (index == bags.size()) {
            return;
        }
        final SpeechSynthesizeBag bag = bags.get(index);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ofBatch != batch) {
                    return;
                }
                if (listener != null) {
                    listener.onSynthesizeStart(bag.utteranceId);
                    listener.onSynthesizeFinish(bag.utteranceId);
                    listener.onSpeechStart(bag.utteranceId);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ofBatch != batch) {
                            return;
                        }
                        if (listener != null) {
                            listener.onSpeechProgressChanged(bag.utteranceId, bag.text.length());
                            listener.onSpeechFinish(bag.utteranceId);
                        }
                        speak(bags, index + 1, ofBatch);
                    }
                }, bag.text.length() * MILLIS_PER_CHAR);
            }
        });
    }
}
