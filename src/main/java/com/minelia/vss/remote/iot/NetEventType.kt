package com.minelia.vss.remote.iot

/**
 * The LAN (NetSDK) alarm and event codes the app stores, each with the cloud alarm type it is
 * stored and shown under (net_event.type, matched against the alarm type list's eventType).
 * The three *_EX codes carry one byte per channel, 1 on each channel in alarm.
 */
enum class NetEventType(val netEventCode: Int, val feiyanEventCode: Int) {
    ALARM_EX(8449, 4),
    MOTION_EX(8450, 1),
    SHELTER_EX(8452, 6),
    CROSS_LINE(2, 11),
    CROSS_REGION(3, 12),
    MOVE(9, 1),
    WANDER(7, 13),
    ALARM_IN(284, 4),
    ALARM_IN_EX(285, 4),
    VIDEO_BLIND(339, 6),
    LEFT_OBJECT(5, 14),
    FIRE(12, 15),
    SMART_MOTION_HUMAN(633, 3),
    TEMPERATURE(8501, 16),
    CROSS_LINE_ALARM(8584, 11),
    CROSS_REGION_ALARM(8585, 12),
    LEFT_OBJECT_ALARM(8586, 14),
    MOTION(8591, 1),
    FACE_DETECT(26, 7),
    FACE_RECOGNITION(279, 8),
    LEAVE(297, 17),
    PARKING(264, 18),
    RIOT(11, 19),
    SCENE_CHANGE(365, 20);

    companion object {
        /** Face events: stored on channel 0, whatever their payload. */
        val EVENT_FACE = FACE_RECOGNITION
    }
}
