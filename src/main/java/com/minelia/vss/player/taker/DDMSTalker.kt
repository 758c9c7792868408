/*
 * Runs two-way voice talk for a NetDevice over the NetSDK and PlaySDK libraries. startTalk sets
 * the talk format and non-transfer mode on the login handle, then opens a talk handle.
 * AudioDataCallBack plays the device audio arriving on that handle into PlaySDK port nPort. Local
 * recording on the same port feeds AudioRecordCallback, which sends microphone buffers back over
 * the handle. A non-zero mTalkHandle is the talking state, and stopTalk closes recording before
 * the handle.
 */
package com.minelia.vss.player.taker

import android.view.Surface
import com.company.NetSDK.CB_pfAudioDataCallBack
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_TALK_TRANSFER_PARAM
import com.company.NetSDK.SDKDEV_TALKFORMAT_LIST
import com.company.PlaySDK.IPlaySDK
import com.company.PlaySDK.IPlaySDKCallBack
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.player.taker.ITalk.OnTalkListener

class DDMSTalker(var device: NetDevice) : ITalk {

    //对讲句柄
    private var mTalkHandle: Long = 0
    /**
     * Set only after startAudioRecord succeeds; stopTalk reads it to decide whether the PlaySDK
     * port and recorder need closing.
     */
    private var mOpenAudioRecord = false
    private var mTalkStateListener: OnTalkListener? = null //对讲状态监听
    private var nPort = 99

    /**
     * startTalk fills type[0], and startAudioRecord then reads its nAudioBit and dwSampleRate, so
     * recording opens with 16 bits at 8000 Hz.
     */
    private var mTalkFormatList: SDKDEV_TALKFORMAT_LIST = SDKDEV_TALKFORMAT_LIST() //对讲格式

    private var cbAudioDataCallBack: CB_pfAudioDataCallBack? = null
    private var cbAudioRecordCallBack: IPlaySDKCallBack.pCallFunction? = null

    init {
        cbAudioDataCallBack = AudioDataCallBack()
        cbAudioRecordCallBack = AudioRecordCallback()
    }

    /**
     * 回调函数 采音回调获取数据
     * 开始对讲时，SDK库会通过该回调返回实时语音数据
     */
    inner class AudioDataCallBack : CB_pfAudioDataCallBack {

        override fun invoke(lTalkHandle: Long, pDataBuf: ByteArray, byAudioFlag: Byte) {
            if (byAudioFlag.toInt() == 1) { //设备端语音数据，送入播放
                // Buffers tagged with any other handle are dropped, including any that arrive
                // after stopTalk has set mTalkHandle to 0.
                if (mTalkHandle == lTalkHandle) {
                    IPlaySDK.PLAYInputData(nPort, pDataBuf, pDataBuf.size)
                }
            }
        }
    }

    /**
     * 回调函数 获取本地录音数据并发送给设备
     */
    inner class AudioRecordCallback : IPlaySDKCallBack.pCallFunction {
        override fun invoke(pDataBuffer: ByteArray?, nBufferLen: Int, pUserData: Long) {
            try {
                // Any exception from sending is swallowed here, so it never reaches the PlaySDK
                // code that invoked the callback.
                INetSDK.TalkSendData(mTalkHandle, pDataBuffer)
            } catch (e: Exception) {

            }
        }
    }

    private fun createAudioRecord(dataBuff: ByteArray): ByteArray {
        val headerSize = 8 //包头数组部分大小
        val packLen = headerSize + dataBuff.size
        val header = ByteArray(packLen)
        header[0] = 0x00
        header[1] = 0x00
        header[2] = 0x01
        header[3] = 0xf0.toByte()
        header[4] = 0x0c
        header[5] = 0x02
        header[6] = (dataBuff.size and 0xFF).toByte() //低8位
        header[7] = (dataBuff.size shr 8).toByte() //高8位
        System.arraycopy(dataBuff, 0, header, headerSize, dataBuff.size)
        return header
    }

