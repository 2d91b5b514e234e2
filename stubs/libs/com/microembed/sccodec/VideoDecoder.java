// Stand-in for the vendor's video decoder: H.264 is decoded by jcodec's H264Decoder; the pixels are
// handed out in the format init asks for (4 = RGB565 as an Android RGB_565 bitmap holds it, any other
// = YUV 4:2:0 planar, I420: Y plane, then U, then V, full range).
package com.microembed.sccodec;

import java.nio.ByteBuffer;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rect;

public class VideoDecoder {

	private static final int TYPE_H264 = 2;
	private static final int FORMAT_RGB565 = 4;

	private H264Decoder h264;
	private int format;
	private byte[][] planes;
	private int planeW, planeH;
	private int width, height;

	/** type 2 = H.264 (the only type the cameras send here); other types decode nothing. */
	public int init(int type, int format, int width, int height) {
		this.h264 = type == TYPE_H264 ? new H264Decoder() : null;
		this.format = format;
		allocate(width, height);
		return h264 == null ? -1 : 0;
	}

	/**
	 * Decodes one access unit (Annex B NAL units) and writes the picture into out. Returns the number
	 * of bytes written, or -1 when no picture came out or it does not fit into outLen bytes.
	 */
	public int decode(byte[] in, int len, byte[] out, int outLen) {
		if (h264 == null || in == null || len <= 0) {
			return -1;
		}
		try {
			ByteBuffer data = ByteBuffer.wrap(in, 0, len);
			if (hasSps(in, len)) {
				VideoCodecMeta meta = h264.getCodecMeta(data.duplicate());
				if (meta != null && meta.getSize() != null) {
					allocate(meta.getSize().getWidth(), meta.getSize().getHeight());
				}
			}
			Picture pic = h264.decodeFrame(data, planes);
			if (pic == null) {
				return -1;
			}
			Rect crop = pic.getCrop();
			int x0 = crop == null ? 0 : crop.getX(), y0 = crop == null ? 0 : crop.getY();
			int w = pic.getCroppedWidth() & ~1, h = pic.getCroppedHeight() & ~1;
			int need = format == FORMAT_RGB565 ? w * h * 2 : w * h * 3 / 2;
			if (need > outLen || need > out.length) {
				return -1;
			}
			width = w;
			height = h;
			if (format == FORMAT_RGB565) {
				toRgb565(pic, x0, y0, w, h, out);
			} else {
				toI420(pic, x0, y0, w, h, out);
			}
			return need;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	public int frameWidth() {
		return width;
	}

	public int frameHeight() {
		return height;
	}

	private static boolean hasSps(byte[] in, int len) {
		for (int i = 0; i + 3 < len; i++) {
			if (in[i] == 0 && in[i + 1] == 0 && in[i + 2] == 1 && (in[i + 3] & 0x1f) == 7) {
				return true;
			}
		}
		return false;
	}

	private void allocate(int w, int h) {
		w = (w + 15) & ~15;
		h = (h + 15) & ~15;
		if (planes == null || w * h > planeW * planeH) {
			planeW = w;
			planeH = h;
			planes = new byte[][] { new byte[w * h], new byte[w * h / 4], new byte[w * h / 4] };
		}
	}

	// jcodec keeps samples as signed bytes (value - 128).
	private static void toI420(Picture pic, int x0, int y0, int w, int h, byte[] out) {
		int o = 0;
		for (int p = 0; p < 3; p++) {
			int s = p == 0 ? 0 : 1;
			byte[] src = pic.getPlaneData(p);
			int stride = pic.getPlaneWidth(p);
			for (int y = (y0 >> s); y < ((y0 + h) >> s); y++) {
				for (int x = (x0 >> s); x < ((x0 + w) >> s); x++) {
					out[o++] = (byte) (src[y * stride + x] + 128);
				}
			}
		}
	}

	private static void toRgb565(Picture pic, int x0, int y0, int w, int h, byte[] out) {
		byte[] py = pic.getPlaneData(0), pu = pic.getPlaneData(1), pv = pic.getPlaneData(2);
		int sy = pic.getPlaneWidth(0), sc = pic.getPlaneWidth(1);
		int o = 0;
		for (int y = y0; y < y0 + h; y++) {
			for (int x = x0; x < x0 + w; x++) {
				int Y = py[y * sy + x] + 128;
				int U = pu[(y >> 1) * sc + (x >> 1)];
				int V = pv[(y >> 1) * sc + (x >> 1)];
				int r = clip(Y + ((359 * V) >> 8));
				int g = clip(Y - ((88 * U + 183 * V) >> 8));
				int b = clip(Y + ((454 * U) >> 8));
				int c = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
				out[o++] = (byte) c;
				out[o++] = (byte) (c >> 8);
			}
		}
	}

	private static int clip(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
