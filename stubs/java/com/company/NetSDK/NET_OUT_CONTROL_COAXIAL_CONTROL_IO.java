// Stand-in for the NetSDK device SDK (not served here): the (empty) answer of a coaxial IO command.
package com.company.NetSDK;

public class NET_OUT_CONTROL_COAXIAL_CONTROL_IO {
}
