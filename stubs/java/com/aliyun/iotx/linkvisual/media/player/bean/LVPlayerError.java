// Stand-in for the Aliyun LinkVisual media SDK (not served here): a player error, with the sub-code that tells its cause
// (1009: device off line, 1100: stream not had).
package com.aliyun.iotx.linkvisual.media.player.bean;

public class LVPlayerError extends Exception {
    private final int subCode;

    public LVPlayerError(int subCode, String message) {
        super(message);
        this.subCode = subCode;
    }

    public int getSubCode() {
        return subCode;
    }
}
