// Stand-in for the Baidu speech SDK: no voice and no key server. The key check is refused, so batchSpeak
// speaks nothing and reports each bag to the listener's onError on the main thread. Parameters, keys,
// model files and volume are accepted and not used.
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
    private static SpeechSynthesizer instance;

    private SpeechSynthesizerListener listener;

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

    /** Nothing is ever spoken here, so there is nothing to resume or stop. */
    public void resume() {
    }

    public void stop() {
    }

    /**
     * Returns 0, or -1 when the list is empty or a text is longer than 512 characters. Without a
     * passed key check each accepted bag is reported to onError.
     */
    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        if (bags.isEmpty()) {
            return -1;
        }
        for (SpeechSynthesizeBag bag : bags) {
            if (bag.text.length() > MAX_TEXT_LENGTH) {
                return -1;
            }
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (final SpeechSynthesizeBag bag : bags) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(bag.utteranceId, new SpeechError("no key server"));
                    }
                }
            });
        }
        return 0;
    }
}
