/*
 * Wraps the native device SDK behind one shared instance. initNetSdkLib loads the libraries and
 * initializes the SDK. A login method turns a device record into a login handle. The other methods
 * use that handle to read or write configuration, read and switch alarm outputs, drive
 * pan-tilt-zoom moves, change the admin password and take snapshots. The mbInit flag, changed only
 * inside synchronized methods, records whether the SDK is initialized, and one Integer field is
 * passed as the out-length slot to several SDK queries. Many methods report failure as false,
 * null, 0 or -1 instead of throwing, and calls that take a handle expect init and then a
 * successful login.
 */
package com.minelia.vss.remote.iot;

import android.util.Log;
import android.view.MotionEvent;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CB_fDisConnect;
import com.company.NetSDK.CB_fHaveReConnect;
import com.company.NetSDK.CB_fSDKLogCallBack;
import com.company.NetSDK.CFG_CAP_EVENTMANAGER_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.LOG_SET_PRINT_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE;
import com.company.NetSDK.NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY;
import com.company.NetSDK.NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY;
import com.company.NetSDK.NET_PARAM;
import com.company.NetSDK.SDKDEV_DSP_ENCODECAP;
import com.company.NetSDK.SNAP_PARAMS;
import com.company.NetSDK.USER_INFO_NEW;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;
import com.roamtech.mobile.lib.logger.Logger;
import com.minelia.vss.action.DeviceDetailActivity;
import com.minelia.vss.action.LiveFragment;
import com.minelia.vss.bean.NetDevice;
import com.minelia.vss.bean.PlgDevice;
import com.minelia.vss.constants.ZnAppConstants;
import com.minelia.vss.utils.AesUtils;
import com.galnenex.vestaadvanced.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NetSDK 通用调用类
 */
public class NetSDKIotApi {

    private static final String TAG = NetSDKIotApi.class.getSimpleName();

    /**
     * Returns the object built when SingletonHolder is first initialized, so construction happens
     * lazily on the first call, and the JVM's class initialization guarantees it happens once.
     */
    public static NetSDKIotApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 全局单例瞄点初始化
     */
    public static class SingletonHolder {
        /**
         * Created through the private constructor the first time this holder class is touched.
         */
        public static NetSDKIotApi instance = new NetSDKIotApi();

        private SingletonHolder() {
        }
    }

    /**
     * Passed as the out-length argument of GetNewDevConfig, QueryIOControlState and
     * QueryNewSystemInfo, so all of those calls on the singleton share this one object.
     */
    private Integer outValue = new Integer(0);
    /**
     * Set only after a successful INetSDK.Init and cleared by cleanup; both methods that change it
     * hold the instance lock.
     */
    private boolean mbInit = false;

