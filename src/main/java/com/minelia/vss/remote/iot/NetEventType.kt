package com.minelia.vss.remote.iot

/**
 * The LAN (NetSDK) alarm and event codes the app stores, with the cloud event code each is
 * stored and shown under.
 */
enum class NetEventType(val netEventCode: Int, val feiyanEventCode: String) {
    CROSS_LINE(2, "CrossLineDetection"),
    CROSS_REGION(3, "CrossRegionDetection"),
    MOVE(9, "MoveDetection"),
    WANDER(7, "WanderDetection"),
    ALARM_IN(284, "AlarmInput"),
    ALARM_IN_EX(285, "AlarmInput"),
    VIDEO_BLIND(339, "VideoBlind"),
    LEFT_OBJECT(5, "LeftObjectDetection"),
    FIRE(12, "FireDetection"),
    SMART_MOTION_HUMAN(633, "HumanDetection"),
    TEMPERATURE(8501, "TemperatureAlarm"),
    CROSS_LINE_ALARM(8584, "CrossLineDetection"),
    CROSS_REGION_ALARM(8585, "CrossRegionDetection"),
    LEFT_OBJECT_ALARM(8586, "LeftObjectDetection"),
    MOTION(8591, "MovementDetection"),
    FACE_DETECT(26, "FaceDetection"),
    FACE_RECOGNITION(279, "FaceRecognition"),
    LEAVE(297, "LeaveDetection"),
    PARKING(264, "ParkingDetection"),
    RIOT(11, "RiotDetection"),
    SCENE_CHANGE(365, "SceneChange");

    companion object {
        /** The code face events are stored under. */
        val EVENT_FACE = FACE_RECOGNITION.feiyanEventCode
    }
}
