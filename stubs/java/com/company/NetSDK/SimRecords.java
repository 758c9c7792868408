// Stand-in for the NetSDK device SDK (not served here): the record files kept on the in-memory
// devices (SimDevice), which the record queries and playback by time read. Times are epoch
// seconds; NET_TIME values are read and written in the phone's zone.
package com.company.NetSDK;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class SimRecords {
    private SimRecords() {
    }

    /** One record file of a channel. */
    static final class Record {
        final int channel;
        final long start;
        final long end;
        final int type;
        final String name;

        Record(int channel, long start, long end, int type, String name) {
            this.channel = channel;
            this.start = start;
            this.end = end;
            this.type = type;
            this.name = name;
        }
    }

    private static final Map<SimDevice, List<Record>> records = new WeakHashMap<>();

    /** Puts a record file of type (3: alarm, 2: motion, other: regular, as the app queries them) on a device's channel. */
    public static synchronized void add(SimDevice device, int channel, long startSeconds, long endSeconds, int type) {
        List<Record> list = records.computeIfAbsent(device, k -> new ArrayList<>());
        String name = String.format("/mnt/sd/ch%d/%d-%d.dav", channel, startSeconds, endSeconds);
        list.add(new Record(channel, startSeconds, endSeconds, type, name));
        list.sort((a, b) -> Long.compare(a.start, b.start));
    }

    public static synchronized void clear(SimDevice device) {
        records.remove(device);
    }

    /** A channel's records overlapping start..end, oldest first; type 0 takes every type. */
    static synchronized List<Record> find(SimDevice device, int channel, long start, long end, int type) {
        List<Record> found = new ArrayList<>();
        List<Record> list = records.get(device);
        if (list == null) return found;
        for (Record r : list) {
            if (r.channel != channel || r.end <= start || r.start >= end) continue;
            if (type != 0 && r.type != type) continue;
            found.add(r);
        }
        return found;
    }

    static long seconds(NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.dwYear, t.dwMonth - 1, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
        return c.getTimeInMillis() / 1000;
    }

    static void time(long seconds, NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        t.dwYear = c.get(Calendar.YEAR);
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
    }

    static void fill(Record r, NET_RECORDFILE_INFO info) {
        info.ch = r.channel;
        byte[] name = r.name.getBytes(StandardCharsets.UTF_8);
        info.filename = new byte[name.length];
        System.arraycopy(name, 0, info.filename, 0, name.length);
        info.size = (int) ((r.end - r.start) * 64);
        info.nRecordFileType = r.type;
        time(r.start, info.starttime);
        time(r.end, info.endtime);
    }

    /**
     * A frame of a playback stream: the JPEG picture with a comment segment ("T=" and the epoch
     * seconds it shows) right after its start marker, which the PlaySDK port reads as the OSD time.
     */
    static byte[] stamp(byte[] jpeg, long seconds) {
        byte[] text = ("T=" + seconds).getBytes(StandardCharsets.US_ASCII);
        int len = text.length + 2;
        byte[] out = new byte[jpeg.length + 2 + len];
        out[0] = jpeg[0];
        out[1] = jpeg[1];
        out[2] = (byte) 0xff;
        out[3] = (byte) 0xfe;
        out[4] = (byte) (len >> 8);
        out[5] = (byte) len;
        System.arraycopy(text, 0, out, 6, text.length);
        System.arraycopy(jpeg, 2, out, 6 + text.length, jpeg.length - 2);
        return out;
    }
}
