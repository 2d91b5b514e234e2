// Part of the camera SDK stand-in (see ShadowOnlineService): one open call and the thread (no
// Looper) that sends its media: live H.264 video made with jcodec from what the camera sees, SD
// card replay, or the camera's microphone as G.711 (or the camera's own audio type). A talk call
// has no thread; the phone's AudioData reaches the camera through it.
package host;

import com.microembed.sccodec.AudioEncoder;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

import x1.Studio.Core.OnlineService;

final class Stream extends Thread {
    static final int VIDEO = 0, REPLAY = 1, LISTEN = 2, TALK = 3;
    final String id;
    final Camera cam;
    final int kind;
    private final OnlineService svc;
    private final String file;
    private volatile boolean open = true;

    Stream(OnlineService svc, Camera cam, int kind, String file) {
        super("sdk-" + cam.id);
        this.id = World.now.newId();
        this.svc = svc;
        this.cam = cam;
        this.kind = kind;
        this.file = file;
    }

    /** Starts sending, unless the phone closed the call meanwhile. */
    void begin() {
        if (open && kind != TALK) start();
    }

    /** Open, and the phone that placed it still runs (a test that ended drops its calls). */
    private boolean live() {
        return open && svc.getApplication() == RuntimeEnvironment.getApplication();
    }

    void close() {
        open = false;
        interrupt();
    }

    @Override
    public void run() {
        try {
            if (kind == LISTEN) listen();
            else video();
        } catch (InterruptedException ignored) {
        } catch (RuntimeException e) {
            if (open) e.printStackTrace();
        }
    }

    /** Enc 3 is 320x240 (resolution code 3), 5 is 640x480 (5), 9 is 1280x720 (9). */
    private void video() throws InterruptedException {
        int enc = cam.num("203", "enc"), res = enc == 9 ? 9 : enc == 5 ? 5 : 3;
        int w = res == 9 ? 1280 : res == 5 ? 640 : 320, h = res == 9 ? 720 : res == 5 ? 480 : 240;
        int rate = Math.max(1, cam.num("203", "rate"));
        long clock = kind == REPLAY ? 0 : System.currentTimeMillis();
        long frames = kind == REPLAY ? Math.max(1, cam.sd.getOrDefault(file, 0L) / 100_000) * rate : Long.MAX_VALUE;
        H264Encoder encoder = H264Encoder.createH264Encoder();
        Picture pic = Picture.create(w, h, ColorSpace.YUV420J);
        ByteBuffer buf = ByteBuffer.allocate(encoder.estimateBufferSize(pic));
        long start = System.nanoTime();
        for (long n = 0; live() && n < frames; n++) {
            int time = (int) (n * 1000 / rate);
            cam.draw(pic, clock + time);
            buf.clear();
            VideoEncoder.EncodedFrame f = encoder.encodeFrame(pic, buf);
            byte[] data = new byte[f.getData().remaining()];
            f.getData().get(data);
            int key = f.isKeyFrame() ? 2 : 0;
            if (kind == REPLAY) svc.CallbackFunForSdData(data, data.length, 4, res, key, 0);
            else svc.CallbackFunForDataServer(id, data, data.length, 4, res, key, 0, time);
            pace(start, (n + 1) * 1000 / rate);
        }
    }

    /** 40 ms packets of the tone the camera hears: 320 bytes of G.711, 80 of G.726, 640 of PCM. */
    private void listen() throws InterruptedException {
        AudioEncoder encoder = new AudioEncoder();
        encoder.init(cam.audio.equals("G711") ? 1 : cam.audio.equals("G726") ? 3 : 0, 16000, 8000, 1, 16, 640);
        short[] samples = new short[320];
        byte[] packet = new byte[640];
        long start = System.nanoTime();
        for (long n = 0; live(); n++) {
            for (int i = 0; i < samples.length; i++)
                samples[i] = (short) (6000 * Math.sin(2 * Math.PI * (440 + 110 * cam.index) * (n * 320 + i) / 8000));
            int len = encoder.encode(samples, 640, packet, 640);
            svc.CallbackFunForAudioData(packet, len, 0);
            pace(start, (n + 1) * 40);
        }
        encoder.destroy();
    }

    private static void pace(long start, long ms) throws InterruptedException {
        long wait = ms - (System.nanoTime() - start) / 1_000_000;
        if (wait > 0) Thread.sleep(wait);
    }
}
