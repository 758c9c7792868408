package com.minelia.vss.bean

/** One record file of a device; the live players only pass it on to playback. */
class RecordInfo
