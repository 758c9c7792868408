package com.minelia.vss.bean

/** The per-device event list's events, which the event detail screen can page through. */
class Event2 {
    class EventItem
}
