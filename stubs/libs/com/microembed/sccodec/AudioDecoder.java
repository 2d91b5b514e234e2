// Stand-in for the vendor's sccodec AudioDecoder: turns G.711, G.726 (stand-in code) or PCM bytes
// into 16-bit samples; see AudioCodec.
package com.microembed.sccodec;

public class AudioDecoder {
    private int type = -1;
    private AudioCodec.Delta delta;

    /** Returns 0, or -1 for a type it does not know. */
    public int init(int type, int bitRate, int sampleRate, int channels, int bits) {
        if (!AudioCodec.known(type)) return -1;
        this.type = type;
        delta = new AudioCodec.Delta();
        return 0;
    }

    /** Decodes inLen bytes into out (room for outBytes bytes); returns the samples written or -1. */
    public int decode(byte[] in, int inLen, short[] out, int outBytes) {
        int room = Math.min(out.length, outBytes / 2), n = 0;
        if (type == AudioCodec.G711) {
            if (inLen > room) return -1;
            for (; n < inLen; n++) out[n] = AudioCodec.linear(in[n]);
        } else if (type == AudioCodec.G726) {
            if (inLen * 4 > room) return -1;
            for (int i = 0; i < inLen; i++)
                for (int s = 6; s >= 0; s -= 2) out[n++] = delta.apply(in[i] >> s & 3);
        } else if (type == AudioCodec.PCM) {
            if (inLen / 2 > room) return -1;
            for (; n < inLen / 2; n++) out[n] = (short) ((in[2 * n] & 0xFF) | in[2 * n + 1] << 8);
        } else return -1;
        return n;
    }

    public void destroy() {
        type = -1;
    }
}
