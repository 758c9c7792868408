// Stand-in for the WelmeTix tunnel SDK (not served here): after WelmeTixInit, WelmeTixAdd opens a
// local port (127.0.0.1) to the device with the config's remoteDeviceSN, among the simulated
// devices of com.company.NetSDK.SimDevice, and reports the tunnel's status (its id is the local
// port) through MNDevOnlineProcessor; it reports again when that device goes off or on line.
// The config objects are the app's own beans, read and written by field name as the native
// library does. Like the SDK, it logs what it does to WelmeTix.log in the init config's logPath
// folder, which About → P2P log shares.
package WelmeTix;

import com.company.NetSDK.SimDevice;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MNJni {
    private MNJni() {
    }

    public static class WELMETIX_TUNNEL_STATUS {
        public int tunnelId;
        public String remoteDeviceSN;
        /** 1 when the tunnel reaches the device, 0 when not. */
        public int isConnected;
        /** 1 for a direct (P2P) tunnel, 2 for a relayed one. */
        public int transType;
    }

    private static final class Tunnel {
        final int port;
        final String sn;
        boolean connected;

        Tunnel(int port, String sn) {
            this.port = port;
            this.sn = sn;
        }
    }

    private static final String LOCAL = "127.0.0.1";
    private static final int FIRST_PORT = 30000;
    private static final Map<Integer, Tunnel> tunnels = new ConcurrentHashMap<>();
    private static volatile Object initCfg;

    static {
        SimDevice.addListener(MNJni::recheck);
    }

    /** Starts the SDK with the app's init config. */
    public static int WelmeTixInit(Object cfg) {
        initCfg = cfg;
        log("init " + get(cfg, "deviceSN") + " server " + get(cfg, "p2pServerIp") + ":" + get(cfg, "p2pServerPort"));
        return 0;
    }

    /** Logs the SDK in again as another account on a server; -1 before WelmeTixInit or without a token. */
    public static int WelmeTixRelogin(String token, String serverIp, int port) {
        int result = initCfg == null || token == null || token.isEmpty() ? -1 : 0;
        log("relogin " + serverIp + ":" + port + " result " + result);
        return result;
    }

    /**
     * Opens a tunnel to cfg.remoteDeviceSN and sets cfg.localPort; returns the tunnel id (the
     * port), or -1 before WelmeTixInit or without a serial. The status follows on the SDK thread.
     */
    public static synchronized int WelmeTixAdd(Object cfg) {
        Object sn = get(cfg, "remoteDeviceSN");
        if (initCfg == null || sn == null || sn.toString().isEmpty()) return -1;
        int port = FIRST_PORT;
        while (tunnels.containsKey(port)) port++;
        Tunnel t = new Tunnel(port, sn.toString());
        tunnels.put(port, t);
        set(cfg, "localPort", port);
        log("add tunnel " + port + " to " + t.sn);
        update(t, true);
        return port;
    }

    /** Closes the tunnel on this port; sessions through it drop. */
    public static synchronized int WelmeTixDelete(int tunnelId) {
        if (tunnels.remove(tunnelId) == null) return -1;
        SimDevice.unforward(LOCAL + ":" + tunnelId);
        log("delete tunnel " + tunnelId);
        return 0;
    }

    private static synchronized void recheck() {
        for (Tunnel t : tunnels.values()) update(t, false);
    }

    private static void update(Tunnel t, boolean always) {
        boolean up = SimDevice.peerOnline(t.sn);
        if (!always && up == t.connected) return;
        t.connected = up;
        if (up) SimDevice.forward(LOCAL + ":" + t.port, t.sn);
        else SimDevice.unforward(LOCAL + ":" + t.port);
        WELMETIX_TUNNEL_STATUS s = new WELMETIX_TUNNEL_STATUS();
        s.tunnelId = t.port;
        s.remoteDeviceSN = t.sn;
        s.isConnected = up ? 1 : 0;
        s.transType = 1;
        log("tunnel " + t.port + " to " + t.sn + (up ? " connected" : " disconnected"));
        MNDevOnlineProcessor.getInstance().report(s);
    }

    /** Appends a line to WelmeTix.log in the init config's logPath folder, when it has one. */
    private static synchronized void log(String line) {
        Object dir = initCfg == null ? null : get(initCfg, "logPath");
        if (dir == null) return;
        try (FileWriter writer = new FileWriter(new File(dir.toString(), "WelmeTix.log"), true)) {
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException ignored) {
        }
    }

    private static Field field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(o.getClass().getName() + " has no field " + name);
    }

    private static Object get(Object o, String name) {
        try {
            return field(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object o, String name, int value) {
        try {
            Field f = field(o, name);
            if (f.getType() == int.class) f.setInt(o, value);
            else f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // slice A (device store): the status query the player's network label makes
    /**
     * Fills out with the status of the tunnel on this port and returns it; a port with no tunnel
     * reads as not connected, transType 0.
     */
    public static WELMETIX_TUNNEL_STATUS WelmeTixGetTunnelStatus(int tunnelId, WELMETIX_TUNNEL_STATUS out) {
        Tunnel t = tunnels.get(tunnelId);
        out.tunnelId = tunnelId;
        out.remoteDeviceSN = t == null ? null : t.sn;
        out.isConnected = t != null && t.connected ? 1 : 0;
        out.transType = t == null ? 0 : 1;
        return out;
    }
}
