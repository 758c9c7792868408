// Stand-in for the NetSDK device SDK (not served here): the static calls the app makes. Logins
// reach the in-memory devices of SimDevice and get a handle; each call then works on that
// device's state. Callbacks run on one SDK thread, as the native SDK's do.
package com.company.NetSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class INetSDK {
    private INetSDK() {
    }

    // Error codes GetLastError gives. 0x80000064 (wrong user or password) is the one the app tests.
    static final int NET_NETWORK_ERROR = 0x80000001;
    static final int NET_INVALID_HANDLE = 0x80000002;
    static final int NET_NO_INIT = 0x80000003;
    static final int NET_ILLEGAL_PARAM = 0x80000004;
    static final int NET_UNSUPPORTED = 0x80000005;
    static final int NET_NO_DATA = 0x80000006;
    static final int NET_INSUFFICIENT_BUFFER = 0x80000007;
    static final int NET_LOGIN_ERROR_PASSWORD = 0x80000064;

    /** Device states 17 and 58, the alarm outputs, the password change and the "all events" type. */
    private static final int DEVSTATE_ENCODECAP = 17;
    private static final int DEVSTATE_VIRTUALCAMERA = 58;
    private static final int IO_ALARM_OUT = 2;
    private static final int USER_MODIFY_PASSWORD = 6;
    private static final int EVENT_IVS_ALL = 1;

    private static final class Session {
        final long handle;
        final SimDevice device;
        final String host;
        final int port;
        volatile boolean connected = true;
        volatile boolean listening;
        final Map<Integer, Object> modes = new ConcurrentHashMap<>();

        Session(long handle, SimDevice device, String host, int port) {
            this.handle = handle;
            this.device = device;
            this.host = host;
            this.port = port;
        }
    }

    private static final class Analyzer {
        final Session session;
        final int channel;
        final int type;
        final CB_fAnalyzerDataCallBack callback;
        int sequence;

        Analyzer(Session session, int channel, int type, CB_fAnalyzerDataCallBack callback) {
            this.session = session;
            this.channel = channel;
            this.type = type;
            this.callback = callback;
        }
    }

    /** A real-play stream: the device's pictures of a channel, one every FRAME_MS, to its callback. */
    private static final class RealPlay {
        final Session session;
        final int channel;
        final int streamType;
        volatile CB_fRealDataCallBackEx callback;
        volatile FileOutputStream saving;
        volatile long bytes;
        ScheduledFuture<?> delivery;

        RealPlay(Session session, int channel, int streamType) {
            this.session = session;
            this.channel = channel;
            this.streamType = streamType;
        }
    }

    /** A talk: what the app sends reaches the device, which plays it back to the audio callback. */
    private static final class Talk {
        final Session session;
        final CB_pfAudioDataCallBack callback;

        Talk(Session session, CB_pfAudioDataCallBack callback) {
            this.session = session;
            this.callback = callback;
        }
    }

    private static final Map<Long, Session> sessions = new ConcurrentHashMap<>();
    private static final Map<Long, Analyzer> analyzers = new ConcurrentHashMap<>();
    private static final Map<Long, RealPlay> realPlays = new ConcurrentHashMap<>();
    private static final Map<Long, Talk> talks = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(0x1000);
    private static final ThreadLocal<Integer> lastError = ThreadLocal.withInitial(() -> 0);
    private static final ExecutorService callbackThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NetSDK-callback");
        t.setDaemon(true);
        return t;
    });

    private static final long FRAME_MS = 200;
    private static final ScheduledExecutorService streamThread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "NetSDK-stream");
        t.setDaemon(true);
        return t;
    });

    private static volatile boolean inited;
    private static volatile CB_fDisConnect disConnect;
    private static volatile CB_fHaveReConnect haveReConnect;
    private static volatile CB_fMessageCallBack messCallBack;
    private static volatile CB_fSnapRev snapRev;
    private static volatile LOG_SET_PRINT_INFO logInfo;

    // ---- library ----

    public static void LoadLibrarys() {
    }

    public static boolean Init(CB_fDisConnect cbDisConnect) {
        disConnect = cbDisConnect;
        inited = true;
        return true;
    }

    /** Logs every session out and forgets the callbacks. */
    public static void Cleanup() {
        for (long h : realPlays.keySet()) StopRealPlayEx(h);
        talks.clear();
        sessions.clear();
        analyzers.clear();
        disConnect = null;
        haveReConnect = null;
        inited = false;
    }

    /** Timing and optimisation settings change nothing for in-memory devices. */
    public static void SetOptimizeMode(int type, int value) {
    }

    public static void SetAutoReconnect(CB_fHaveReConnect cbReConnect) {
        haveReConnect = cbReConnect;
    }

    public static void SetNetworkParam(NET_PARAM param) {
    }

    public static void SetDVRMessCallBack(CB_fMessageCallBack cb) {
        messCallBack = cb;
    }

    public static void SetSnapRevCallBack(CB_fSnapRev cb) {
        snapRev = cb;
    }

    public static int GetLastError() {
        return lastError.get();
    }

    /** With a print strategy and a callback, each SDK log line goes to the callback as {"log":{"detail":…}}. */
    public static boolean LogOpen(LOG_SET_PRINT_INFO info) {
        logInfo = info;
        return true;
    }

    public static boolean LogClose() {
        logInfo = null;
        return true;
    }

    private static void log(String detail) {
        LOG_SET_PRINT_INFO info = logInfo;
        if (info == null || !info.bSetPrintStrategy || info.cbSDKLogCallBack == null) return;
        try {
            byte[] line = new JSONObject().put("log", new JSONObject().put("detail", detail)).toString()
                    .getBytes(StandardCharsets.UTF_8);
            info.cbSDKLogCallBack.invoke(line, line.length);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean fail(int error, String what) {
        lastError.set(error);
        log(String.format(Locale.ROOT, "%s failed, error 0x%08x", what, error));
        return false;
    }

    private static long failed(int error, String what) {
        fail(error, what);
        return 0;
    }

    private static Session session(long handle, String what) {
        Session s = sessions.get(handle);
        if (s == null) fail(NET_INVALID_HANDLE, what);
        else if (!s.connected) fail(NET_NETWORK_ERROR, what);
        else return s;
        return null;
    }

    // ---- login ----

    /** 0 on failure: GetLastError then tells unreachable, not initialised or wrong user/password. */
    public static long LoginWithHighLevelSecurity(NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY in, NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY out) {
        String host = Structs.text(in.szIP);
        String what = "login " + host + ":" + in.nPort;
        if (!inited) return failed(NET_NO_INIT, what);
        SimDevice d = SimDevice.resolve(host, in.nPort);
        if (d == null || !d.online) return failed(NET_NETWORK_ERROR, what);
        if (!d.checkUser(Structs.text(in.szUserName), Structs.text(in.szPassword))) {
            return failed(NET_LOGIN_ERROR_PASSWORD, what);
        }
        Session s = new Session(nextHandle.getAndIncrement(), d, host, in.nPort);
        if (out != null) deviceInfo(d, out.stuDeviceInfo);
        sessions.put(s.handle, s);
        lastError.set(0);
        log(what + " ok, handle " + s.handle);
        return s.handle;
    }

    public static boolean Logout(long handle) {
        Session s = sessions.remove(handle);
        if (s == null) return fail(NET_INVALID_HANDLE, "logout");
        analyzers.values().removeIf(a -> a.session == s);
        for (Map.Entry<Long, RealPlay> e : realPlays.entrySet()) if (e.getValue().session == s) StopRealPlayEx(e.getKey());
        talks.values().removeIf(t -> t.session == s);
        log("logout " + s.host + ":" + s.port);
        return true;
    }

    /** Local modes (how the SDK handles a session's streams) change nothing here; the handle is checked. */
    public static boolean SetLocalMode(long handle, int type, int value) {
        return sessions.containsKey(handle) || fail(NET_INVALID_HANDLE, "set local mode");
    }

    // ---- device state and settings ----

    /** 17: the device answers (encode capability); 58: a recorder channel's camera (nChannelID in). */
    public static boolean QueryDevState(long handle, int type, Object out, int waitTime) {
        Session s = session(handle, "query state " + type);
        if (s == null) return false;
        if (type == DEVSTATE_ENCODECAP && out instanceof SDKDEV_DSP_ENCODECAP) return true;
        if (type == DEVSTATE_VIRTUALCAMERA && out instanceof SDKDEV_VIRTUALCAMERA_STATE_INFO) {
            SDKDEV_VIRTUALCAMERA_STATE_INFO info = (SDKDEV_VIRTUALCAMERA_STATE_INFO) out;
            if (info.nChannelID < 0 || info.nChannelID >= s.device.channels) return fail(NET_ILLEGAL_PARAM, "query state 58");
            String camera = s.device.cameras.get(info.nChannelID);
            info.szDeviceType = new byte[64];
            if (camera != null) {
                byte[] b = camera.getBytes(StandardCharsets.UTF_8);
                System.arraycopy(b, 0, info.szDeviceType, 0, Math.min(b.length, 63));
            }
            info.emConnectState = Boolean.TRUE.equals(s.device.camerasUp.get(info.nChannelID)) ? 2 : 0;
            return true;
        }
        return fail(NET_UNSUPPORTED, "query state " + type);
    }

    /** Reads config type for a channel into cfg's public fields; a config never set keeps cfg's values. */
    public static boolean GetConfig(long handle, int type, int channel, Object cfg, int waitTime, Object reserved) {
        Session s = session(handle, "get config " + type);
        if (s == null) return false;
        JSONObject stored = s.device.configs.get(type + "/" + channel);
        try {
            if (stored != null) Structs.fill(cfg, stored);
        } catch (JSONException e) {
            return fail(NET_ILLEGAL_PARAM, "get config " + type);
        }
        return true;
    }

    public static boolean SetConfig(long handle, int type, int channel, Object cfg, int waitTime, Object restart, Object reserved) {
        Session s = session(handle, "set config " + type);
        if (s == null) return false;
        s.device.configs.put(type + "/" + channel, Structs.toJson(cfg));
        return true;
    }

    /** Copies the device's text named cmd into buf (NUL-ended); error gets the reason on failure. */
    public static boolean GetNewDevConfig(long handle, String cmd, int channel, char[] buf, int bufLen, Integer error, int waitTime) {
        return text(handle, cmd, buf, Math.min(bufLen, buf.length), error);
    }

    public static boolean QueryNewSystemInfo(long handle, String cmd, int channel, char[] buf, Integer error, int waitTime) {
        return text(handle, cmd, buf, buf.length, error);
    }

    private static boolean text(long handle, String cmd, char[] buf, int len, Integer error) {
        Session s = session(handle, cmd);
        int code = 0;
        String t = s == null ? null : s.device.texts.get(cmd);
        if (s == null) code = lastError.get();
        else if (t == null) code = NET_NO_DATA;
        else if (t.length() >= len) code = NET_INSUFFICIENT_BUFFER;
        Structs.out(error, code);
        if (code != 0) return fail(code, cmd);
        t.getChars(0, t.length(), buf, 0);
        buf[t.length()] = 0;
        return true;
    }

    /** Parses a JSON text (as GetNewDevConfig gives it) into info's public fields. */
    public static boolean ParseData(String cmd, char[] buf, Object info, Object reserved) {
        try {
            Structs.fill(info, new JSONObject(Structs.text(buf)));
            return true;
        } catch (JSONException | ClassCastException e) {
            return fail(NET_ILLEGAL_PARAM, "parse " + cmd);
        }
    }

    /** Alarm outputs (type 2): count goes to count, states into states (which may be null). */
    public static boolean QueryIOControlState(long handle, int type, ALARM_CONTROL[] states, Integer count, int waitTime) {
        Session s = session(handle, "query io " + type);
        if (s == null) return false;
        if (type != IO_ALARM_OUT) return fail(NET_UNSUPPORTED, "query io " + type);
        short[] outs = s.device.alarmOutputs;
        Structs.out(count, outs.length);
        if (states != null) {
            for (int i = 0; i < states.length && i < outs.length; i++) {
                if (states[i] == null) states[i] = new ALARM_CONTROL();
                states[i].index = (short) i;
                states[i].state = outs[i];
            }
        }
        return true;
    }

    public static boolean IOControl(long handle, int type, ALARM_CONTROL[] states) {
        Session s = session(handle, "io control " + type);
        if (s == null) return false;
        if (type != IO_ALARM_OUT) return fail(NET_UNSUPPORTED, "io control " + type);
        short[] outs = s.device.alarmOutputs;
        for (ALARM_CONTROL c : states) {
            if (c.index < 0 || c.index >= outs.length) return fail(NET_ILLEGAL_PARAM, "io control " + type);
        }
        for (ALARM_CONTROL c : states) outs[c.index] = c.state;
        return true;
    }

    /** The device's users; passwords are not given out. */
    public static boolean QueryUserInfoNew(long handle, USER_MANAGE_INFO_NEW info, int waitTime) {
        Session s = session(handle, "query users");
        if (s == null) return false;
        List<String> names;
        synchronized (s.device.users) {
            names = new ArrayList<>(s.device.users.keySet());
        }
        info.dwUserNum = names.size();
        info.userList = new USER_INFO_NEW[names.size()];
        for (int i = 0; i < names.size(); i++) {
            info.userList[i] = new USER_INFO_NEW();
            names.get(i).getChars(0, names.get(i).length(), info.userList[i].name, 0);
        }
        return true;
    }

    /** Type 6 changes a user's password when the old one is right. */
    public static boolean OperateUserInfoNew(long handle, int type, Object info, Object old, int waitTime) {
        Session s = session(handle, "operate user " + type);
        if (s == null) return false;
        if (type != USER_MODIFY_PASSWORD) return fail(NET_UNSUPPORTED, "operate user " + type);
        USER_INFO_NEW now = (USER_INFO_NEW) info;
        USER_INFO_NEW before = (USER_INFO_NEW) old;
        String name = Structs.text(before.name);
        if (!s.device.checkUser(name, Structs.text(before.passWord))) {
            return fail(NET_LOGIN_ERROR_PASSWORD, "operate user " + type);
        }
        s.device.users.put(name, Structs.text(now.passWord));
        return true;
    }

    // ---- PTZ ----

    public static boolean SDKPTZControl(long handle, int channel, int command, byte param1, byte param2, byte param3, boolean stop) {
        return ptz(handle, channel, String.format(Locale.ROOT, "ptz ch%d cmd%d %d,%d,%d%s",
                channel, command, param1, param2, param3, stop ? " stop" : ""));
    }

    public static boolean FocusControl(long handle, int channel, long command, double speed, double position, int reserved, int waitTime) {
        return ptz(handle, channel, String.format(Locale.ROOT, "focus ch%d cmd%d %s,%s", channel, command, speed, position));
    }

    private static boolean ptz(long handle, int channel, String command) {
        Session s = session(handle, command);
        if (s == null) return false;
        if (channel < 0 || channel >= s.device.channels) return fail(NET_ILLEGAL_PARAM, command);
        s.device.ptz.add(command);
        return true;
    }

    // ---- real play ----

    /** Opens a channel's stream (type 2 or 3: main or extra); the real-play handle, 0 on failure. */
    public static long RealPlayEx(long handle, int channel, int streamType) {
        Session s = session(handle, "real play");
        if (s == null) return 0;
        if (channel < 0 || channel >= s.device.channels) return failed(NET_ILLEGAL_PARAM, "real play");
        long h = nextHandle.getAndIncrement();
        realPlays.put(h, new RealPlay(s, channel, streamType));
        lastError.set(0);
        log("real play ch" + channel + " type " + streamType + ", handle " + h);
        return h;
    }

    /** From now on the stream's pictures reach cb, one every FRAME_MS, on the stream thread. */
    public static boolean SetRealDataCallBackEx(long realHandle, CB_fRealDataCallBackEx cb, int flag) {
        RealPlay r = realPlays.get(realHandle);
        if (r == null) return fail(NET_INVALID_HANDLE, "real data callback");
        synchronized (r) {
            r.callback = cb;
            if (r.delivery == null) {
                r.delivery = streamThread.scheduleAtFixedRate(() -> deliver(realHandle, r), 0, FRAME_MS, TimeUnit.MILLISECONDS);
            }
        }
        return true;
    }

    private static void deliver(long realHandle, RealPlay r) {
        if (!r.session.connected || !r.session.device.online) return;
        byte[] frame = r.session.device.snapshot(r.channel);
        r.bytes += frame.length;
        FileOutputStream out = r.saving;
        if (out != null) {
            try {
                out.write(frame);
            } catch (IOException e) {
                log("real play save: " + e.getMessage());
            }
        }
        CB_fRealDataCallBackEx cb = r.callback;
        if (cb != null) cb.invoke(realHandle, 0, frame, frame.length, 0);
    }

    public static boolean StopRealPlayEx(long realHandle) {
        RealPlay r = realPlays.remove(realHandle);
        if (r == null) return fail(NET_INVALID_HANDLE, "stop real play");
        synchronized (r) {
            if (r.delivery != null) r.delivery.cancel(false);
            r.callback = null;
        }
        StopSaveRealData(r);
        return true;
    }

    /** The buffering policy for a stream type; the in-memory stream is not buffered, so it is only checked. */
    public static boolean SetRealplayBufferPolicy(long handle, NET_IN_BUFFER_POLICY policy, int waitTime) {
        Session s = session(handle, "buffer policy");
        if (s == null) return false;
        if (policy == null) return fail(NET_ILLEGAL_PARAM, "buffer policy");
        return true;
    }

    /** Every picture of the simulated stream is whole, so a key frame is always next. */
    public static boolean MakeKeyFrame(long handle, int channel, int subChannel) {
        Session s = session(handle, "key frame");
        if (s == null) return false;
        if (channel < 0 || channel >= s.device.channels) return fail(NET_ILLEGAL_PARAM, "key frame");
        return true;
    }

    /** Bytes the stream has delivered so far. */
    public static int GetStatiscFlux(long handle, long realHandle) {
        RealPlay r = realPlays.get(realHandle);
        if (r == null || r.session.handle != handle) {
            fail(NET_INVALID_HANDLE, "flux");
            return 0;
        }
        return (int) Math.min(Integer.MAX_VALUE, r.bytes);
    }

    /** The stream's data from now on is also written to the file at path. */
    public static boolean SaveRealData(long realHandle, String path) {
        RealPlay r = realPlays.get(realHandle);
        if (r == null) return fail(NET_INVALID_HANDLE, "save real data");
        if (path == null || r.saving != null) return fail(NET_ILLEGAL_PARAM, "save real data");
        try {
            r.saving = new FileOutputStream(path);
        } catch (IOException e) {
            return fail(NET_ILLEGAL_PARAM, "save real data " + path);
        }
        return true;
    }

    public static boolean StopSaveRealData(long realHandle) {
        RealPlay r = realPlays.get(realHandle);
        if (r == null) return fail(NET_INVALID_HANDLE, "stop save real data");
        return StopSaveRealData(r) || fail(NET_ILLEGAL_PARAM, "stop save real data");
    }

    private static boolean StopSaveRealData(RealPlay r) {
        FileOutputStream out = r.saving;
        if (out == null) return false;
        r.saving = null;
        try {
            out.close();
        } catch (IOException e) {
            log("real play save: " + e.getMessage());
        }
        return true;
    }

    // ---- talk ----

    /** Device modes the talk uses (2: audio format, 11: forwarding, 5: talk channel, 0: talk mode), kept per session. */
    public static boolean SetDeviceMode(long handle, int type, Object value) {
        Session s = session(handle, "device mode " + type);
        if (s == null) return false;
        if (value == null) return fail(NET_ILLEGAL_PARAM, "device mode " + type);
        s.modes.put(type, value);
        return true;
    }

    /** Opens a talk; the talk handle, 0 on failure. */
    public static long StartTalkEx(long handle, CB_pfAudioDataCallBack cb) {
        Session s = session(handle, "talk");
        if (s == null) return 0;
        if (cb == null) return failed(NET_ILLEGAL_PARAM, "talk");
        long h = nextHandle.getAndIncrement();
        talks.put(h, new Talk(s, cb));
        lastError.set(0);
        return h;
    }

    /** Sends audio to the device, which plays it back to the talk's callback; the bytes sent, -1 on failure. */
    public static long TalkSendData(long talkHandle, byte[] data) {
        Talk t = talks.get(talkHandle);
        if (t == null || !t.session.connected) {
            fail(NET_INVALID_HANDLE, "talk send");
            return -1;
        }
        if (data == null) {
            fail(NET_ILLEGAL_PARAM, "talk send");
            return -1;
        }
        byte[] echo = data.clone();
        callbackThread.execute(() -> t.callback.invoke(talkHandle, echo, (byte) 1));
        return data.length;
    }

    public static boolean StopTalkEx(long talkHandle) {
        return talks.remove(talkHandle) != null || fail(NET_INVALID_HANDLE, "stop talk");
    }

    // ---- pictures, alarms and events ----

    /** The channel's picture goes to the snapshot callback, on the SDK thread. */
    public static boolean SnapPictureEx(long handle, SNAP_PARAMS param) {
        Session s = session(handle, "snap");
        if (s == null) return false;
        if (param.Channel < 0 || param.Channel >= s.device.channels) return fail(NET_ILLEGAL_PARAM, "snap");
        byte[] jpeg = s.device.snapshot(param.Channel);
        CB_fSnapRev cb = snapRev;
        int serial = param.CmdSerial;
        if (cb != null) callbackThread.execute(() -> cb.invoke(handle, jpeg, jpeg.length, 0, serial));
        return true;
    }

    /** From now on the device's alarm messages reach the message callback. */
    public static boolean StartListenEx(long handle) {
        Session s = session(handle, "listen");
        if (s == null) return false;
        s.listening = true;
        return true;
    }

    public static boolean StopListen(long handle) {
        Session s = sessions.get(handle);
        if (s == null) return fail(NET_INVALID_HANDLE, "stop listen");
        s.listening = false;
        return true;
    }

    /** Subscribes to a channel's intelligent events (type 1: all); returns the analyzer handle, 0 on failure. */
    public static long RealLoadPictureEx(long handle, int channel, int type, boolean needPicFile, CB_fAnalyzerDataCallBack cb, Object userData) {
        Session s = session(handle, "load picture");
        if (s == null) return 0;
        if (channel < 0 || channel >= s.device.channels || cb == null) return failed(NET_ILLEGAL_PARAM, "load picture");
        long h = nextHandle.getAndIncrement();
        analyzers.put(h, new Analyzer(s, channel, type, cb));
        return h;
    }

    /** Ends the subscription with this analyzer handle. */
    public static boolean StopLoadPic(long analyzerHandle) {
        if (analyzers.remove(analyzerHandle) == null) return fail(NET_INVALID_HANDLE, "stop load picture");
        return true;
    }

    static int alarm(SimDevice d, int cmd, Object info) {
        CB_fMessageCallBack cb = messCallBack;
        if (cb == null) return 0;
        List<Session> to = new ArrayList<>();
        for (Session s : sessions.values()) if (s.device == d && s.connected && s.listening) to.add(s);
        return await(() -> {
            for (Session s : to) cb.invoke(cmd, s.handle, info, s.host, s.port);
        }, to.size());
    }

    static int event(SimDevice d, int channel, int cmd, Object info, byte[] buf) {
        List<Long> to = new ArrayList<>();
        for (Map.Entry<Long, Analyzer> e : analyzers.entrySet()) {
            Analyzer a = e.getValue();
            if (a.session.device == d && a.session.connected && a.channel == channel
                    && (a.type == EVENT_IVS_ALL || a.type == cmd)) to.add(e.getKey());
        }
        int size = buf == null ? 0 : buf.length;
        return await(() -> {
            for (long h : to) {
                Analyzer a = analyzers.get(h);
                if (a != null) a.callback.invoke(h, cmd, info, buf, size, a.sequence++, 0);
            }
        }, to.size());
    }

    /** Sessions on d drop (only those through listenAddr when given); the disconnect callback runs for each. */
    static void deviceDown(SimDevice d, String listenAddr) {
        List<Session> to = new ArrayList<>();
        for (Session s : sessions.values()) {
            if (s.device == d && s.connected && (listenAddr == null || listenAddr.equals(s.host + ":" + s.port))) {
                s.connected = false;
                to.add(s);
            }
        }
        CB_fDisConnect cb = disConnect;
        if (cb != null) await(() -> {
            for (Session s : to) cb.invoke(s.handle, s.host, s.port);
        }, to.size());
    }

    /** With automatic reconnection, d's dropped sessions that still reach it connect again. */
    static void deviceUp(SimDevice d) {
        CB_fHaveReConnect cb = haveReConnect;
        if (cb == null) return;
        List<Session> to = new ArrayList<>();
        for (Session s : sessions.values()) {
            if (s.device == d && !s.connected && SimDevice.resolve(s.host, s.port) == d) {
                s.connected = true;
                to.add(s);
            }
        }
        await(() -> {
            for (Session s : to) cb.invoke(s.handle, s.host, s.port);
        }, to.size());
    }

    private static int await(Runnable r, int count) {
        if (count == 0) return 0;
        try {
            callbackThread.submit(r).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
        return count;
    }

    // ---- slice B (live view): the coaxial lights ----

    /** Coaxial light switches by session device, channel and light type. */
    private static final Map<String, Integer> coaxialLights = new ConcurrentHashMap<>();

    private static String coaxialKey(SimDevice d, int channel, int type) {
        return d.host + ":" + d.port + "/" + channel + "/" + type;
    }

    /** Reads a capability or state of the device; type 33 is a channel's coaxial light state. Other types fail. */
    public static boolean GetDevCaps(long handle, int type, Object in, Object out, int waitTime) {
        String what = "GetDevCaps " + type;
        Session s = session(handle, what);
        if (s == null) return false;
        if (type == 33 && in instanceof NET_IN_GET_COAXIAL_CONTROL_IO_STATUS && out instanceof NET_OUT_GET_COAXIAL_CONTROL_IO_STATUS) {
            int channel = ((NET_IN_GET_COAXIAL_CONTROL_IO_STATUS) in).nChannel;
            Integer white = coaxialLights.get(coaxialKey(s.device, channel, 1));
            ((NET_OUT_GET_COAXIAL_CONTROL_IO_STATUS) out).emWhiteLight = white == null ? 0 : white;
            lastError.set(0);
            return true;
        }
        return fail(NET_UNSUPPORTED, what);
    }

    /** Sends a control command to the device; type 65559 switches a channel's coaxial lights. Other types fail. */
    public static boolean ControlDeviceEx(long handle, int type, Object in, Object out, int waitTime) {
        String what = "ControlDeviceEx " + type;
        Session s = session(handle, what);
        if (s == null) return false;
        if (type == 65559 && in instanceof NET_IN_CONTROL_COAXIAL_CONTROL_IO) {
            NET_IN_CONTROL_COAXIAL_CONTROL_IO c = (NET_IN_CONTROL_COAXIAL_CONTROL_IO) in;
            if (c.nInfoCount < 1 || c.nInfoCount > c.stInfo.length) return fail(NET_ILLEGAL_PARAM, what);
            for (int i = 0; i < c.nInfoCount; i++) {
                coaxialLights.put(coaxialKey(s.device, c.nChannel, c.stInfo[i].emType), c.stInfo[i].emSwicth);
            }
            lastError.set(0);
            log(what + " channel " + c.nChannel + " ok");
            return true;
        }
        return fail(NET_UNSUPPORTED, what);
    }

    // ---- slice E (home page): LAN search, login device information ----

    private static final Map<Long, Boolean> searches = new ConcurrentHashMap<>();

    /**
     * Starts a LAN search: every registered device that is on line is reported once to cb, on the
     * SDK's callback thread. 0 when the SDK is not initialised.
     */
    public static long StartSearchDevices(CB_fSearchDevicesCB cb) {
        if (!inited) return failed(NET_NO_INIT, "search devices");
        if (cb == null) return failed(NET_ILLEGAL_PARAM, "search devices");
        long handle = nextHandle.getAndIncrement();
        searches.put(handle, true);
        callbackThread.submit(() -> {
            for (SimDevice d : SimDevice.all()) {
                if (!searches.containsKey(handle)) return;
                if (!d.online) continue;
                DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
                copy(d.host, info.szIP);
                info.nPort = d.port;
                copy(d.serial, info.szSerialNo);
                cb.invoke(info);
            }
        });
        return handle;
    }

    public static boolean StopSearchDevices(long handle) {
        if (searches.remove(handle) == null) return fail(NET_INVALID_HANDLE, "stop search");
        return true;
    }

    private static void deviceInfo(SimDevice d, NET_DEVICEINFO_Ex info) {
        if (info == null) return;
        copy(d.serial, info.sSerialNumber);
        info.nChanNum = d.channels;
    }

    private static void copy(String text, byte[] to) {
        byte[] b = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, to, 0, Math.min(b.length, to.length - 1));
    }

    // ---- slice D (device settings): config texts of one or more channels ----

    /**
     * Parses a config text into an array of structs: a JSON array fills element i from entry i,
     * a single object fills element 0. Null elements are skipped.
     */
    public static boolean ParseData(String cmd, char[] buf, Object[] info, Object reserved) {
        try {
            String text = Structs.text(buf).trim();
            if (text.startsWith("[")) {
                org.json.JSONArray a = new org.json.JSONArray(text);
                for (int i = 0; i < a.length() && i < info.length; i++) {
                    if (info[i] != null) Structs.fill(info[i], a.getJSONObject(i));
                }
            } else if (info.length > 0 && info[0] != null) {
                Structs.fill(info[0], new JSONObject(text));
            }
            return true;
        } catch (JSONException | ClassCastException e) {
            return fail(NET_ILLEGAL_PARAM, "parse " + cmd);
        }
    }

    /** Packs the structs (null ones as {}) into buf as a JSON array text, NUL-ended. */
    public static boolean PacketData(String cmd, Object[] info, char[] buf, int bufLen) {
        org.json.JSONArray a = new org.json.JSONArray();
        for (Object o : info) a.put(o == null ? new JSONObject() : Structs.toJson(o));
        String t = a.toString();
        if (t.length() >= Math.min(bufLen, buf.length)) return fail(NET_INSUFFICIENT_BUFFER, "pack " + cmd);
        t.getChars(0, t.length(), buf, 0);
        buf[t.length()] = 0;
        return true;
    }

    /**
     * Stores the text in buf as the device's config named cmd (what GetNewDevConfig answers
     * next). channel -1 means all channels; error and restart get 0 on success.
     */
    public static boolean SetNewDevConfig(long handle, String cmd, int channel, char[] buf, int bufLen,
                                          Integer error, Integer restart, int waitTime) {
        Session s = session(handle, "set " + cmd);
        if (s == null) return false;
        char[] in = buf.length > bufLen ? java.util.Arrays.copyOf(buf, bufLen) : buf;
        String t = Structs.text(in);
        try {
            if (t.trim().startsWith("[")) new org.json.JSONArray(t);
            else new JSONObject(t);
        } catch (JSONException e) {
            Structs.out(error, NET_ILLEGAL_PARAM);
            return fail(NET_ILLEGAL_PARAM, "set " + cmd);
        }
        s.device.texts.put(cmd, t);
        Structs.out(error, 0);
        Structs.out(restart, 0);
        return true;
    }

    // ---- slice C: record queries and playback by time ----

    static final int NET_NO_RECORD_FOUND = 0x80000018;

    /** A playback stream: frames of the device's records from its time on, one every FRAME_MS. */
    private static final class PlayBack {
        final Session session;
        final int channel;
        final long stop;
        final CB_fDataCallBack callback;
        volatile long time;
        volatile boolean paused;
        /** Steps of speed: 0 normal, +1 each twice as fast, -1 each half as fast. */
        volatile int speedStep;
        long carryMs;
        ScheduledFuture<?> delivery;

        PlayBack(Session session, int channel, long start, long stop, CB_fDataCallBack callback) {
            this.session = session;
            this.channel = channel;
            this.time = start;
            this.stop = stop;
            this.callback = callback;
        }
    }

    private static final Map<Long, PlayBack> playBacks = new ConcurrentHashMap<>();

    /**
     * Fills fileInfo with a channel's record files of type (0: all) from start to end, oldest
     * first, as many as fit; the rest are left at year 0 (all of them when there are none).
     */
    public static boolean QueryRecordFile(long handle, int channel, int type, NET_TIME start, NET_TIME end,
                                          String cardId, NET_RECORDFILE_INFO[] fileInfo, Integer fileCount,
                                          int waitTime, boolean byTime) {
        Session s = session(handle, "query record file");
        if (s == null) return false;
        if (start == null || end == null || fileInfo == null) return fail(NET_ILLEGAL_PARAM, "query record file");
        if (channel < 0 || channel >= s.device.channels) return fail(NET_ILLEGAL_PARAM, "query record file");
        List<SimRecords.Record> found = SimRecords.find(s.device, channel, SimRecords.seconds(start), SimRecords.seconds(end), type);
        for (int i = 0; i < fileInfo.length; i++) {
            fileInfo[i] = new NET_RECORDFILE_INFO();
            if (i < found.size()) SimRecords.fill(found.get(i), fileInfo[i]);
        }
        lastError.set(0);
        return true;
    }

    /** Marks in status.flag the days of month's month that have records on the channel. */
    public static boolean QueryRecordStatus(long handle, int channel, int streamType, NET_TIME month,
                                            Object reserved, NET_RECORD_STATUS status, int waitTime) {
        Session s = session(handle, "query record status");
        if (s == null) return false;
        if (month == null || status == null) return fail(NET_ILLEGAL_PARAM, "query record status");
        if (channel < 0 || channel >= s.device.channels) return fail(NET_ILLEGAL_PARAM, "query record status");
        java.util.Arrays.fill(status.flag, (byte) 0);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(month.dwYear, month.dwMonth - 1, 1);
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int d = 0; d < days && d < status.flag.length; d++) {
            long dayStart = c.getTimeInMillis() / 1000;
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            long dayEnd = c.getTimeInMillis() / 1000;
            if (!SimRecords.find(s.device, channel, dayStart, dayEnd, 0).isEmpty()) status.flag[d] = 1;
        }
        lastError.set(0);
        return true;
    }

    /** Plays the channel's records from in.stStartTime to in.stStopTime; the playback handle, 0 on failure. */
    public static long PlayBackByTimeEx2(long handle, int channel, NET_IN_PLAY_BACK_BY_TIME_INFO in,
                                         NET_OUT_PLAY_BACK_BY_TIME_INFO out) {
        Session s = session(handle, "playback");
        if (s == null) return 0;
        if (in == null || in.stStartTime == null || in.stStopTime == null || in.fDownLoadDataCallBack == null) {
            return failed(NET_ILLEGAL_PARAM, "playback");
        }
        if (channel < 0 || channel >= s.device.channels) return failed(NET_ILLEGAL_PARAM, "playback");
        long start = SimRecords.seconds(in.stStartTime);
        long stop = SimRecords.seconds(in.stStopTime);
        if (SimRecords.find(s.device, channel, start, stop, 0).isEmpty()) return failed(NET_NO_RECORD_FOUND, "playback");
        long h = nextHandle.getAndIncrement();
        PlayBack p = new PlayBack(s, channel, start, stop, in.fDownLoadDataCallBack);
        playBacks.put(h, p);
        synchronized (p) {
            p.delivery = streamThread.scheduleAtFixedRate(() -> deliver(h, p), 0, FRAME_MS, TimeUnit.MILLISECONDS);
        }
        lastError.set(0);
        log("playback ch" + channel + " from " + start + " to " + stop + ", handle " + h);
        return h;
    }

    private static void deliver(long h, PlayBack p) {
        if (p.paused || !p.session.connected || !p.session.device.online) return;
        if (p.time >= p.stop) {
            synchronized (p) {
                if (p.delivery != null) p.delivery.cancel(false);
            }
            return;
        }
        // Time without records is skipped to the next record; none left ends the stream.
        List<SimRecords.Record> left = SimRecords.find(p.session.device, p.channel, p.time, p.stop, 0);
        if (left.isEmpty()) {
            p.time = p.stop;
            return;
        }
        if (left.get(0).start > p.time) p.time = left.get(0).start;
        byte[] frame = SimRecords.stamp(p.session.device.snapshot(p.channel), p.time);
        p.callback.invoke(h, 0, frame, frame.length);
        long ms = p.speedStep >= 0 ? FRAME_MS << p.speedStep : FRAME_MS >> -p.speedStep;
        p.carryMs += ms;
        p.time += p.carryMs / 1000;
        p.carryMs %= 1000;
    }

    public static boolean StopPlayBack(long playHandle) {
        PlayBack p = playBacks.remove(playHandle);
        if (p == null) return fail(NET_INVALID_HANDLE, "stop playback");
        synchronized (p) {
            if (p.delivery != null) p.delivery.cancel(false);
        }
        return true;
    }

    /** Pauses (true) or resumes (false) the device's sending. */
    public static boolean PausePlayBack(long playHandle, boolean pause) {
        PlayBack p = playBacks.get(playHandle);
        if (p == null) return fail(NET_INVALID_HANDLE, "pause playback");
        p.paused = pause;
        return true;
    }

    /** One step faster (up to 8 times). */
    public static boolean FastPlayBack(long playHandle) {
        PlayBack p = playBacks.get(playHandle);
        if (p == null) return fail(NET_INVALID_HANDLE, "fast playback");
        if (p.speedStep >= 3) return fail(NET_UNSUPPORTED, "fast playback");
        p.speedStep++;
        return true;
    }

    /** One step slower (down to an eighth). */
    public static boolean SlowPlayBack(long playHandle) {
        PlayBack p = playBacks.get(playHandle);
        if (p == null) return fail(NET_INVALID_HANDLE, "slow playback");
        if (p.speedStep <= -3) return fail(NET_UNSUPPORTED, "slow playback");
        p.speedStep--;
        return true;
    }

    public static boolean NormalPlayBack(long playHandle) {
        PlayBack p = playBacks.get(playHandle);
        if (p == null) return fail(NET_INVALID_HANDLE, "normal playback");
        p.speedStep = 0;
        return true;
    }

    // area events2 (event details): a file stored on the device (SimDevice.file) is written to
    // the given local path; an unknown file fails with NET_NO_RECORD_FOUND.
    public static boolean DownloadRemoteFile(long handle, SDK_IN_DOWNLOAD_REMOTE_FILE in, SDK_OUT_DOWNLOAD_REMOTE_FILE out, int waitTime) {
        String what = "download " + in.pszFileName;
        Session s = session(handle, what);
        if (s == null) return false;
        byte[] data = s.device.files.get(in.pszFileName);
        if (data == null) return fail(NET_NO_RECORD_FOUND, what);
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(in.pszFileDst)) {
            o.write(data);
        } catch (java.io.IOException e) {
            return fail(NET_NO_DATA, what);
        }
        out.nFileSize = data.length;
        lastError.set(0);
        return true;
    }
}
