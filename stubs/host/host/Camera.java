// Part of the camera SDK stand-in (see ShadowOnlineService): one camera of the world file, with
// its settings strings, SD card, Wi-Fi networks in reach, door contacts, PTZ, and the picture it
// sees.
package host;

import org.jcodec.common.model.Picture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

final class Camera {
    final String id, type, audio, wifi;
    final int index;
    volatile int hkid;
    volatile String pwd;
    volatile boolean online;
    final Map<String, Map<String, String>> settings = new HashMap<>();
    final Map<String, Long> sd = Collections.synchronizedMap(new LinkedHashMap<>());
    final List<Integer> doors = new ArrayList<>();
    final Set<Integer> learned = new LinkedHashSet<>();
    boolean learning, armed;
    volatile boolean flipH, flipV;
    volatile long heard;
    private final Properties world;
    private double x, y, vx, vy, zoom, vzoom;
    private long since = System.currentTimeMillis();
    private final Map<Integer, double[]> presets = new HashMap<>();

    /** line: type;audio;access password;online 1|0;on the LAN 1|0 */
    Camera(Properties world, String id, String line, int index, int hkid) {
        String[] f = line.split(";", -1);
        this.world = world;
        this.id = id;
        this.type = f[0];
        this.audio = f[1];
        this.pwd = f[2];
        this.online = f[3].equals("1");
        this.index = index;
        this.hkid = f[4].equals("1") ? hkid : 0;
        this.wifi = world.getProperty(id + ".wifi", "");
        for (String d : world.getProperty(id + ".doors", "").split(","))
            if (!d.isEmpty()) doors.add(Integer.valueOf(d));
        for (String e : world.getProperty(id + ".sd", "").split(","))
            if (!e.isEmpty()) sd.put(e.substring(0, e.indexOf('=')), Long.valueOf(e.substring(e.indexOf('=') + 1)));
        reset();
    }

    /** The settings the camera left the factory with (also the factory reset). */
    synchronized void reset() {
        for (String t : new String[]{"201", "202", "203", "204", "205", "208", "209", "mail"}) {
            Map<String, String> m = World.pairs(world.getProperty("settings." + t, ""));
            m.putAll(World.pairs(world.getProperty(id + "." + t, "")));
            settings.put(t, m);
        }
        sdUse();
    }