    /**
     * 开始对讲时打开录音
     *
     * @return boolean true:返回成功,false:返回失败
     */
    private fun startAudioRecord(): Boolean {
        val bPlaySDKSuccess: Boolean
        var lRet: Int = IPlaySDK.PLAYOpenStream(nPort, null, 0, 1024 * 1024) //开流
        // Each PlaySDK step runs only if the previous one returned non-zero, which this code
        // treats as success.
        if (lRet != 0) {
            lRet = IPlaySDK.PLAYPlay(nPort, null as Surface?) //开始播放
            if (lRet != 0) {
                IPlaySDK.PLAYPlaySoundShare(nPort) //声音内放
                lRet = IPlaySDK.PLAYOpenAudioRecord(cbAudioRecordCallBack,
                    mTalkFormatList.type[0].nAudioBit, mTalkFormatList.type[0].dwSampleRate, 320, 1)
                bPlaySDKSuccess = if (lRet != 0) {
                    true
                } else {
                    // Recording failed, so sound share, playback and the stream are undone in
                    // reverse order, leaving the port closed.
                    IPlaySDK.PLAYStopSoundShare(nPort)
                    IPlaySDK.PLAYStop(nPort)
                    IPlaySDK.PLAYCloseStream(nPort)
                    false
                }
            } else {
                // Only the stream was open at this point, so only the stream is closed.
                IPlaySDK.PLAYCloseStream(nPort)
                bPlaySDKSuccess = false
            }
        } else {
            bPlaySDKSuccess = false
        }
        return bPlaySDKSuccess
    }

    /**
     * 对讲结束时关闭录音
     */
    private fun stopAudioRecord() {
        mOpenAudioRecord = false
        IPlaySDK.PLAYCloseAudioRecord()
        IPlaySDK.PLAYStop(nPort)
        IPlaySDK.PLAYStopSoundShare(nPort)
        IPlaySDK.PLAYCloseStream(nPort)
    }

    /**
     * 开始语音对讲
     */
    override fun startTalk(): Boolean {

        //设置语音对讲格式
        mTalkFormatList.type[0].encodeType = 2
        mTalkFormatList.type[0].dwSampleRate = 8000
        mTalkFormatList.type[0].nAudioBit = 16
        mTalkFormatList.type[0].nPacketPeriod = 25
        // If the format is refused, the start ends before any talk handle is opened, so there is
        // nothing to clean up.
        if (!INetSDK.SetDeviceMode(device.loginHandle, 2,
                mTalkFormatList.type[0])) {
            return false
        }

        // 设置语音转发参数
        val netTalkTransferParam = NET_TALK_TRANSFER_PARAM()
        netTalkTransferParam.bTransfer = false //是否转发，true转发，false非转发
        if (!INetSDK.SetDeviceMode(device.loginHandle, 11, netTalkTransferParam)) {
            return false
        }

        nPort = 99
        // isTalking below reads a zero handle from StartTalkEx as failure.
        mTalkHandle = INetSDK.StartTalkEx(device.loginHandle, cbAudioDataCallBack)
        println(mTalkHandle)

        var isSuccess = false
        if (isTalking()) {
            if (startAudioRecord()) { //开启录音
                mOpenAudioRecord = true
                isSuccess = true
                // The listener hears onTalkStart only when both the handle and the recording are
                // up.
                mTalkStateListener?.onTalkStart()
            } else {
                // If recording could not start, the talk handle is closed and zeroed, so isTalking
                // reports false again.
                INetSDK.StopTalkEx(mTalkHandle)
                mTalkHandle = 0
            }
        }

        return isSuccess
    }

    /**
     * 停止语音对讲
     */
    override fun stopTalk(): Boolean {
        if (mOpenAudioRecord) { //关闭录音
            stopAudioRecord()
        }
        if (0L != mTalkHandle) {
            // When StopTalkEx fails, the handle is kept and no stop event is sent, even though
            // recording has already been closed.
            if (INetSDK.StopTalkEx(mTalkHandle)) {
                mTalkHandle = 0
            } else {
                return false
            }
        }
        // Also sent when no talk was active: a zero handle skips straight here, and the call
        // returns true.
        mTalkStateListener?.onTalkStop(null)
        return true
    }

    override fun isTalking(): Boolean {
        return mTalkHandle != 0L
    }

    override fun setOnTalkListener(listener: OnTalkListener) {
        mTalkStateListener = listener
    }
}
