// Part of the camera SDK stand-in (see ShadowOnlineService): what happens outside the phone while
// the app runs (a camera switched on or off or plugged into the LAN, the network lost, the account
// signed in on another phone), told to the phone from the library's thread as the library told it.
package host;

public final class Events {
    private Events() {
    }

    /** The camera is switched on or off; the server tells the signed-in account that has it (101 on, 102 off). */
    public static void power(String devid, boolean on) {
        World w = World.now;
        w.cameras.get(devid).online = on;
        World.Account a = w.account();
        if (a != null && a.devices.containsKey(devid))
            w.post(() -> w.svc.CallbackFunForComData(on ? 101 : 102, 0, devid.length(), devid));
    }

    /** The camera is plugged into the LAN: it answers the next search. */
    public static void plugIn(String devid) {
        World w = World.now;
        int hkid = 0;
        for (Camera c : w.cameras.values()) hkid = Math.max(hkid, c.hkid);
        w.cameras.get(devid).hkid = hkid + 1;
    }

    /** The phone loses its connection to the server (session code 14). */
    public static void networkLost() {
        World w = World.now;
        w.user = null;
        w.post(() -> w.svc.CallbackFunForComData(0, 14, 0, ""));
    }

    /** Another phone signs in to the account; this one is told (session code 2) and signed out. */
    public static void signedInElsewhere() {
        World w = World.now;
        w.user = null;
        w.post(() -> w.svc.CallbackFunForComData(0, 2, 0, ""));
    }
}
