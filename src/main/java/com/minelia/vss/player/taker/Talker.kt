/*
 * Chooses a talk back-end by device type and forwards calls to it: AliTalker for FeiyanDevice,
 * DDMSTalker for NetDevice and DDMSTalker1 for PlgDevice. setTalker marks one back-end as current,
 * and startTalk, stopTalk and isTalking go to that one.
 */
package com.minelia.vss.player.taker

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.bean.PlgDevice
import com.minelia.vss.player.taker.ITalk.OnTalkListener

class Talker(device: Equipment) : ITalk {
    /**
     * Kept so that a back-end created later by setTalker is given the listener too.
     */
    private var mTalkStateListener: ITalk.OnTalkListener? = null //对讲状态监听

    private var currentTalker: ITalk? = null

    private var mTalkerV1: AliTalker? = null
    private var mTalkerV2: DDMSTalker? = null
    private var mTalkerV3: DDMSTalker1? = null

    init {
        setTalker(device)
    }

    override fun setOnTalkListener(listener: OnTalkListener) {
        mTalkStateListener = listener
        // Only the current back-end receives the new listener here.
        currentTalker?.setOnTalkListener(listener)
    }

    /**
     * One talker per kind is created once and reused, pointed at the latest device of its kind.
     */
    fun setTalker(device: Equipment) {
        // An Equipment of none of these types leaves currentTalker unchanged.
        if (device is FeiyanDevice) {
            if (mTalkerV1 == null) {
                mTalkerV1 = AliTalker(device)
                mTalkStateListener?.let { mTalkerV1?.setOnTalkListener(it) }
            }
            // The next startTalk of the reused back-end reads the new device's mParentEquipmentId
            // or loginHandle.
            mTalkerV1?.device = device
            currentTalker = mTalkerV1
        } else if (device is NetDevice) {
            if (mTalkerV2 == null) {
                mTalkerV2 = DDMSTalker(device)
                mTalkStateListener?.let { mTalkerV2?.setOnTalkListener(it) }
            }
            mTalkerV2?.device = device
            currentTalker = mTalkerV2
        } else if (device is PlgDevice) {
            if (mTalkerV3 == null) {
                mTalkerV3 = DDMSTalker1(device)
                mTalkStateListener?.let { mTalkerV3?.setOnTalkListener(it) }
            }
            mTalkerV3?.device = device
            currentTalker = mTalkerV3
        }
    }

    override fun isTalking(): Boolean {
        // False when no back-end has been chosen yet.
        return currentTalker?.isTalking() ?: false
    }

    fun release(){
        // Only the AliTalker back-end is released, since only it has a release method.
        mTalkerV1?.release()
    }

    override fun startTalk(): Boolean {
        return currentTalker?.startTalk() ?: false
    }

    override fun stopTalk(): Boolean {
        return currentTalker?.stopTalk() ?: false
    }
}
