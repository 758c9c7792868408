// Stand-in for the devices that the NetSDK device SDK (not served here) talks to, and for the
// local ports the tunnels open to them: an in-memory device that a test or run registers on a
// host:port with a user and password. INetSDK logs in to it, reads and writes what it keeps and
// gets its alarms, events and pictures; the tunnel stand-ins forward a local address to it by
// its serial.
package com.company.NetSDK;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class SimDevice {
    private static final Map<String, SimDevice> devices = new ConcurrentHashMap<>();
    private static final Map<String, SimDevice> forwards = new ConcurrentHashMap<>();
    private static final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    public final String host;
    public final int port;
    final Map<String, String> users = Collections.synchronizedMap(new LinkedHashMap<>());
    final Map<String, String> texts = new ConcurrentHashMap<>();
    final Map<String, JSONObject> configs = new ConcurrentHashMap<>();
    final Map<Integer, byte[]> pictures = new ConcurrentHashMap<>();
    final Map<Integer, String> cameras = new ConcurrentHashMap<>();
    final Map<Integer, Boolean> camerasUp = new ConcurrentHashMap<>();
    final List<String> ptz = new CopyOnWriteArrayList<>();
    volatile String serial = "";
    volatile int channels = 1;
    volatile short[] alarmOutputs = new short[0];
    volatile boolean online = true;
    private int frames;

    private SimDevice(String host, int port) {
        this.host = host;
        this.port = port;
    }

    private static String key(String host, int port) {
        return host + ":" + port;
    }

    /** Puts a device on host:port (replacing one there) with its first user. */
    public static SimDevice register(String host, int port, String user, String password) {
        SimDevice d = new SimDevice(host, port);
        d.users.put(user, password);
        SimDevice old = devices.put(key(host, port), d);
        if (old != null) old.drop();
        changed();
        return d;
    }

    /** Takes the device off the network: its sessions drop. */
    public void remove() {
        devices.remove(key(host, port), this);
        forwards.values().removeIf(d -> d == this);
        drop();
        changed();
    }

    private void drop() {
        online = false;
        INetSDK.deviceDown(this, null);
    }

    /** The id the tunnels know the device by. */
    public SimDevice serial(String serial) {
        this.serial = serial;
        changed();
        return this;
    }

    public SimDevice channels(int n) {
        channels = n;
        return this;
    }

    public SimDevice alarmOutputs(int n) {
        alarmOutputs = new short[n];
        return this;
    }

    public SimDevice user(String name, String password) {
        users.put(name, password);
        return this;
    }

    /** The current password of a user (null when there is no such user). */
    public String password(String name) {
        return users.get(name);
    }

    /** A JSON text the device answers GetNewDevConfig or QueryNewSystemInfo with, by name. */
    public SimDevice text(String name, String json) {
        texts.put(name, json);
        return this;
    }

    /** The camera a recorder channel connects to, as device state 58 reports it. */
    public SimDevice camera(int channel, String deviceType, boolean connected) {
        cameras.put(channel, deviceType);
        camerasUp.put(channel, connected);
        return this;
    }

    /** The JPEG picture a channel's snapshots give (otherwise the device draws one). */
    public SimDevice picture(int channel, byte[] jpeg) {
        pictures.put(channel, jpeg);
        return this;
    }

    /** The PTZ and focus commands the device received, oldest first. */
    public List<String> ptzCommands() {
        return new ArrayList<>(ptz);
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Off line, the device's sessions drop (the SDK's disconnect callback runs); back on line,
     * they reconnect when the SDK reconnects automatically.
     */
    public void setOnline(boolean on) {
        if (online == on) return;
        online = on;
        if (on) {
            changed();
            INetSDK.deviceUp(this);
        } else {
            INetSDK.deviceDown(this, null);
            changed();
        }
    }

    /** Sends an alarm message to every listening session; returns how many got it. */
    public int alarm(int cmd, Object info) {
        return INetSDK.alarm(this, cmd, info);
    }

    /** Sends an intelligent event of a channel to the sessions loading its pictures. */
    public int event(int channel, int cmd, Object info, byte[] buf) {
        return INetSDK.event(this, channel, cmd, info, buf);
    }

    boolean checkUser(String user, String password) {
        String p = users.get(user);
        return p != null && p.equals(password);
    }

    /** A channel's snapshot: the picture set for it, or a frame drawn from the channel and a count. */
    synchronized byte[] snapshot(int channel) {
        byte[] p = pictures.get(channel);
        if (p != null) return p;
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int n = frames++;
        Color c = Color.getHSBColor((channel * 0.17f + n * 0.05f) % 1f, 0.6f, 0.8f);
        for (int y = 0; y < 90; y++)
            for (int x = 0; x < 160; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The device a login to host:port reaches: one registered there, or one a tunnel forwards to. */
    static SimDevice resolve(String host, int port) {
        SimDevice d = forwards.get(key(host, port));
        return d != null ? d : devices.get(key(host, port));
    }

    public static SimDevice bySerial(String serial) {
        if (serial == null || serial.isEmpty()) return null;
        for (SimDevice d : devices.values()) if (serial.equals(d.serial)) return d;
        return null;
    }

    /** Whether the device with this serial is registered and on line. */
    public static boolean peerOnline(String serial) {
        SimDevice d = bySerial(serial);
        return d != null && d.online;
    }

    /**
     * A tunnel opens listenAddr ("host:port") to the device with this serial; false when no such
     * device is on line (the address is not opened then).
     */
    public static boolean forward(String listenAddr, String serial) {
        SimDevice d = bySerial(serial);
        if (d == null || !d.online) return false;
        forwards.put(listenAddr, d);
        return true;
    }

    /** A tunnel closes listenAddr: sessions logged in through it drop. */
    public static void unforward(String listenAddr) {
        SimDevice d = forwards.remove(listenAddr);
        if (d != null) INetSDK.deviceDown(d, listenAddr);
    }

    /** Runs after any device is registered, removed, renamed or goes on or off line. */
    public static void addListener(Runnable r) {
        listeners.add(r);
    }

    private static void changed() {
        for (Runnable r : listeners) r.run();
    }

    // slice E (home page): the LAN search reports the registered devices.
    static List<SimDevice> all() {
        return new ArrayList<>(devices.values());
    }

    // area events2 (event details): files kept on the device (e.g. alarm pictures), by path.
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public SimDevice file(String path, byte[] data) {
        files.put(path, data);
        return this;
    }

    /** The config text the device holds by name (set by SetNewDevConfig or text(name, json)); null when none. */
    public String text(String name) {
        return texts.get(name);
    }
}
