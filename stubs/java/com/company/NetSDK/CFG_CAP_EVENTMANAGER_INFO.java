// Stand-in for the NetSDK device SDK (not served here): the event-manager capabilities that ParseData fills from a device's text.
package com.company.NetSDK;

public class CFG_CAP_EVENTMANAGER_INFO {
}
