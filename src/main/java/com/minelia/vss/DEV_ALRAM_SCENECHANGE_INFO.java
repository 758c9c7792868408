package com.minelia.vss;

import com.company.NetSDK.NET_TIME_EX;

/**
 * The payload of the scene change alarm (event code 365): the channel, and the time in stuUTC
 * rather than the UTC field the other event payloads use.
 */
public class DEV_ALRAM_SCENECHANGE_INFO {
    public int nChannelID;
    public NET_TIME_EX stuUTC = new NET_TIME_EX();
}
