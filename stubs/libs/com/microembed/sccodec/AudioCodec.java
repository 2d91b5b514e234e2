// Stand-in for the vendor's sccodec audio library: the sample conversions that AudioDecoder and
// AudioEncoder share. Type 1 is G.711 (A-law, one byte per sample), type 3 is G.726 at 16 kbit/s
// (here a plain 2-bit adaptive delta code, not the ITU one), type 0 is 16-bit little-endian PCM.
package com.microembed.sccodec;

final class AudioCodec {
    static final int PCM = 0, G711 = 1, G726 = 3;

    private AudioCodec() {
    }

    static boolean known(int type) {
        return type == PCM || type == G711 || type == G726;
    }

    static byte alaw(short sample) {
        int pcm = sample >> 3, mask = 0xD5;
        if (pcm < 0) {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int seg = 0;
        while (seg < 8 && pcm >= 0x20 << seg) seg++;
        if (seg >= 8) return (byte) (0x7F ^ mask);
        int v = (seg << 4) | ((seg < 2 ? pcm >> 1 : pcm >> seg) & 0xF);
        return (byte) (v ^ mask);
    }

    static short linear(byte a) {
        int v = (a & 0xFF) ^ 0x55, seg = (v & 0x70) >> 4, t = ((v & 0xF) << 4) + (seg == 0 ? 8 : 0x108);
        if (seg > 1) t <<= seg - 1;
        return (short) ((v & 0x80) != 0 ? t : -t);
    }

    /** State of the 2-bit delta code: the last sample and the step, the same on both sides. */
    static final class Delta {
        int last, step = 64;

        /** Takes the 2-bit code (bit 1 sign, bit 0 large) and returns the sample it stands for. */
        short apply(int code) {
            int d = (code & 1) != 0 ? step * 2 : step / 2;
            last = Math.max(-32768, Math.min(32767, last + ((code & 2) != 0 ? -d : d)));
            step = Math.max(16, Math.min(8192, (code & 1) != 0 ? step * 3 / 2 : step * 4 / 5));
            return (short) last;
        }

        int code(short sample) {
            int diff = sample - last, code = diff < 0 ? 2 : 0;
            if (Math.abs(diff) > step * 5 / 4) code |= 1;
            apply(code);
            return code;
        }
    }
}
