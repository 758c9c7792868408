/*
 * Drives two-way voice talk with a device through the LVLiveIntercom SDK. The init block sets it
 * up with mono 8 kHz G.711A audio and double-talk mode. startTalk and stopTalk only report whether
 * the SDK accepted the call. The talking state and the listener events arrive later, from the
 * recorder and error callbacks in AliTalkerListener.
 */
package com.minelia.vss.player.taker

import com.aliyun.iotx.linkvisual.media.audio.AudioParams
import com.aliyun.iotx.linkvisual.media.liveintercom.LVLiveIntercom
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomCode
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomMode
import com.aliyun.iotx.linkvisual.media.liveintercom.listener.ILVLiveIntercomListener
import com.minelia.vss.bean.FeiyanDevice
import com.galnenex.vestaadvanced.R
import splitties.init.appCtx

class AliTalker(var device: FeiyanDevice) : ITalk {
    private var mTalkStateListener: ITalk.OnTalkListener? = null
    private var inTalkState = false

    private var liveIntercom: LVLiveIntercom? = null
    private var talkListener: ILVLiveIntercomListener? = null

    init {
        if (liveIntercom == null) {
            liveIntercom = try {
                LVLiveIntercom(appCtx.applicationContext, AudioParams.AUDIOPARAM_MONO_8K_G711A)
            } catch (e: UnsatisfiedLinkError) {
                null
            }
        }
        liveIntercom?.gainLevel = -1
        liveIntercom?.liveIntercomMode = LVLiveIntercomMode.DoubleTalk
        talkListener = AliTalkerListener()
        liveIntercom?.setLiveIntercomListener(talkListener)
    }

    override fun isTalking(): Boolean {
        return inTalkState
    }

    fun release(){
        liveIntercom?.release()
    }

    override fun setOnTalkListener(listener: ITalk.OnTalkListener) {
        mTalkStateListener = listener
    }

    override fun startTalk(): Boolean {
        // device is a var that Talker may replace, so mParentEquipmentId is read when the call is
        // made, not at construction.
        return liveIntercom?.start(device.mParentEquipmentId) == LVLiveIntercomCode.LV_LIVE_INTERCOM_SUCCESS
    }

    override fun stopTalk(): Boolean {
        return liveIntercom?.stop() == LVLiveIntercomCode.LV_LIVE_INTERCOM_SUCCESS
    }

    inner class AliTalkerListener : ILVLiveIntercomListener {

        override fun onTalkReady() {
        }

        override fun onRecorderStart() {
            // inTalkState is true only between onRecorderStart and onRecorderEnd or onError, so
            // isTalking can still be false right after startTalk returns true.
            inTalkState = true
            mTalkStateListener?.onTalkStart()
        }

        override fun onRecorderEnd() {
            inTalkState = false
            mTalkStateListener?.onTalkStop()
        }

        override fun onRecorderVolume(volume: Int) {

        }

        override fun onError(lvError: LVLiveIntercomError) {
            inTalkState = false
            // When the SDK error has no localized message, the listener gets the
            // device_no_available string instead.
            mTalkStateListener?.onTalkStop(lvError.localizedMessage ?: appCtx.getString(R.string.device_no_available))
        }
    }
}
