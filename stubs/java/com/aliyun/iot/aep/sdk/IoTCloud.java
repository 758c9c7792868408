// Stand-in for the Aliyun IoT cloud behind the Aliyun SDKs (not served here): in-memory devices,
// their properties, status, events and shares, per identity (the identity an auth code logs in
// as), answering the API client's requests. A test or run puts devices, events and countries
// here; the app's requests read and change them.
//
// Paths (parameters), each for the logged-in identity:
//   /uc/listBindingByAccount (pageNo, pageSize): {total, pageNo, pageSize, data: [device]}, the
//       devices bound to or shared with it; each device is what bind() gave, plus iotId, status
//       and owned (1 own, 0 shared)
//       (a recorder's channels are not listed there, see /subdevices/list)
//   /subdevices/list (iotId, pageNo, pageSize): {total, pageNo, pageSize, data: [device]}, the
//       channels of a recorder (a gateway) that bindChannel put under it
//   /uc/unbindAccountAndDev (iotId): the owner removes the device, a sharer its share
//   /uc/shareDevicesAndScopes (iotIdList, accountAttr): the owner offers devices to an identity in
//       one share batch, {batchId}; the devices are shared once the recipient confirms it
//   /uc/listBindingByDev (iotId): {data: [{identityId, owned}]}
//   /uc/generateShareQrCode (iotIdList): {qrKey}, a key for sharing owned devices by QR code
//   /uc/scanBindByShareQrCode (qrKey): the key's devices are shared with the identity (not their
//       owner); an unknown key is a bad request
//   /thing/status/get (iotId): {status}   1 on line, 3 off line
//   /thing/properties/get (iotId): {name: value}
//   /thing/properties/set (iotId, items): merges items into the properties; AlarmNotifyMode
//       ("NONE" or a mode that notifies) clears or sets bit 4 of AlarmNotify
//   /thing/service/invoke (iotId, identifier, args): recorded, see invocations()
//   /vision/customer/event/query (iotId, beginTime, endTime, pageNo, pageSize):
//       {total, pageNo, pageSize, data: [event]}, newest first, eventTime in [beginTime, endTime]
//   /vision/customer/picture/query (iotId, pageNo, pageSize, pictureIdList optional):
//       {total, pageNo, pageSize, data: [picture]}, newest first, only the listed ids if given
//   /vision/customer/record/query (iotId, beginTime, endTime, querySize, type):
//       {data: {TimeList: [{beginTime, endTime, type, fileName}]}}, the records overlapping
//       [beginTime, endTime) (epoch seconds), oldest first, at most querySize; type 99 takes all
//   /vision/customer/monthrecord/query (iotId, month "yyyyMM" or "yyyy-MM"): a text of one digit
//       per day of the month (phone's zone), 1 when the day has records
//   /message/center/push/switch/set (pushSwitch 1 or 0): turns the alarm pushes of the identity's
//       devices on or off
//   /message/center/push/switch/get: {pushSwitch}, 1 (on) until a set turns it off
//   /uc/getShareNoticeList (pageNo, pageSize): {total, pageNo, pageSize, listData: [batch]}, the
//       batches the identity sent or received, newest first; each is {batchId, role ("sender" or
//       "receiver"), initiatorAlias, receiverAlias, deviceName (the names, joined), productImage,
//       status, gmtCreate}; status -1 waiting, 0 accepted, 1 refused, 2 cancelled
//   /uc/getShareNoticeDetail (batchId): [share], the batch once per device (iotId, deviceName)
//   /uc/confirmShare (batchIdList, agree 1 or 0): the recipient accepts or refuses waiting batches
//   /uc/cancelShare (batchIdList): the sender withdraws its batches; accepted devices are unshared
//   /account/checkAccountReg (phone or email): {result}, whether the identity has ever logged in
//   /thing/service/invoke with identifier setSubCha (args {param: [{channel: 1 or 0}]}): keeps the
//       channels' linkage states; it and getSubCha answer {data: [{channel, enable}]}, every
//       channel set so far, by channel
//   /vision/customer/event/delete (iotId, eventIdList, or subDeviceEventList [{iotId, eventIds}]),
//   /alarm/eventRecord/delete (iotId, eventIds: one id or a list): removes the device's events of
//       these ids (eventId); an id the device has not is a bad request, and nothing is removed
//   /streamingAPI.height_temperature.delete (iotId, eventIds): the same, answering {success: true}
// Code 200 is success, 400 a bad or forbidden request, 401 no login, 404 an unknown path.
package com.aliyun.iot.aep.sdk;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IoTCloud {
    private IoTCloud() {
    }

    public static final int OK = 200;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_LOGGED_IN = 401;
    public static final int NOT_FOUND = 404;

    private static final class Device {
        final String owner;
        final JSONObject info;
        final JSONObject properties = new JSONObject();
        final Set<String> sharedWith = new LinkedHashSet<>();
        final List<JSONObject> events = new ArrayList<>();
        final List<JSONObject> invocations = new ArrayList<>();
        final List<JSONObject> pictures = new ArrayList<>();
        int status = 1;
        /** The recorder (gateway) iotId of a channel, null for a bound device. */
        String gateway;

        Device(String owner, JSONObject info) {
            this.owner = owner;
            this.info = info;
        }
    }

    private static final Map<String, Device> devices = new LinkedHashMap<>();
    private static final List<IoTSmart.Country> countries = new CopyOnWriteArrayList<>();
    private static volatile String identity;
    private static final ExecutorService network = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "IoTCloud-network");
        t.setDaemon(true);
        return t;
    });

    /** Runs r on the cloud's network thread, where the SDK's results arrive. */
    public static void execute(Runnable r) {
        network.execute(r);
    }

    public static String identity() {
        return identity;
    }

    public static void setIdentity(String id) {
        identity = id;
        if (id != null) accounts.add(id);
    }

    public static void addCountry(String code, String areaName) {
        countries.add(new IoTSmart.Country(code, areaName));
    }

    static Collection<IoTSmart.Country> countries() {
        return countries;
    }

    /** Binds a device (its JSON, with at least iotId) to an identity as its owner. */
    public static synchronized void bind(String owner, JSONObject device) throws JSONException {
        devices.put(device.getString("iotId"), new Device(owner, new JSONObject(device.toString())));
    }

    /** A channel (its JSON, with at least iotId) of a bound recorder, which lists it as a sub device. */
    public static synchronized void bindChannel(String gatewayIotId, JSONObject channel) throws JSONException {
        Device d = new Device(device(gatewayIotId).owner, new JSONObject(channel.toString()));
        d.gateway = gatewayIotId;
        devices.put(channel.getString("iotId"), d);
    }

    public static synchronized void setStatus(String iotId, int status) {
        device(iotId).status = status;
    }

    public static synchronized void setProperty(String iotId, String name, Object value) throws JSONException {
        device(iotId).properties.put(name, JSONObject.wrap(value));
    }

    /** An event of the device; it needs eventTime (ms). */
    public static synchronized void addEvent(String iotId, JSONObject event) throws JSONException {
        event.getLong("eventTime");
        device(iotId).events.add(new JSONObject(event.toString()));
    }

    /** A picture the device took; it needs pictureId, picUrl and pictureTime (ms). */
    public static synchronized void addPicture(String iotId, JSONObject picture) throws JSONException {
        picture.getInt("pictureId");
        picture.getString("picUrl");
        picture.getLong("pictureTime");
        device(iotId).pictures.add(new JSONObject(picture.toString()));
    }

    public static synchronized JSONObject properties(String iotId) throws JSONException {
        return new JSONObject(device(iotId).properties.toString());
    }

    /** The services invoked on the device, oldest first: {identifier, args}. */
    public static synchronized List<JSONObject> invocations(String iotId) {
        return new ArrayList<>(device(iotId).invocations);
    }

    /** The device's status (1 on line, 3 off line), 0 for a device the cloud does not know. */
    public static synchronized int status(String iotId) {
        Device d = iotId == null ? null : devices.get(iotId);
        return d == null ? 0 : d.status;
    }

    private static Device device(String iotId) {
        Device d = devices.get(iotId);
        if (d == null) throw new IllegalArgumentException("no device " + iotId);
        return d;
    }

    /** The cloud's reply to a request, from and to the state above. */
    public static synchronized IoTResponse answer(IoTRequest request) {
        String id = UUID.randomUUID().toString();
        String me = identity;
        if (me == null) return new IoTResponse(id, NOT_LOGGED_IN, "identity not logged in", null);
        Map<String, Object> p = request.getParams();
        try {
            Object data;
            switch (request.getPath()) {
                case "/uc/listBindingByAccount":
                    data = listBindings(me, p);
                    break;
                case "/subdevices/list":
                    data = listChannels(me, p);
                    break;
                case "/uc/unbindAccountAndDev":
                    data = unbind(me, p);
                    break;
                case "/uc/shareDevicesAndScopes":
                    data = share(me, p);
                    break;
                case "/uc/generateShareQrCode":
                    data = shareQr(me, p);
                    break;
                case "/uc/scanBindByShareQrCode":
                    data = scanShareQr(me, p);
                    break;
                case "/uc/listBindingByDev":
                    data = listBindingsOf(me, p);
                    break;
                case "/thing/status/get":
                    data = new JSONObject().put("status", visible(me, p).status);
                    break;
                case "/thing/properties/get":
                    data = new JSONObject(visible(me, p).properties.toString());
                    break;
                case "/thing/properties/set":
                    data = setProperties(me, p);
                    break;
                case "/thing/service/invoke":
                    data = invoke(me, p);
                    break;
                case "/vision/customer/event/query":
                    data = events(me, p);
                    break;
                case "/vision/customer/picture/query":
                    data = pictures(me, p);
                    break;
                case "/vision/customer/record/query":
                    data = records(me, p);
                    break;
                case "/vision/customer/monthrecord/query":
                    data = monthRecords(me, p);
                    break;
                case "/message/center/push/switch/set":
                    data = setPushSwitch(me, p);
                    break;
                case "/uc/getShareNoticeList":
                    data = shareNotices(me, p);
                    break;
                case "/uc/getShareNoticeDetail":
                    data = shareNoticeDetail(me, p);
                    break;
                case "/uc/confirmShare":
                    data = confirmShare(me, p);
                    break;
                case "/uc/cancelShare":
                    data = cancelShare(me, p);
                    break;
                case "/account/checkAccountReg":
                    data = checkAccountReg(p);
                    break;
                case "/message/center/push/switch/get":
                    data = new JSONObject().put("pushSwitch", pushSwitch(me));
                    break;
                // stubs: deleting cloud events
                case "/vision/customer/event/delete":
                case "/alarm/eventRecord/delete":
                    data = deleteEvents(me, p);
                    break;
                case "/streamingAPI.height_temperature.delete":
                    deleteEvents(me, p);
                    data = new JSONObject().put("success", true);
                    break;
                default:
                    return new IoTResponse(id, NOT_FOUND, "no API " + request.getPath(), null);
            }
            return new IoTResponse(id, OK, "success", data);
        } catch (IllegalArgumentException | JSONException | ClassCastException e) {
            return new IoTResponse(id, BAD_REQUEST, e.getMessage(), null);
        }
    }

    private static String iotId(Map<String, Object> p) {
        Object v = p.get("iotId");
        if (v == null) throw new IllegalArgumentException("iotId is missing");
        return v.toString();
    }

    private static int number(Map<String, Object> p, String key, int fallback) {
        Object v = p.get(key);
        return v == null ? fallback : v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString());
    }

    private static long time(Map<String, Object> p, String key, long fallback) {
        Object v = p.get(key);
        return v == null ? fallback : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
    }

    /** The device if the identity owns it or has it shared. */
    private static Device visible(String me, Map<String, Object> p) {
        Device d = device(iotId(p));
        Device bound = d.gateway == null ? d : device(d.gateway);
        if (!bound.owner.equals(me) && !bound.sharedWith.contains(me)) throw new IllegalArgumentException("device not bound to this identity");
        return d;
    }

    private static Device owned(String me, Map<String, Object> p) {
        Device d = visible(me, p);
        if (!d.owner.equals(me)) throw new IllegalArgumentException("only the owner may do this");
        return d;
    }

    private static JSONObject page(List<JSONObject> all, Map<String, Object> p) throws JSONException {
        int pageNo = Math.max(1, number(p, "pageNo", 1));
        int pageSize = Math.max(1, number(p, "pageSize", 20));
        JSONArray data = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) data.put(all.get(i));
        return new JSONObject().put("total", all.size()).put("pageNo", pageNo).put("pageSize", pageSize).put("data", data);
    }

    private static JSONObject listBindings(String me, Map<String, Object> p) throws JSONException {
        List<JSONObject> mine = new ArrayList<>();
        for (Map.Entry<String, Device> e : devices.entrySet()) {
            Device d = e.getValue();
            if (d.gateway != null || !d.owner.equals(me) && !d.sharedWith.contains(me)) continue;
            mine.add(new JSONObject(d.info.toString()).put("iotId", e.getKey()).put("status", d.status)
                    .put("owned", d.owner.equals(me) ? 1 : 0));
        }
        return page(mine, p);
    }

    private static JSONObject listChannels(String me, Map<String, Object> p) throws JSONException {
        String gateway = iotId(p);
        int owned = visible(me, p).owner.equals(me) ? 1 : 0;
        List<JSONObject> channels = new ArrayList<>();
        for (Map.Entry<String, Device> e : devices.entrySet()) {
            if (!gateway.equals(e.getValue().gateway)) continue;
            channels.add(new JSONObject(e.getValue().info.toString()).put("iotId", e.getKey()).put("status", e.getValue().status)
                    .put("owned", owned));
        }
        return page(channels, p);
    }

    private static Object unbind(String me, Map<String, Object> p) {
        Device d = visible(me, p);
        if (d.owner.equals(me)) devices.remove(iotId(p));
        else d.sharedWith.remove(me);
        return null;
    }

    private static Object share(String me, Map<String, Object> p) throws JSONException {
        Object target = p.get("accountAttr");
        Object ids = p.get("iotIdList");
        if (target == null || ids == null) throw new IllegalArgumentException("iotIdList and accountAttr are needed");
        // cshare: the recipient confirms the batch (/uc/confirmShare) before it has the devices.
        return shareBatch(me, target.toString(), ids instanceof JSONArray ? list((JSONArray) ids) : new ArrayList<Object>((Collection<?>) ids));
    }

    /** Keys given for QR shares, with the devices each one shares. */
    private static final Map<String, List<String>> qrShares = new LinkedHashMap<>();

    private static JSONObject shareQr(String me, Map<String, Object> p) throws JSONException {
        Object ids = p.get("iotIdList");
        if (ids == null) throw new IllegalArgumentException("iotIdList is needed");
        List<String> shared = new ArrayList<>();
        for (Object iotId : ids instanceof JSONArray ? list((JSONArray) ids) : (Collection<?>) ids) {
            owned(me, Map.of("iotId", iotId));
            shared.add(iotId.toString());
        }
        String key = UUID.randomUUID().toString();
        qrShares.put(key, shared);
        return new JSONObject().put("qrKey", key);
    }

    private static Object scanShareQr(String me, Map<String, Object> p) {
        List<String> shared = qrShares.get(String.valueOf(p.get("qrKey")));
        if (shared == null) throw new IllegalArgumentException("unknown share key");
        for (String iotId : shared) {
            Device d = devices.get(iotId);
            if (d != null && !d.owner.equals(me)) d.sharedWith.add(me);
        }
        return null;
    }

    private static List<Object> list(JSONArray a) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.opt(i));
        return l;
    }

    private static JSONObject listBindingsOf(String me, Map<String, Object> p) throws JSONException {
        Device d = visible(me, p);
        JSONArray data = new JSONArray().put(new JSONObject().put("identityId", d.owner).put("owned", 1));
        for (String s : d.sharedWith) data.put(new JSONObject().put("identityId", s).put("owned", 0));
        return new JSONObject().put("data", data);
    }

    private static Object setProperties(String me, Map<String, Object> p) throws JSONException {
        Device d = visible(me, p);
        Object items = JSONObject.wrap(p.get("items"));
        if (!(items instanceof JSONObject)) throw new IllegalArgumentException("items must be an object");
        for (Iterator<String> it = ((JSONObject) items).keys(); it.hasNext(); ) {
            String k = it.next();
            d.properties.put(k, ((JSONObject) items).get(k));
            // As on a device, the notice bits follow the notify mode: bit 4 is the push to the app.
            if (k.equals("AlarmNotifyMode")) {
                int bits = d.properties.optInt("AlarmNotify");
                d.properties.put("AlarmNotify", "NONE".equals(d.properties.get(k)) ? bits & ~4 : bits | 4);
            }
        }
        return null;
    }

    private static Object invoke(String me, Map<String, Object> p) throws JSONException {
        Device d = visible(me, p);
        Object identifier = p.get("identifier");
        if (identifier == null) throw new IllegalArgumentException("identifier is missing");
        Object args = p.get("args");
        d.invocations.add(new JSONObject().put("identifier", identifier.toString())
                .put("args", args == null ? JSONObject.NULL : JSONObject.wrap(args)));
        switch (identifier.toString()) {
            case "setSubCha":
                return setLinkage(d, args);
            case "getSubCha":
                return linkage(d);
            default:
                return new JSONObject();
        }
    }

    private static JSONObject events(String me, Map<String, Object> p) throws JSONException {
        Device d = visible(me, p);
        long begin = time(p, "beginTime", Long.MIN_VALUE);
        long end = time(p, "endTime", Long.MAX_VALUE);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : d.events) {
            long t = e.getLong("eventTime");
            if (t >= begin && t <= end) found.add(e);
        }
        found.sort((a, b) -> Long.compare(b.optLong("eventTime"), a.optLong("eventTime")));
        return page(found, p);
    }

    private static JSONObject pictures(String me, Map<String, Object> p) throws JSONException {
        Device d = visible(me, p);
        Object ids = p.get("pictureIdList");
        Set<String> wanted = null;
        if (ids != null) {
            wanted = new LinkedHashSet<>();
            for (Object id : ids instanceof JSONArray ? list((JSONArray) ids) : (Collection<?>) ids) wanted.add(id.toString());
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject picture : d.pictures) {
            if (wanted == null || wanted.contains(picture.get("pictureId").toString())) found.add(picture);
        }
        found.sort((a, b) -> Long.compare(b.optLong("pictureTime"), a.optLong("pictureTime")));
        return page(found, p);
    }

    // ---- slice C: the devices' records ----

    private static final Map<String, List<JSONObject>> records = new LinkedHashMap<>();

    /** Puts a record on a device, from beginTime to endTime (epoch seconds), of a type (1: alarm). */
    public static synchronized void addRecord(String iotId, long beginTime, long endTime, int type) throws JSONException {
        device(iotId);
        records.computeIfAbsent(iotId, k -> new ArrayList<>()).add(new JSONObject()
                .put("beginTime", beginTime).put("endTime", endTime).put("type", type)
                .put("fileName", iotId + "_" + beginTime + "_" + endTime + ".mp4"));
    }

    private static JSONObject records(String me, Map<String, Object> p) throws JSONException {
        visible(me, p);
        long begin = time(p, "beginTime", Long.MIN_VALUE);
        long end = time(p, "endTime", Long.MAX_VALUE);
        Object size = p.get("querySize");
        int max = size == null ? Integer.MAX_VALUE : Integer.parseInt(size.toString());
        Object type = p.get("type");
        int wanted = type == null ? 99 : Integer.parseInt(type.toString());
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : records.getOrDefault(iotId(p), new ArrayList<>())) {
            if (r.getLong("endTime") <= begin || r.getLong("beginTime") >= end) continue;
            if (wanted != 99 && r.getInt("type") != wanted) continue;
            found.add(r);
        }
        found.sort((a, b) -> Long.compare(a.optLong("beginTime"), b.optLong("beginTime")));
        JSONArray list = new JSONArray();
        for (int i = 0; i < found.size() && i < max; i++) list.put(found.get(i));
        return new JSONObject().put("data", new JSONObject().put("TimeList", list));
    }

    private static String monthRecords(String me, Map<String, Object> p) throws JSONException {
        visible(me, p);
        Object month = p.get("month");
        String digits = month == null ? "" : month.toString().replace("-", "");
        if (digits.length() < 6) throw new IllegalArgumentException("month is missing");
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)) - 1, 1);
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        List<JSONObject> list = records.getOrDefault(iotId(p), new ArrayList<>());
        StringBuilder flags = new StringBuilder();
        for (int d = 0; d < days; d++) {
            long dayStart = c.getTimeInMillis() / 1000;
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            long dayEnd = c.getTimeInMillis() / 1000;
            boolean has = false;
            for (JSONObject r : list) {
                if (r.getLong("endTime") > dayStart && r.getLong("beginTime") < dayEnd) {
                    has = true;
                    break;
                }
            }
            flags.append(has ? '1' : '0');
        }
        return flags.toString();
    }

    // ---- evset: the alarm push switch of an identity's devices ----

    private static final Map<String, Integer> pushSwitches = new LinkedHashMap<>();

    /** The identity's alarm push switch: 1 on (also before any set), 0 off. */
    public static synchronized int pushSwitch(String identity) {
        return pushSwitches.getOrDefault(identity, 1);
    }

    private static JSONObject setPushSwitch(String me, Map<String, Object> p) throws JSONException {
        int value = number(p, "pushSwitch", -1);
        if (value != 0 && value != 1) throw new IllegalArgumentException("pushSwitch must be 0 or 1");
        pushSwitches.put(me, value);
        return new JSONObject().put("pushSwitch", value);
    }

    // ---- cshare: share batches offered to an account, confirmed or refused by it ----

    /** Identities that have logged in: the registered accounts. */
    private static final Set<String> accounts = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private static final class Batch {
        final String id = UUID.randomUUID().toString();
        final String sender;
        final String receiver;
        final List<String> iotIds;
        final long time = System.currentTimeMillis();
        int status = -1;

        Batch(String sender, String receiver, List<String> iotIds) {
            this.sender = sender;
            this.receiver = receiver;
            this.iotIds = iotIds;
        }
    }

    private static final Map<String, Batch> batches = new LinkedHashMap<>();

    private static JSONObject shareBatch(String me, String receiver, List<Object> ids) throws JSONException {
        if (receiver.equals(me)) throw new IllegalArgumentException("cannot share with oneself");
        List<String> iotIds = new ArrayList<>();
        for (Object iotId : ids) {
            owned(me, Map.of("iotId", iotId));
            iotIds.add(iotId.toString());
        }
        if (iotIds.isEmpty()) throw new IllegalArgumentException("iotIdList is empty");
        Batch b = new Batch(me, receiver, iotIds);
        batches.put(b.id, b);
        return new JSONObject().put("batchId", b.id);
    }

    private static JSONObject notice(Batch b, String iotId, String me) throws JSONException {
        Device d = devices.get(iotId);
        return new JSONObject().put("batchId", b.id).put("role", b.sender.equals(me) ? "sender" : "receiver")
                .put("initiatorAlias", b.sender).put("receiverAlias", b.receiver)
                .put("iotId", iotId).put("deviceName", d == null ? iotId : d.info.optString("deviceName", iotId))
                .put("productImage", d == null ? JSONObject.NULL : d.info.opt("productImage"))
                .put("status", b.status).put("gmtCreate", b.time);
    }

    private static List<Batch> batchesOf(String me) {
        List<Batch> mine = new ArrayList<>();
        for (Batch b : batches.values()) if (b.sender.equals(me) || b.receiver.equals(me)) mine.add(0, b);
        return mine;
    }

    private static JSONObject shareNotices(String me, Map<String, Object> p) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (Batch b : batchesOf(me)) {
            JSONObject n = notice(b, b.iotIds.get(0), me);
            List<String> names = new ArrayList<>();
            for (String iotId : b.iotIds) names.add(notice(b, iotId, me).getString("deviceName"));
            all.add(n.put("deviceName", String.join(", ", names)));
        }
        JSONObject page = page(all, p);
        return page.put("listData", page.remove("data"));
    }

    private static Batch batch(String me, Object batchId) {
        Batch b = batchId == null ? null : batches.get(batchId.toString());
        if (b == null || !batchesOf(me).contains(b)) throw new IllegalArgumentException("no share batch " + batchId);
        return b;
    }

    private static JSONArray shareNoticeDetail(String me, Map<String, Object> p) throws JSONException {
        Batch b = batch(me, p.get("batchId"));
        JSONArray data = new JSONArray();
        for (String iotId : b.iotIds) data.put(notice(b, iotId, me));
        return data;
    }

    private static List<Batch> batchList(String me, Map<String, Object> p) {
        Object ids = p.get("batchIdList");
        if (ids == null) throw new IllegalArgumentException("batchIdList is needed");
        List<Batch> found = new ArrayList<>();
        for (Object id : ids instanceof JSONArray ? list((JSONArray) ids) : (Collection<?>) ids) found.add(batch(me, id));
        return found;
    }

    private static Object confirmShare(String me, Map<String, Object> p) {
        int agree = number(p, "agree", -1);
        if (agree != 0 && agree != 1) throw new IllegalArgumentException("agree must be 0 or 1");
        List<Batch> found = batchList(me, p);
        for (Batch b : found) {
            if (!b.receiver.equals(me)) throw new IllegalArgumentException("only the recipient may confirm");
            if (b.status != -1) throw new IllegalArgumentException("share batch already handled");
        }
        for (Batch b : found) {
            b.status = agree == 1 ? 0 : 1;
            if (agree == 1) {
                for (String iotId : b.iotIds) {
                    Device d = devices.get(iotId);
                    if (d != null) d.sharedWith.add(b.receiver);
                }
            }
        }
        return null;
    }

    private static Object cancelShare(String me, Map<String, Object> p) {
        List<Batch> found = batchList(me, p);
        for (Batch b : found) {
            if (!b.sender.equals(me)) throw new IllegalArgumentException("only the sender may cancel");
        }
        for (Batch b : found) {
            if (b.status == 0) {
                for (String iotId : b.iotIds) {
                    Device d = devices.get(iotId);
                    if (d != null) d.sharedWith.remove(b.receiver);
                }
            }
            if (b.status == -1 || b.status == 0) b.status = 2;
        }
        return null;
    }

    private static JSONObject checkAccountReg(Map<String, Object> p) throws JSONException {
        Object account = p.containsKey("email") ? p.get("email") : p.get("phone");
        if (account == null) throw new IllegalArgumentException("phone or email is needed");
        return new JSONObject().put("result", accounts.contains(account.toString()));
    }

    // ---- stubs: the channels' linkage (getSubCha/setSubCha) and deleting events ----

    private static final Map<String, Map<Integer, Integer>> linkages = new LinkedHashMap<>();

    private static JSONObject setLinkage(Device d, Object args) throws JSONException {
        Object wrapped = JSONObject.wrap(args);
        if (!(wrapped instanceof JSONObject)) throw new IllegalArgumentException("args must be an object");
        JSONArray param = ((JSONObject) wrapped).getJSONArray("param");
        Map<Integer, Integer> changed = new LinkedHashMap<>();
        for (int i = 0; i < param.length(); i++) {
            JSONObject one = param.getJSONObject(i);
            for (Iterator<String> it = one.keys(); it.hasNext(); ) {
                String channel = it.next();
                int enable = one.getInt(channel);
                if (enable != 0 && enable != 1) throw new IllegalArgumentException("a channel's state must be 0 or 1");
                changed.put(Integer.parseInt(channel), enable);
            }
        }
        linkages.computeIfAbsent(d.info.getString("iotId"), k -> new java.util.TreeMap<>()).putAll(changed);
        return linkage(d);
    }

    private static JSONObject linkage(Device d) throws JSONException {
        JSONArray data = new JSONArray();
        for (Map.Entry<Integer, Integer> e : linkages.getOrDefault(d.info.getString("iotId"), Map.of()).entrySet()) {
            data.put(new JSONObject().put("channel", e.getKey()).put("enable", e.getValue()));
        }
        return new JSONObject().put("data", data);
    }

    private static Object deleteEvents(String me, Map<String, Object> p) throws JSONException {
        Map<Device, Set<String>> wanted = new LinkedHashMap<>();
        Object perDevice = p.get("subDeviceEventList");
        if (perDevice != null) {
            for (Object o : perDevice instanceof JSONArray ? list((JSONArray) perDevice) : (Collection<?>) perDevice) {
                JSONObject one = (JSONObject) JSONObject.wrap(o);
                wanted.computeIfAbsent(visible(me, Map.of("iotId", one.getString("iotId"))), k -> new LinkedHashSet<>())
                        .addAll(ids(one.get("eventIds")));
            }
        } else {
            Object ids = p.containsKey("eventIdList") ? p.get("eventIdList") : p.get("eventIds");
            if (ids == null) throw new IllegalArgumentException("eventIdList is missing");
            wanted.put(visible(me, p), new LinkedHashSet<>(ids(ids)));
        }
        for (Map.Entry<Device, Set<String>> e : wanted.entrySet()) {
            Set<String> held = new LinkedHashSet<>();
            for (JSONObject event : e.getKey().events) held.add(event.optString("eventId"));
            if (!held.containsAll(e.getValue())) throw new IllegalArgumentException("no such event");
        }
        for (Map.Entry<Device, Set<String>> e : wanted.entrySet()) {
            e.getKey().events.removeIf(event -> e.getValue().contains(event.optString("eventId")));
        }
        return null;
    }

    private static List<String> ids(Object v) {
        List<String> l = new ArrayList<>();
        Object w = JSONObject.wrap(v);
        if (w instanceof JSONArray) for (Object o : list((JSONArray) w)) l.add(o.toString());
        else l.add(v.toString());
        return l;
    }

    /** The device's events, oldest first as added. */
    public static synchronized List<JSONObject> events(String iotId) {
        return new ArrayList<>(device(iotId).events);
    }
}
