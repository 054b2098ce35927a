// Stand-in for the Baidu speech SDK: online, or online with offline fallback.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
