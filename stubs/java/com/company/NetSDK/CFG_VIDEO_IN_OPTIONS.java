// Stand-in for the NetSDK device SDK (not served here): the video input options of a channel
// ("VideoInOptions" config); the app reads and sets the picture's mirror and flip.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_VIDEO_IN_OPTIONS implements Serializable {
    public boolean bMirror;
    public boolean bFlip;
}