    /** The settings of one type as GetLanSysInfo returns them: "key=value;key=value". */
    synchronized String info(String type) {
        Map<String, String> m = settings.get(type);
        if (m == null) return "";
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet())
            b.append(b.length() > 0 ? ";" : "").append(e.getKey()).append('=').append(e.getValue());
        return b.toString();
    }

    synchronized int num(String type, String key) {
        return Integer.parseInt(settings.get(type).get(key));
    }

    /** Takes the pairs whose keys that type holds; the phone writes "netwet"/"netmask" for wet/mask. */
    synchronized void merge(String type, Map<String, String> pairs) {
        Map<String, String> m = settings.get(type);
        for (Map.Entry<String, String> e : pairs.entrySet()) {
            String k = e.getKey().startsWith("net") ? e.getKey().substring(3) : e.getKey();
            if (m.containsKey(k)) m.put(k, e.getValue());
        }
    }

    void merge(String type, String pairs) {
        merge(type, World.pairs(pairs));
    }

    /** Brightness 50, saturation 53, contrast 52, light 204 and alarm light 205 (1 on, 2 off). */
    int level(int flag, int level) {
        String key = flag == 50 ? "bri" : flag == 52 ? "con" : flag == 53 ? "sat" : flag == 204 ? "light" : flag == 205 ? "alrmalight" : null;
        if (key == null) return 0;
        merge(flag > 200 ? "209" : "203", key + "=" + (flag < 200 ? level : level == 1 ? 1 : 0));
        return 1;
    }

    // SD card ----------------------------------------------------------------------------------

    /** One page (from 1) of the file list, "name=..;size=..&name=..;size=..", or "" past the end. */
    synchronized String sdPage(int page, int size) {
        List<String> names = new ArrayList<>(sd.keySet());
        StringBuilder b = new StringBuilder();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(names.size(), page * size); i++)
            b.append(b.length() > 0 ? "&" : "").append("name=").append(names.get(i)).append(";size=").append(sd.get(names.get(i)));
        return b.toString();
    }

    /** all = 1 deletes every file, else the named one. */
    synchronized void sdDelete(int all, String name) {
        if (all == 1) sd.clear();
        else sd.remove(name);
        sdUse();
    }

    private void sdUse() {
        long use = 0;
        for (long bytes : sd.values()) use += bytes;
        Map<String, String> m = settings.get("202");
        m.put("use", String.valueOf(use >> 20));
        m.put("leftsize", String.valueOf(Long.parseLong(m.get("size")) - (use >> 20)));
    }

    // door contacts (type 110 commands) ---------------------------------------------------------

    /** Returns the code a "208" poll reports: a contact in reach learned now, else 0. */
    synchronized int door(String cmd, int code) {
        if (cmd.equals("204")) learning = true;
        else if (cmd.equals("205")) armed = true;
        else if (cmd.equals("206")) armed = false;
        else if (cmd.equals("210")) learned.remove(code);
        else if (cmd.equals("208") && learning)
            for (int d : doors)
                if (learned.add(d)) {
                    learning = false;
                    return d;
                }
        return 0;
    }

    /** What a "209" query reports: 0 no door contact here, 1 disarmed, 2 armed. */
    synchronized int doorState() {
        return doors.isEmpty() ? 0 : armed ? 2 : 1;
    }

    // PTZ: the view pans at a speed until stopped --------------------------------------------------

    /** 0 stop, 1 left, 2 right, 3 up, 4 down. */
    void move(int dir) {
        speed(dir == 1 ? -60 : dir == 2 ? 60 : 0, dir == 3 ? -60 : dir == 4 ? 60 : 0);
    }

    /** 0 stop, 1 horizontal, 2 vertical, 3 both. */
    void cruise(int type) {
        speed(type == 1 || type == 3 ? 30 : 0, type == 2 || type == 3 ? 30 : 0);
    }

    /** opt 1 stores the view under the number, 2 goes back to it. */
    synchronized void preset(int opt, int n) {
        speed(0, 0);
        if (opt == 1) presets.put(n, new double[]{x, y});
        else if (presets.containsKey(n)) {
            x = presets.get(n)[0];
            y = presets.get(n)[1];
        }
    }

    /** The lens: 1 zooms in, 0 zooms out, 4 stops (the checks grow or shrink while it moves). */
    synchronized void focus(int focal) {
        view();
        vzoom = focal == 1 ? 1 : focal == 0 ? -1 : 0;
    }

    /** type 2 mirrors the picture left to right, 1 upside down. */
    void flip(int type) {
        if (type == 2) flipH = !flipH;
        if (type == 1) flipV = !flipV;
    }

    private synchronized void speed(double sx, double sy) {
        view();
        vx = sx;
        vy = sy;
    }

    /** Where the camera looks: pan x, y and zoom (0 = as it left the factory, 1 = twice as close). */
    synchronized double[] view() {
        long now = System.currentTimeMillis();
        x += vx * (now - since) / 1000;
        y += vy * (now - since) / 1000;
        zoom = Math.max(-0.5, Math.min(2, zoom + vzoom * (now - since) / 1000));
        since = now;
        return new double[]{x, y, zoom};
    }

    // the picture --------------------------------------------------------------------------------

    /**
     * Draws what the camera sees at time t (ms) into a YUV 4:2:0 picture: a checkered wall that
     * pans and zooms with the PTZ, a bright box crossing it every 4 seconds, tinted per camera, with the
     * brightness, contrast, saturation, light and flip settings applied.
     */
    void draw(Picture p, long t) {
        int w = p.getWidth(), h = p.getHeight(), bri, con, sat, light;
        synchronized (this) {
            bri = num("203", "bri") - 50;
            con = num("203", "con");
            sat = num("203", "sat");
            light = num("209", "light") == 1 ? 30 : 0;
        }
        double[] v = view();
        int size = (int) (32 * (1 + v[2]));
        int boxX = (int) (t % 4000 * (w + 40) / 4000) - 40, boxY = h / 2 - 20;
        byte[] Y = p.getPlaneData(0), U = p.getPlaneData(1), V = p.getPlaneData(2);
        for (int r = 0; r < h; r++)
            for (int c = 0; c < w; c++) {
                int sx = flipH ? w - 1 - c : c, sy = flipV ? h - 1 - r : r;
                boolean box = sx >= boxX && sx < boxX + 40 && sy >= boxY && sy < boxY + 40;
                int base = box ? 235 : (Math.floorDiv(sx + (int) v[0], size) + Math.floorDiv(sy + (int) v[1], size) & 1) == 0 ? 90 : 150;
                Y[r * w + c] = pix(128 + (base - 128) * con / 50 + bri + light);
            }
        double hue = index * 2.1;
        byte u = pix(128 + (int) (40 * Math.cos(hue) * sat / 50)), vv = pix(128 + (int) (40 * Math.sin(hue) * sat / 50));
        java.util.Arrays.fill(U, u);
        java.util.Arrays.fill(V, vv);
    }

    /** jcodec keeps samples as value - 128. */
    private static byte pix(int v) {
        return (byte) (Math.max(0, Math.min(255, v)) - 128);
    }
}