    /**
     * 获取并解析设备配置
     *
     * @param cmd        配置命令
     * @param info       解析结果
     * @param hLoginID   登录句柄
     * @param nChannelID 通道号
     * @param len        缓冲区长度
     */
    public boolean GetDevConfig(String cmd,Object info,long hLoginID,int nChannelID,int len) {
        boolean bRet = false;
        // Capacity comes from the caller; a negative len throws NegativeArraySizeException here,
        // before the SDK is called.
        char[] pBuf = new char[len];
        // Fetches configuration cmd for channel nChannelID, with a 5000 ms timeout.
        bRet = INetSDK.GetNewDevConfig(hLoginID, cmd, nChannelID, pBuf, len, outValue, 5000);
        if(bRet)
        {
            // Parsing runs only after a successful fetch and its result replaces bRet, so true
            // means both the fetch and the parse into info succeeded.
            bRet =INetSDK.ParseData(cmd, pBuf, info, null);
        }
        return bRet;
    }
    /*
 * 关闭NetSDK
 */
    public synchronized void cleanup() {
        // The check makes a repeated cleanup, or one before init, skip the SDK call; clearing the
        // flag lets initNetSdkLib initialize again.
        if (mbInit) {
            INetSDK.Cleanup();
            mbInit = false;
        }
    }
    /**
     * Deep-copies an object by serializing it into memory and reading it back, so oldObj and
     * everything it references must be Serializable; on an I/O or class-loading failure it prints
     * the trace and returns null.
     */
    public Object copy(Object oldObj) {
        Object obj = null;
        try {
            // Write the object out to a byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(oldObj);
            // Make an input stream from the byte array and read
            // a copy of the object back in.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            obj = in.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
        return obj;
    }

    /**
     * Sizes the result from getChannel with IO type 2, fills it with fresh ALARM_CONTROL objects
     * and asks the SDK to write each output's state into them; a failed query returns null.
     */
    public ALARM_CONTROL[] getAlarmOutputChnState(long loginHandle) {
        try {
            // If getChannel reports -1, the array constructor throws NegativeArraySizeException,
            // which the empty catch below turns into a null return.
            int nUserData = getChannel(loginHandle, 2);
            ALARM_CONTROL[] pAlarm = new ALARM_CONTROL[nUserData];
            for (int i = 0; i < nUserData; i++) {
                pAlarm[i] = new ALARM_CONTROL();
            }
            // Same IO type 2 as the count query above and as setAlarmOutputChnState, with a 3000
            // ms timeout.
            boolean ret = INetSDK.QueryIOControlState(
                    loginHandle, 2, pAlarm, outValue, 3000);
            if (ret) {
                return pAlarm;
            }

        } catch (Exception e) {
        }
        return null;
    }
    // 布防
    public boolean getArmEnable(long loginHandle) {
        // True only when both the 1024-char capability query (5000 ms timeout) and its parse into
        // pCapInfo succeed; no field of pCapInfo feeds the result.
        boolean bRet = false;
        CFG_CAP_EVENTMANAGER_INFO pCapInfo = new CFG_CAP_EVENTMANAGER_INFO();
        char[] pCfg = new char[1024];
        bRet = INetSDK.QueryNewSystemInfo(loginHandle, "eventManager.getCaps", 0, pCfg, outValue, 5000);
        if (bRet) {
            bRet = INetSDK.ParseData("eventManager.getCaps", pCfg, pCapInfo, null);
        }
        return bRet;
    }
    public boolean getArmState(long loginHandle) {
        // Same command number as setArmState, so these two methods read and write the same linkage
        // setting; channel -1 and a 5000 ms timeout are passed.
        int nVal = 9300;
        NET_CFG_DISABLE_LINKAGE stuLinkage = new NET_CFG_DISABLE_LINKAGE();

        boolean ret = INetSDK.GetConfig(loginHandle, nVal, -1, stuLinkage, 5000, null);
        if (ret) {
            // A failed read also returns false, so the caller cannot tell it from a disabled
            // setting.
            return stuLinkage.bEnable;
        }
        return false;
    }
    /**
     * Passing a null array makes this a count-only query; on success the value in outValue is
     * returned, and on failure or any exception the result is -1.
     */
    public int getChannel(long loginHandle, int IOtype) {
        try {
            boolean bResult = INetSDK.QueryIOControlState(loginHandle, IOtype, null, outValue, 3000);
            if (bResult) {
                return outValue;
            }

        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Queries device state 17 into a local capability structure with a 3000 ms timeout; the method
     * returns nothing, so the caller gets no data back.
     */
    public void getDevState(long loginHandle) {
        SDKDEV_DSP_ENCODECAP capability = new SDKDEV_DSP_ENCODECAP();
        INetSDK.QueryDevState(loginHandle, 17, capability, 3000);
    }

    /**
     * LoadLibrarys runs on every call, even after init. mbInit is set only after Init succeeds,
     * so a failed Init is tried again on the next call. Exceptions are swallowed.
     */
    public synchronized void initNetSdkLib(CB_fHaveReConnect haveReConnect, CB_fDisConnect disConnect) {
        try {
            INetSDK.LoadLibrarys();
            if (mbInit) {
                return;
            }
            if (!INetSDK.Init(disConnect)) {
                return;
            }
            mbInit = true;
            // 移动端优化模式
            INetSDK.SetOptimizeMode(3, 4159);
            // The reconnect callback, closed logging and network timeouts are set only on the
            // first successful init, because later calls return at the mbInit check.
            INetSDK.SetAutoReconnect(haveReConnect);
            INetSDK.LogClose();
            NET_PARAM netParam = new NET_PARAM();
            // Connect and wait times of 10000 ms each and a 30000 ms record-search time are set
            // without a login handle, so they are not tied to any one device.
            netParam.nConnectTime = 10000;
            netParam.nWaittime = 10000;
            netParam.nSearchRecordTime = 30000;
            INetSDK.SetNetworkParam(netParam);
        } catch (Exception e) {
        }
    }

    /**
     * Command last started by the 0–7 branch; it lives on the singleton, so every device and
     * channel shares it.
     */
    private int lastCommand;

    /**
     * Directions 0–7 start a move and then stop it, 8–13 use command IDs 4–9, 14, 15–16, 141, 19
     * and 20 have their own branches. Any other value returns false; direction 20 returns what
     * the device reports.
     */
    public boolean setPTZControl(long loginHandle, int nChannel, int ptzDirection, int type, int param1, MotionEvent motionEvent) {
        // Directions 0–3 map to commands 2, 3, 0 and 1, and 4–7 map to 32–35; for example,
        // direction 5 sends command 33.
        if (ptzDirection >= 0 && ptzDirection <= 7) {
            int nCommand;//EPTZCommand
            if (ptzDirection == 0) {
                nCommand = 2;
            } else if (ptzDirection == 1) {
                nCommand = 3;
            } else if (ptzDirection == 2) {
                nCommand = 0;
            } else if (ptzDirection == 3) {
                nCommand = 1;
            } else if (ptzDirection == 4) {
                nCommand = 32;
            } else if (ptzDirection == 5) {
                nCommand = 33;
            } else if (ptzDirection == 6) {
                nCommand = 34;
            } else {
                nCommand = 35;
            }
            // When the command changes, say from 2 to 3, the new command is first sent with the
            // final flag true (the stop form used below); repeating the same direction skips this.
            if (lastCommand != nCommand) {
                lastCommand = nCommand;
                INetSDK.SDKPTZControl(loginHandle, nChannel, nCommand, (byte) 0, (byte) 0, (byte) 0, true);
            }

            // Starts the move with the two 4 bytes and the flag false; if this fails, control
            // leaves the block and reaches the final return false.
            boolean bSucc = INetSDK.SDKPTZControl(loginHandle, nChannel, nCommand, (byte) 4, (byte) 4, (byte) 0, false);

            // The start is paired with a stop: with a touch event the stop is sent only on
            // ACTION_UP or ACTION_CANCEL, so a move keeps going while the finger stays down. Without an event it
            // stops after 100 ms.
            if (bSucc) {
                if (motionEvent != null) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        bSucc = INetSDK.SDKPTZControl(loginHandle, nChannel, nCommand, (byte) 0, (byte) 0, (byte) 0, true);
                    }
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    bSucc = INetSDK.SDKPTZControl(loginHandle, nChannel, nCommand, (byte) 0, (byte) 0, (byte) 0, true);
                }
                return bSucc;
            }
        } else if (8 <= ptzDirection && ptzDirection <= 13) {
            // A nonzero type sets the action byte to 0 and also sets the final flag, so that case
            // sends the stop form at once.
            int action = 4;
            if (type != 0)
                action = 0;
            int nCmdID;
            // Directions 8–13 map to command IDs 5, 4, 7, 6, 8 and 9; any value left in the range,
            // which is only 13, falls to 9.
            if (ptzDirection == 8) {
                nCmdID = 5;
            } else if (ptzDirection == 9) {
                nCmdID = 4;
            } else if (ptzDirection == 10) {
                nCmdID = 7;
            } else if (ptzDirection == 11) {
                nCmdID = 6;
            } else if (ptzDirection == 12) {
                nCmdID = 8;
            } else
                nCmdID = 9;
            boolean bResult = INetSDK.SDKPTZControl(loginHandle, nChannel, nCmdID, (byte) 0, (byte) action, (byte) 0, type != 0);

            // The stop follows the same touch rules as the 0–7 branch but waits 300 ms instead of
            // 100 ms when there is no event; a failed first call is returned as false.
            if (bResult) {
                if (motionEvent != null) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        bResult = INetSDK.SDKPTZControl(loginHandle, nChannel, nCmdID, (byte) 0, (byte) 0, (byte) 0, true);
                    }
                } else {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    bResult = INetSDK.SDKPTZControl(loginHandle, nChannel, nCmdID, (byte) 0, (byte) 0, (byte) 0, true);
                }
            }
            return bResult;
        } else if (15 <= ptzDirection && ptzDirection <= 16) {

            int nActionID;
            // Direction 15 sends action byte 76 and direction 16 sends 96 as the third parameter
            // of command 13, and no stop call follows.
            if (ptzDirection == 15)
                nActionID = 76;
            else
                nActionID = 96;

            return INetSDK.SDKPTZControl(loginHandle, nChannel, 13,
                    (byte) 4, (byte) 4, (byte) nActionID, false);
        } else if (ptzDirection == 14) {
            // The cast keeps only the low 8 bits of param1, so param1 = 200 reaches command 10 as
            // -56.
            return INetSDK.SDKPTZControl(loginHandle, nChannel, 10,
                    (byte) 0, (byte) param1, (byte) 0, false);
        } else if (ptzDirection == 141) {
            // Sends command 17 with first byte 1 and param1, then shows the outcome with an empty
            // message through the static LiveFragment reference, if one is set.
            boolean bOk =  INetSDK.SDKPTZControl(loginHandle, nChannel, 17,
                    (byte) 1, (byte) param1, (byte) 0, false);
            LiveFragment liveFragment = ZnAppConstants.liveFragment;
            if (liveFragment != null){
                liveFragment.showCustomToast("",bOk);
            }
            return bOk;
        } else if (ptzDirection == 19) {
            boolean bResult = false;
            // Starts through FocusControl with mode 2L and values 1.0 and 1.0, but stops with
            // SDKPTZControl command 2, the command direction 0 moves with; the timing matches the
            // 8–13 branch.
            bResult = INetSDK.FocusControl(loginHandle, nChannel, 2L, 1.0, 1.0, 0, 3000);
            if (bResult) {
                if (motionEvent != null) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        bResult = INetSDK.SDKPTZControl(loginHandle, nChannel, 2, (byte) 0, (byte) 0, (byte) 0, true);
                    }
                } else {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    bResult = INetSDK.SDKPTZControl(loginHandle, nChannel, 2, (byte) 0, (byte) 0, (byte) 0, true);
                }
            }
            return bResult;
        } else if (ptzDirection == 20) {
            // Command 31 with the two 4 bytes; the static DeviceDetailActivity, if set, shows a
            // success or failure toast, and any exception from that UI call is swallowed so the
            // SDK result is still returned.
            boolean bResult=INetSDK.SDKPTZControl(loginHandle, nChannel, 31,
                    (byte) 4, (byte) 4, (byte) 0, false);
            try {
                if(bResult){
                    DeviceDetailActivity deviceDetailActivity = ZnAppConstants.deviceDetailActivity;
                    if (deviceDetailActivity != null)
                        deviceDetailActivity.showToast(R.string.calibration_success);
                }else{
                    DeviceDetailActivity deviceDetailActivity = ZnAppConstants.deviceDetailActivity;
                    if (deviceDetailActivity != null)
                        deviceDetailActivity.showToast(R.string.calibration_failed);
                }

            } catch (Exception e) {
            }
            return bResult;
        }
        return false;
    }


    /**
     * IP, user name and password bytes are copied into the fixed-size fields of the SDK input
     * struct; a value longer than its field, or a port that is not a number, throws, and the catch
     * turns that into 0.
     */
    public long login(NetDevice device) {
        try {
            NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY pstOutParam = new NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY();
            NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY stuIn = new NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY();
            System.arraycopy(device.getIP().getBytes(), 0, stuIn.szIP, 0, device.getIP().getBytes().length);
            stuIn.nPort = Integer.parseInt(device.getPort());
            System.arraycopy(device.getUserName().getBytes(), 0, stuIn.szUserName, 0, device.getUserName().getBytes().length);
            System.arraycopy(device.getPassword().getBytes(), 0, stuIn.szPassword, 0, device.getPassword().getBytes().length);
            stuIn.emSpecCap = 0;
            // A nonzero handle means success; it gets local modes 101 set to 3 and 102 set to 1
            // before it is returned.
            long mlLoginID = INetSDK.LoginWithHighLevelSecurity(stuIn, pstOutParam);
            if (mlLoginID != 0) {
                INetSDK.SetLocalMode(mlLoginID, 101, 3);
                INetSDK.SetLocalMode(mlLoginID, 102, 1);
            } else {
                // After a failed login, one specific last-error code is mapped to -3 so callers
                // can tell it apart; any other error returns 0.
                int error = INetSDK.GetLastError();
                if (error == 0x80000064) {
                    mlLoginID = -3;
                }
            }
            return mlLoginID;
        } catch (Exception e) {
                return 0;
        }
    }

    /**
     * Sends SDK log output to SDKLogCallBack instead of a file; the return value is whatever
     * LogOpen reports.
     */
    public boolean openLogByCallback() {
        LOG_SET_PRINT_INFO logPrintInfo = new LOG_SET_PRINT_INFO();
        logPrintInfo.bSetPrintStrategy = true; //为 true 回调输入 数据
        logPrintInfo.nPrintStrategy = 1;
        logPrintInfo.bSetFilePath = false; // 为 true 会在 exe 目录下生成打印的日志文件
        logPrintInfo.cbSDKLogCallBack = new SDKLogCallBack();
        return INetSDK.LogOpen(logPrintInfo);
    }

    /**
     * 控制报警器开始与结束
     *
     * @param loginHandle 设备句柄
     * @param nType       第几路报警
     * @param nTimeout    报警状态 0:关闭 1:开启
     * @return
     */
    public boolean setAlarmOutputChnState(long loginHandle, int nType, int nTimeout) {
        try {
            boolean ret = false;

            ALARM_CONTROL[] pAlarm = {
                    new ALARM_CONTROL()
            };
            // nTimeout is used as the output state, not as a timeout; the short casts keep only
            // the low 16 bits of both values.
            pAlarm[0].index = (short) nType;// 第几路报警
            pAlarm[0].state = (short) nTimeout; // 0 表示关闭报警； 1 表示开始报警

            // IO type 2 matches the type that getAlarmOutputChnState reads; an exception here
            // returns false.
            ret = INetSDK.IOControl(
                    loginHandle
                    , 2
                    , pAlarm
            );
            return ret;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Writes the flag with the same command number, channel -1 and 5000 ms timeout as getArmState;
     * true means the SDK reported success.
     */
    public boolean setArmState(long loginHandle, boolean bState) {
        int nVal = 9300;
        NET_CFG_DISABLE_LINKAGE stuLinkage = new NET_CFG_DISABLE_LINKAGE();
        stuLinkage.bEnable = bState;
        boolean result = INetSDK.SetConfig(loginHandle, nVal,
                -1, stuLinkage, 5000, null, null);

        return result;
    }

    //    用户管理
    public void userOperation(long loginHandle, String curPasswd, String newPasswd) {
        // For each user whose trimmed name is admin, two deep copies are made that differ only in
        // their password fields, and both are passed to operation 6.
        USER_MANAGE_INFO_NEW manageInfo = new USER_MANAGE_INFO_NEW();
        if(INetSDK.QueryUserInfoNew(loginHandle, manageInfo, 5000)) {

            for (int i = 0; i < manageInfo.dwUserNum; i ++) {
                if(new String(manageInfo.userList[i].name).trim().equals("admin")) {
                    USER_INFO_NEW infoOld = (USER_INFO_NEW)copy(manageInfo.userList[i]);
                    USER_INFO_NEW infoNew = (USER_INFO_NEW)copy(manageInfo.userList[i]);
                    char[] bytespPrevPw = curPasswd.toCharArray();
                    char[] bytespNewPw = newPasswd.toCharArray();
                    // A password longer than the passWord field makes arraycopy throw, and nothing
                    // in this method catches it; results are not returned, so a failed query or
                    // change is not visible to the caller.
                    System.arraycopy(bytespPrevPw, 0, infoOld.passWord, 0, bytespPrevPw.length);
                    System.arraycopy(bytespNewPw, 0, infoNew.passWord, 0, bytespNewPw.length);
                    INetSDK.OperateUserInfoNew(loginHandle, 6, infoNew, infoOld, 5000);
                }
            }
        }
    }
    public boolean snapPicture(NetDevice device, int nSnapType, int nSequence, String strSnapPath) {

        // A zero login handle means the device is not logged in, so the SDK is not called.
        if (device.getLoginHandle()==0) {
            return false;
        }
        // getCurrentChannel supplies CmdSerial, while getCurrentChan supplies the snapshot
        // channel.
        int currentChannel = device.getCurrentChannel();
        try {
            SNAP_PARAMS snapParam = new SNAP_PARAMS();
            snapParam.Channel = device.getCurrentChan();
            snapParam.Quality = 3;
            snapParam.ImageSize = 1;
            snapParam.mode = nSnapType;
            snapParam.InterSnap = 0;
            snapParam.CmdSerial = currentChannel; //请求序列号
            return INetSDK.SnapPictureEx(device.getLoginHandle(), snapParam);
        } catch (Exception e) {
            return false;
        }
    }


    public static String toString(byte[] bs) {
        // Decodes with the platform charset and trims, which also strips NUL padding, because trim
        // removes every char at or below U+0020.
        return new String(bs).trim();
    }


    public boolean snapPicture(PlgDevice device, int nSnapType, int nSequence, String strSnapPath) {

        if (device.getLoginHandle()==0) {
            return false;
        }
        // A null channel gives channel 0 and serial 0; otherwise the SDK channel is the stored
        // value minus 1, so stored channel 3 snaps channel 2 with serial 3.
        int currentChannel = device.getChannel()==null ? 0 : device.getChannel();
        try {
            SNAP_PARAMS snapParam = new SNAP_PARAMS();
            snapParam.Channel = device.getChannel()==null ? 0 : device.getChannel() -1;
            snapParam.Quality = 3;
            snapParam.ImageSize = 1;
            snapParam.mode = nSnapType;
            snapParam.InterSnap = 0;
            snapParam.CmdSerial = currentChannel; //请求序列号
            return INetSDK.SnapPictureEx(device.getLoginHandle(), snapParam);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Unlike the NetDevice overload, this connects to a fixed local host address on the device's
     * available port and decrypts the stored password with AesUtils first; the result codes are
     * the same, and each outcome is logged with the plgId.
     */
    public long login(PlgDevice device) {
        try {
            NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY pstOutParam = new NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY();
            NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY stuIn = new NET_IN_LOGIN_WITH_HIGHLEVEL_SECURITY();

            System.arraycopy("127.0.0.1".getBytes(), 0, stuIn.szIP, 0, "127.0.0.1".getBytes().length);
            stuIn.nPort = device.getAvailablePort();
            System.arraycopy(device.getUsername().getBytes(), 0, stuIn.szUserName, 0, device.getUsername().getBytes().length);
            String password = AesUtils.decryptPassword(device.getPassword());
            System.arraycopy(password.getBytes(), 0, stuIn.szPassword, 0, password.getBytes().length);
            stuIn.emSpecCap = 0;
            long mlLoginID;
            // The inner try logs the stack trace of a login exception before returning 0; the
            // outer catch covers the field copies and the decryption.
            try {
                Logger.d("开始调用登录   INetSDK.LoginWithHighLevelSecurity" + "    plgId: " + device.getPlgId());
                mlLoginID = INetSDK.LoginWithHighLevelSecurity(stuIn, pstOutParam);
            } catch (Exception e) {
                Logger.d("登录异常"+ "  plgId: " + device.getPlgId() + "  异常信息: " + Log.getStackTraceString(e));
                return 0;
            }
            if (mlLoginID != 0) {
                Logger.d("登录成功" + "   plgId: " + device.getPlgId());
                INetSDK.SetLocalMode(mlLoginID, 101, 3);
                INetSDK.SetLocalMode(mlLoginID, 102, 1);
            } else {
                int error = INetSDK.GetLastError();
                if (error == 0x80000064) {
                    mlLoginID = -3;
                }
                Logger.d("登录失败" + "   plgId: " + device.getPlgId() + "  错误码  " + error);
            }
            return mlLoginID;
        } catch (Exception e) {
                return 0;
        }

    }

    /**
     * Parses each SDK log record as JSON and reads log.detail; a malformed record prints a stack
     * trace, and 1 is returned either way.
     */
    public class SDKLogCallBack implements CB_fSDKLogCallBack {
        @Override
        public int invoke(byte[] pszLogBuffer, int nLogBufferSize) {
            // 解析日志中的 detail
            try {
                JSONObject json = new JSONObject(NetSDKIotApi.toString(pszLogBuffer));
                JSONObject jarray  = json.getJSONObject("log");
                String detail = jarray.getString("detail");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return 1;
        }
    }

    /**
     * Private, so the holder's instance is the only one created.
     */
    private NetSDKIotApi() {

    }

}
