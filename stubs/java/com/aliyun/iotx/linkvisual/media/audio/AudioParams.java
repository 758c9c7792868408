// Stand-in for the Aliyun LinkVisual media SDK (not served here): an audio format.
package com.aliyun.iotx.linkvisual.media.audio;

public class AudioParams {
    public static final int AUDIO_FORMAT_G711A = 1;

    /** One channel, 8 kHz, 16 bit, sent as G.711 A-law. */
    public static final AudioParams AUDIOPARAM_MONO_8K_G711A = new AudioParams(1, 8000, 16, AUDIO_FORMAT_G711A);

    public final int channelCount;
    public final int sampleRate;
    public final int sampleBits;
    public final int format;

    public AudioParams(int channelCount, int sampleRate, int sampleBits, int format) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.sampleBits = sampleBits;
        this.format = format;
    }
}
