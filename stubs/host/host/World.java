// Part of the camera SDK stand-in (see ShadowOnlineService): the cloud server's state (accounts,
// the signed-in user, open calls) and the cameras, loaded from world.properties, plus the
// library's own thread, which has no Looper, for the answers it calls back with.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class World {
    static volatile World now;

    static final class Device {
        volatile String alias, pwd;

        Device(String alias, String pwd) {
            this.alias = alias;
            this.pwd = pwd;
        }
    }

    static final class Account {
        volatile String pwd;
        final String mail;
        final Map<String, Device> devices = new ConcurrentHashMap<>();
        final List<String> order = new CopyOnWriteArrayList<>();

        Account(String pwd, String mail) {
            this.pwd = pwd;
            this.mail = mail;
        }

        void add(String devid, Device d) {
            devices.put(devid, d);
            order.remove(devid);
            order.add(devid);
        }

        boolean remove(String devid) {
            order.remove(devid);
            return devices.remove(devid) != null;
        }
    }

    final String server;
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, Camera> cameras = new LinkedHashMap<>();
    final Map<String, Stream> calls = new ConcurrentHashMap<>();
    final List<String> testHosts = new CopyOnWriteArrayList<>();
    volatile String user;
    /** The phone's OnlineService, which the library calls back. */
    volatile x1.Studio.Core.OnlineService svc;
    private final AtomicInteger ids = new AtomicInteger(), pending = new AtomicInteger();
    private final ExecutorService sdk = Executors.newSingleThreadExecutor(r -> new Thread(r, "sdk"));

    private World(Properties p) {
        server = p.getProperty("server");
        int index = 0, hkid = 0;
        for (String key : p.stringPropertyNames().stream().sorted().toArray(String[]::new)) {
            String v = p.getProperty(key);
            if (key.startsWith("camera.")) {
                Camera c = new Camera(p, key.substring(7), v, index++, hkid + 1);
                if (c.hkid > 0) hkid++;
                cameras.put(c.id, c);
            }
        }
        for (String key : p.stringPropertyNames())
            if (key.startsWith("account.")) {
                String[] f = p.getProperty(key).split(";", 3);
                Account a = new Account(f[0], f[1]);
                for (String d : f[2].split(","))
                    if (!d.isEmpty()) {
                        String devid = d.substring(0, d.indexOf('='));
                        a.add(devid, new Device(d.substring(d.indexOf('=') + 1), cameras.get(devid).pwd));
                    }
                accounts.put(key.substring(8), a);
            }
    }

    /** Ends the old world (its calls and thread) and loads a fresh one from the world file. */
    static synchronized void reset() {
        if (now != null) {
            for (Stream s : now.calls.values()) s.close();
            now.sdk.shutdownNow();
        }
        Properties p = new Properties();
        try (InputStream in = World.class.getResourceAsStream("world.properties")) {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        now = new World(p);
    }

    /** "k=v;k=v" in order. */
    static Map<String, String> pairs(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String e : s.split(";"))
            if (e.indexOf('=') > 0) m.put(e.substring(0, e.indexOf('=')).trim(), e.substring(e.indexOf('=') + 1).trim());
        return m;
    }

    Account account() {
        String u = user;
        return u == null ? null : accounts.get(u);
    }

    /** A camera on the LAN and switched on, by its LAN handle. */
    Camera lan(int hkid) {
        for (Camera c : cameras.values())
            if (hkid > 0 && c.hkid == hkid && c.online) return c;
        return null;
    }

    Camera byMac(String mac) {
        for (Camera c : cameras.values())
            if (mac != null && (c.info("201") + ";" + c.info("204") + ";").contains("mac=" + mac + ";")) return c;
        return null;
    }

    String newId() {
        return "call" + ids.incrementAndGet();
    }

    Stream call(Stream s) {
        calls.put(s.id, s);
        return s;
    }

    boolean close(String id) {
        Stream s = id == null ? null : calls.remove(id);
        if (s != null) s.close();
        return s != null;
    }

    /** Runs an answer on the library's thread after the native call returned (delay in ms). */
    Future<?> post(long delay, Runnable r) {
        pending.incrementAndGet();
        return sdk.submit(() -> {
            try {
                Thread.sleep(delay);
                r.run();
            } catch (InterruptedException ignored) {
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                pending.decrementAndGet();
            }
        });
    }

    Future<?> post(Runnable r) {
        return post(0, r);
    }

    /** Runs r on the library's thread and waits for it. */
    void run(Runnable r) {
        try {
            post(r).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    boolean idle() {
        return pending.get() == 0;
    }
}
