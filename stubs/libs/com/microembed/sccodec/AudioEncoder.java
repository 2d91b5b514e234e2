// Stand-in for the vendor's sccodec AudioEncoder: turns 16-bit samples into G.711, G.726
// (stand-in code) or PCM bytes; see AudioCodec.
package com.microembed.sccodec;

public class AudioEncoder {
    private int type = -1;
    private AudioCodec.Delta delta;

    /** Returns 0, or -1 for a type it does not know. */
    public int init(int type, int bitRate, int sampleRate, int channels, int bits, int frameBytes) {
        if (!AudioCodec.known(type)) return -1;
        this.type = type;
        delta = new AudioCodec.Delta();
        return 0;
    }

    /** Encodes inBytes/2 samples into out (room for outBytes bytes); returns the bytes written or -1. */
    public int encode(short[] in, int inBytes, byte[] out, int outBytes) {
        int samples = Math.min(in.length, inBytes / 2), room = Math.min(out.length, outBytes);
        if (type == AudioCodec.G711) {
            if (samples > room) return -1;
            for (int i = 0; i < samples; i++) out[i] = AudioCodec.alaw(in[i]);
            return samples;
        } else if (type == AudioCodec.G726) {
            if (samples / 4 > room) return -1;
            for (int i = 0; i < samples / 4; i++) {
                int b = 0;
                for (int k = 0; k < 4; k++) b = b << 2 | delta.code(in[4 * i + k]);
                out[i] = (byte) b;
            }
            return samples / 4;
        } else if (type == AudioCodec.PCM) {
            if (samples * 2 > room) return -1;
            for (int i = 0; i < samples; i++) {
                out[2 * i] = (byte) in[i];
                out[2 * i + 1] = (byte) (in[i] >> 8);
            }
            return samples * 2;
        }
        return -1;
    }

    public void destroy() {
        type = -1;
    }
}
