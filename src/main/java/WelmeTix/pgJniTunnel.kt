/*
 * Declares the Kotlin side of a native tunnel library. The object loads the shared library once
 * and then exposes integer code tables, a helper that lists the device's interface addresses as
 * text, a callback interface, small result-holder classes and external functions whose bodies are
 * native. Most external functions return an Int, and many also take one of the Out holder objects,
 * whose public fields the caller reads after the call. An OnCallback can be registered through
 * CallbackSet. The only state on the Kotlin side is the singleton object itself and whatever
 * holders a caller creates.
 */
package com.briletor.tunnel.android

import java.net.NetworkInterface
import java.util.Collections

/**
 * As a Kotlin object this is a single instance created on first use, so the init block runs once.
 * Const vals are inlined where they are used, so reading the constants below does not trigger that
 * load. Calling getIPAddress or any external function does.
 */
object pgJniTunnel{

    // JNI
    init
    {
        try
        {   // SO库加载
            // The JVM maps the name through System.mapLibraryName, which gives libpgJniTunnel.so
            // on Android, and searches the app's native library path.
            System.loadLibrary("pgJniTunnel")
        }
        catch(e: Throwable)
        {   // 加载失败
            // Catching Throwable also covers UnsatisfiedLinkError, so the object still finishes
            // initialising. The failure only shows up later, when an external function is called
            // and the JVM has no native body to bind it to.
            println("Load pgJniTunnel: $e")
        }
    }
    //=====================================================
    // 常量定义
    const val PG_TUNNEL_ERROR_OK				    =( 0    );	        //	执行成功
    /**
     * Every error code in this table is negative and success is zero, so a result below zero falls
     * in this group.
     */
    const val PG_TUNNEL_ERROR_SYSTEM				=(-0x01 );	        //	系统错误
    const val PG_TUNNEL_ERROR_BADPARAM			    =(-0x02 );	        //	参数错误
    const val PG_TUNNEL_ERROR_BADCLASS			    =(-0x03 );	        //	类错误
    const val PG_TUNNEL_ERROR_BADMETHOD			=(-0x04 );	        //	方法错误
    const val PG_TUNNEL_ERROR_BADOBJECT			=(-0x05 );	        //	对象错误
    const val PG_TUNNEL_ERROR_BADSTATUS			=(-0x06 );	        //	状态错误
    const val PG_TUNNEL_ERROR_BADFILE			    =(-0x07 );	        //	文件错误
    const val PG_TUNNEL_ERROR_BADUSER			    =(-0x08 );	        //	用户错误
    const val PG_TUNNEL_ERROR_BADPASS			    =(-0x09 );	        //	密码错误
    const val PG_TUNNEL_ERROR_NOLOGIN			    =(-0x0A );	        //	没有登录
    const val PG_TUNNEL_ERROR_NETWORK			    =(-0x0B );	        //	网络错误
    const val PG_TUNNEL_ERROR_TIMEOUT			    =(-0x0C );	        //	操作超时
    const val PG_TUNNEL_ERROR_REJECT			    =(-0x0D );	        //	被拒绝
    const val PG_TUNNEL_ERROR_BUSY				    =(-0x0E );	        //	忙
    const val PG_TUNNEL_ERROR_OPENED			    =(-0x0F );	        //	已经打开
    const val PG_TUNNEL_ERROR_CLOSED			    =(-0x10 );	        //	已经关闭
    const val PG_TUNNEL_ERROR_EXIST				    =(-0x11 );	        //	已经存在
    const val PG_TUNNEL_ERROR_NOEXIST			    =(-0x12 );	        //	不存在
    const val PG_TUNNEL_ERROR_NOSPACE			    =(-0x13 );	        //	空间不足
    const val PG_TUNNEL_ERROR_BADTYPE            =(-0x14 );			//	类型错误
    const val PG_TUNNEL_ERROR_CHECKERR            =(-0x15 );			//	校验错误
    const val PG_TUNNEL_ERROR_BADSERVER           =(-0x16 );			//	服务器错误
    const val PG_TUNNEL_ERROR_BADDOMAIN           =(-0x17 );			//	域错误
    const val PG_TUNNEL_ERROR_NODATA              =(-0x18 );			//	没有数据
    /**
     * NOIMP is -0x100 (-256), which is below UNKNOWN at -0xFF (-255). The table is not ordered by
     * value at its end.
     */
    const val PG_TUNNEL_ERROR_NOIMP				=(-0x100);	        //	没有实现
    const val PG_TUNNEL_ERROR_UNKNOWN			=(-0xFF);	        //	未知错误

    /**
     * Event IDs run without gaps from 0x00 to 0x17.
     */
    const val PG_TUNNEL_EVENT_EXIT				=( 0x00 );	        //	引擎退出
    const val PG_TUNNEL_EVENT_ERROR				=( 0x01 );	        //	引擎错误
    const val PG_TUNNEL_EVENT_LOGIN				=( 0x02 );	        //	用户登录
    const val PG_TUNNEL_EVENT_LOGOUT				=( 0x03 );	        //	用户登出
    const val PG_TUNNEL_EVENT_KICKOUT			=( 0x04 );	        //	用户被踢
    const val PG_TUNNEL_EVENT_PEER_UP			=( 0x05 );	        //	服务节点上线
    const val PG_TUNNEL_EVENT_PEER_DOWN			=( 0x06 );	        //	服务节点下线
    const val PG_TUNNEL_EVENT_PEER_OFFLINE		=( 0x07 );	        //	服务节点掉线
    const val PG_TUNNEL_EVENT_CONNECT_ADD		=( 0x08 );	        //	客户连接建立
    const val PG_TUNNEL_EVENT_CONNECT_DELETE		=( 0x09 );	        //	客户连接取消
    const val PG_TUNNEL_EVENT_CONNECT_UP			=( 0x0A );	        //	客户连接上线
    const val PG_TUNNEL_EVENT_CONNECT_DOWN		=( 0x0B );	        //	客户连接下线
    const val PG_TUNNEL_EVENT_SERVER_PUSH		=( 0x0C );	        //	服务器推送
    const val PG_TUNNEL_EVENT_PEER_INFO			=( 0x0D );	        //	节点信息
    const val PG_TUNNEL_EVENT_CONNECT_USED		=( 0x0E );	        //	客户连接传输流量
    const val PG_TUNNEL_EVENT_PEER_FWD_STATUS    =( 0x0F );	        //	转发状态
    const val PG_TUNNEL_EVENT_PEER_FWD_STATISTIC =( 0x10 );	        //	转发统计
    const val PG_TUNNEL_EVENT_PEER_FWD_STAT_USED =( 0x11 );         //	转发流量
    const val PG_TUNNEL_EVENT_SESSION_FAILED     =( 0x12 );         //	会话失败
    const val PG_TUNNEL_EVENT_PEER_AUTH_REQUEST  =( 0x13 );         //  节点认证请求
    const val PG_TUNNEL_EVENT_PEER_AUTH_RESULT   =( 0x14 );         //  节点认证结果
    const val PG_TUNNEL_EVENT_SESSION_STATISTIC  =( 0x15 );			//  会话统计结果
    const val PG_TUNNEL_EVENT_PEER_STATISTIC	    =( 0x16 );			//  节点统计结果
    const val PG_TUNNEL_EVENT_RELAY_ERROR        =( 0x17 );			//  中继错误
    /**
     * These error sub-codes reuse the values 0x00 to 0x0A that the event IDs above also use. For
     * example, EVENT_ERROR_OK and EVENT_EXIT are both 0, so a bare number cannot tell the two
     * groups apart without knowing which one it came from.
     */
    const val PG_TUNNEL_EVENT_ERROR_OK           =( 0x00 );			//  引擎成功
    const val PG_TUNNEL_EVENT_ERROR_MEMORY_ALLOC =( 0x01 );			//  内存分配
    const val PG_TUNNEL_EVENT_ERROR_SOCKET_ACCEPT=( 0x02 );			//  套接字等待连接错误
    const val PG_TUNNEL_EVENT_ERROR_SOCKET_CREATE=( 0x03 );			//  套接字创建错误
    const val PG_TUNNEL_EVENT_ERROR_SOCKET_OPTION=( 0x04 );			//  套接字选项错误
    const val PG_TUNNEL_EVENT_ERROR_SOCKET_CONNECT =( 0x05 );			//  套接字连接错误
    const val PG_TUNNEL_EVENT_ERROR_SOCKET_GETADDR =( 0x06 );			//  套接字地址错误
    const val PG_TUNNEL_EVENT_ERROR_SESSION_LIMIT =( 0x07 );			//	会话数量溢出
    const val PG_TUNNEL_EVENT_ERROR_SESSION_RESOLUTION =( 0x08 );			//	会话地址解析错误
    const val PG_TUNNEL_EVENT_ERROR_SESSION_FILTER =( 0x09 );			//	会话地址过滤错误
    const val PG_TUNNEL_EVENT_ERROR_SOCKET_BIND  =( 0x0A );			//  套接字绑定错误

    const val PG_TUNNEL_PEER_FWD_STA_DISABLE 	=( 0x00 );			//	禁止（取消）
    const val PG_TUNNEL_PEER_FWD_STA_PAUSE 		=( 0x01 );			//	节点不在线
    const val PG_TUNNEL_PEER_FWD_STA_IDLE 		=( 0x02 );			//	禁止节点转发
    const val PG_TUNNEL_PEER_FWD_STA_USED 		=( 0x03 );			//	正在转发

    /**
     * This has the same value, 0, as PG_TUNNEL_STA_LOGIN_SUCCESS on the next line, but it belongs
     * to a different group.
     */
    const val PG_TUNNEL_GET_STA_LOGIN		   	=( 0 );	            //	登录状态
    /**
     * The login state values are not listed in numeric order (18, 17 and 16 appear in that order),
     * and no names are defined for 1 to 3 or 12 to 15. Check a new value against every line here
     * before adding it.
     */
    const val PG_TUNNEL_STA_LOGIN_SUCCESS	   	=( 0 );	            //	登录成功
    const val PG_TUNNEL_STA_LOGIN_SYSINFO	   	=( 5 );	            //	系统信息
    const val PG_TUNNEL_STA_LOGIN_RESOLUTION   	=( 6 );	            //	域名解析
    const val PG_TUNNEL_STA_LOGIN_BUILDACCOUNT 	=( 7 );	            //	建立账号
    const val PG_TUNNEL_STA_LOGIN_INITNODE	   	=( 8 );	            //	初始化节点
    const val PG_TUNNEL_STA_LOGIN_INITFAILED   	=( 9 );	            //	初始化失败
    const val PG_TUNNEL_STA_LOGIN_LOGINFAILED  	=( 10);	            //	登录失败
    const val PG_TUNNEL_STA_LOGIN_LOGOUTED	   	=( 11);	            //	已经登出
    const val PG_TUNNEL_STA_LOGIN_NETWORK	   	=( 18);	            //	网络错误
    const val PG_TUNNEL_STA_LOGIN_TIMEOUT	   	=( 17);	            //	登录超时
    const val PG_TUNNEL_STA_LOGIN_REQUESTING  	=( 16);	            //	登录请求
    const val PG_TUNNEL_STA_LOGIN_CONFIG	   	=( 4 );	            //	配置中心
    const val PG_TUNNEL_STA_LOGIN_BADUSER	   	=( 19);	            //	用户名错误
    const val PG_TUNNEL_STA_LOGIN_BADPASS	   	=( 20);	            //	密码错误
    const val PG_TUNNEL_STA_LOGIN_BUSY		   	=( 22);	            //	登录繁忙
    const val PG_TUNNEL_STA_LOGIN_REJECT		= ( 21);	            //	登录被拒
    const val PG_TUNNEL_STA_LOGIN_KICKOUT      	=( 32);	            //	用户被踢
    const val PG_TUNNEL_STA_LOGIN_UNKNOWN	   	=( 256);	            //	未知状态
    const val PG_TUNNEL_STA_LOGIN_FAILED	   	=( 23);	//	服务被禁

    /**
     * This holds the same text as the literal passed to loadLibrary in init, but init does not
     * read it. Changing one does not change the other.
     */
    const val PG_MODE_LIB                        = "pgJniTunnel";
    const val PG_TUNNEL_SESS_DIR_RECV            = (0);
    const val PG_TUNNEL_SESS_DIR_SEND            = (1);
    const val PG_TUNNEL_CHANNEL_AUTO             =(0);			//	自动

    const val PG_TUNNEL_CHANNEL_P2P              =( 1);			//	内网穿透
    const val PG_TUNNEL_CHANNEL_RELAY            =( 2);			//	节点中继

    /**
     * The IPv4 kinds use 4 to 24, the IPv6 kinds use 32 to 41, and the session-level kinds use 128
     * to 131.
     */
    const val PG_TUNNEL_CNNT_Unknown             =( 0x0000);		//	未知连接
    const val PG_TUNNEL_CNNT_IPV4_NATLoop        =( 13);			//	NAT回环
    const val PG_TUNNEL_CNNT_IPV4_NATConeFull    =( 5);			//	NAT全锥型
    const val PG_TUNNEL_CNNT_IPV4_NATConeHost    =( 6);			//	NAT限制锥型
    const val PG_TUNNEL_CNNT_IPV4_NATConePort    =( 7);			//	NAT端口锥型
    const val PG_TUNNEL_CNNT_IPV4_NATSymmet      =( 8);			//	NAT对称型
    const val PG_TUNNEL_CNNT_IPV4_TunnelTCP      =( 16);			//	隧道穿越
    const val PG_TUNNEL_CNNT_IPV4_TunnelHTTP     =( 17);			//	隧道穿越
    const val PG_TUNNEL_CNNT_IPV4_PeerFwd        =( 24);			//	节点间转发
    const val PG_TUNNEL_CNNT_IPV6_TunnelTCP      =( 40);			//	隧道穿越
    const val PG_TUNNEL_CNNT_IPV6_TunnelHTTP     =( 41);			//	隧道穿越
    const val PG_TUNNEL_CNNT_IPV4_Pub            =( 4);		     	//	外网连接
    const val PG_TUNNEL_CNNT_IPV4_Private        =( 12);	    	//	内网连接
    const val PG_TUNNEL_CNNT_IPV6_Pub            =( 32);		    //	外网连接
    const val PG_TUNNEL_CNNT_IPV6_Local          =( 36);		    //	内网连接
    const val PG_TUNNEL_CNNT_Local               =( 129);		    //	本地会话
    const val PG_TUNNEL_CNNT_P2P                 =( 128);			//	打洞会话
    const val PG_TUNNEL_CNNT_PeerForward         =( 130);			//	节点中继
    const val PG_TUNNEL_CNNT_RelayForward        =( 131);			//	服务中继

    /**
     * 0xFFFF is 65535, which lies outside every other connection value above.
     */
    const val PG_TUNNEL_CNNT_Offline             =( 0xFFFF);

    const val PG_TUNNEL_CONTROL_LOGIN_NOW        =( 0);             //     立即登录
    const val PG_TUNNEL_CONTROL_RELOAD_CFG       =( 1);             //     重载配置
    /**
     * This has the same value, 1, as PG_TUNNEL_CHANNEL_P2P, but the two are separate constants.
     */
    const val PG_TUNNEL_LOGIN_TYPE_P2P           =( 1);

    /**
     * Builds one text block by walking every interface that is up, loopback included since only
     * isUp is checked. It picks addresses whose text has no colon when iGetIPv4 is non-zero, and
     * only addresses with a colon when it is zero. Each entry is "name#address" followed by a
     * newline.
     */
    fun getIPAddress(iGetIPv4: Int): String
    {
        // Entries are appended in the order the interfaces and their addresses are enumerated. If
        // nothing matches, the result stays empty.
        var sIPAddress = "";
        try
        {
            val ifaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (iface in ifaces)
            {
                // Interfaces that are down are skipped together with all of their addresses.
                if( iface.isUp )
                {
                    val addrList = Collections.list(iface.inetAddresses);
                    for (addr in addrList)
                    {
                        val sAddress = addr.hostAddress ;
                        // The kind of address is decided by the textual form alone. A colon
                        // anywhere marks it as IPv6.
                        if( sAddress.indexOf(':') < 0 )
                        {   // IPv4

                            if( iGetIPv4.toInt() != 0 )
                            {
                                // trimIndent drops the blank first and last lines of the raw
                                // string and strips the shared indent. What is left is
                                // "name#address", a newline, and an empty line, so every appended
                                // entry ends in exactly one newline.
                                sIPAddress = sIPAddress + ("""
                                ${iface.name}${'#'}$sAddress
                                
                                """
                                        ).trimIndent()
                            }
                        }
                        else
                        {   // IPv6
                            // With iGetIPv4 at zero, the IPv4 branch above adds nothing, so the
                            // result holds only IPv6 entries.
                            if( iGetIPv4.toInt() == 0 )
                            {

                                val inet6Address = sAddress
                                // remove scope from IPv6 (prefix%scope)
                                val delim = inet6Address.indexOf('%')
                                // Only a '%' found after the first character is treated as a scope
                                // separator and cut. With no '%', indexOf gives -1 and the text is
                                // kept whole.
                                val result = if(delim>0) inet6Address.substring(0,delim) else inet6Address
                                sIPAddress = sIPAddress + ("""
                            ${iface.name}#$result
                            
                            """).trimIndent()
                            }
                        }
                    }
                }
            }
            // Callers split on newlines and then on '#' to recover the interface and address
            // pairs. The text always ends with a newline when it is not empty.
            return sIPAddress
        }
        catch (e: Exception)
        {
            // Any exception thrown during enumeration discards the entries built so far, and the
            // caller gets an empty string, exactly as when no address matched.
            e.printStackTrace();
            return ""
        }
    }

    /**
     * Being a fun interface, it lets a Kotlin lambda taking an Int and a nullable String be passed
     * straight to CallbackSet.
     */
    fun interface OnCallback
    {
        // 回调事件
        fun EventProc( iEventID:Int, sMessage:String? )
    }

    /**
     * Holder for VersionGet. The field starts null, so a caller must handle null if the call
     * leaves it unset.
     */
    class OutVersion
    {
        public var sVersion: String? = null;
    }

    /**
     * Holder for PeerInfoGet. The String fields start null and iType starts at 0, so any field the
     * call does not set keeps these defaults.
     */
    class OutPeerInfo
    {
        public var sPeerID 		:String? 	= null;
        public var iType			:	Int	    = 0;
        public var sAddrLocal 	:String? 	= null;
        public var sAddrRemote	:String? 	= null;
        public var sTunnelLocal   :String? 	= null;
        public var sTunnelRemote  :String? 	= null;
        public var sPrivateRemote :String? 	= null;
    }

    class OutSysInfo
    {
        public var SysInfo :String? = null;
    }

    /**
     * Unlike the nullable holders, this one and the next few start with a non-null empty string,
     * so an unset result reads as "" rather than null.
     */
    class OutDomain
    {
        public var sDomain :String = "";
    }


    class OutClientAddr
    {
        public var sClientAddr: String = "";
    }

    class OutSelf
    {
        public var sSelf: String = "";
    }

    /**
     * This is shared by ConnectEnum and ConnectLocalQuery. The String fields start null and both
     * Int fields start at 0.
     */
    class OutConnectInfo
    {
        public var sPeerID 		:String? 	= null;
        public var iEncrypt		:	Int 		= 0;
        public var iType			:	Int 		= 0;
        public var sClientAddr	:String? 	= null;
        public var sListenAddr	:String? 	= null;
    };

    class OutData
    {
        public var sData :String = "";
    };

    class OutStatus
    {
        public var iStatus :Int = 0;
    };

    class OutComment
    {
        public var sComment :String = "";
    };


    /**
     * The first call to this or any other external function initialises the object and so runs the
     * library load. If that load failed, the call throws UnsatisfiedLinkError instead of returning
     * a code.
     */
    external fun  Start( sUser: String?, sPass: String? ):Int;

    // 停止服务
    external fun Stop();

    // 回调函数设置
    external fun CallbackSet(eventP2P:com.briletor.tunnel.android.pgJniTunnel.OnCallback?):Int;

    // 获取版本
    external fun VersionGet( out: com.briletor.tunnel.android.pgJniTunnel.OutVersion? ):Int;

    external fun PeerInfoGet( sPeerID: String?, out: com.briletor.tunnel.android.pgJniTunnel.OutPeerInfo? ):Int;

    external fun SysInfo( sKey: String?, out: com.briletor.tunnel.android.pgJniTunnel.OutSysInfo? ):Int;

    external fun DomainSet( sDomain: String? ):Int;

    external fun DomainGet( sDomain: com.briletor.tunnel.android.pgJniTunnel.OutDomain? ):Int;

    external fun TunnelSet( sPeerID: String?, sTunnel: String? ):Int;

    external fun SelfGet( self: com.briletor.tunnel.android.pgJniTunnel.OutSelf? ):Int;

    /**
     * ConnectDelete takes the same leading six arguments without the holder, and ConnectQuery
     * drops sAddr and sClientAddr. Keep the argument order aligned when editing any of the three.
     */
    external fun ConnectAdd( sPeerID: String?, sAddr: String?, iMode:Int, iProto:Int, sLocal: String? ,sClientAddr:String? ,outClientAddr:com.briletor.tunnel.android.pgJniTunnel.OutClientAddr? ):Int;

    external fun ConnectDelete( sPeerID: String?, sAddr: String?, iMode:Int, iProto:Int, sLocal: String? ,sClientAddr:String? ):Int;

    external fun ConnectQuery( sPeerID: String?, iMode:Int, iProto:Int, sLocal: String? ,outClientAddr:com.briletor.tunnel.android.pgJniTunnel.OutClientAddr? ):Int;

    /**
     * This reads connections by position through iIndex and reuses one OutConnectInfo holder per
     * call.
     */
    external fun ConnectEnum( iIndex:Int ,outConnect:com.briletor.tunnel.android.pgJniTunnel.OutConnectInfo? ):Int;

    external fun ConnectLocalQuery( sAddr: String? ,outConnect:com.briletor.tunnel.android.pgJniTunnel.OutConnectInfo? ):Int;

    external fun ConnectLocalDelete( sAddr: String?, sClientAddr:String? ):Int;

    external fun PeerFwdCfg( iFwdSta:Int, iPause:Int, iAge:Int, iRefresh:Int ,sNodeList:String? ):Int;

    external fun PushGet( out: com.briletor.tunnel.android.pgJniTunnel.OutData? , iType: Int): Int;

    external fun StatusGet( iType: Int,  out: com.briletor.tunnel.android.pgJniTunnel.OutStatus? ): Int;

    external fun CommentSet( Comment: String? ): Int;

    external fun CommentGet( Comment: com.briletor.tunnel.android.pgJniTunnel.OutComment? ): Int;

    external fun Control(  iCmd: Int , Param: String? ): Int;

    /**
     * This is the only external function here that returns a Long. Its result must not be compared
     * with the Int codes without widening.
     */
    external fun Loginp2p( sPeerID: String?, iLoginType: Int, iType: Int, sDevType: String?, sDevIP: String?, sPort: String?, sDevID: String?, sUser: String?, sPass: String? ): Long;

    external fun UserExtend(  sCmd: String? , out: com.briletor.tunnel.android.pgJniTunnel.OutData? , iFlag: Int ): Int;

    external fun SetCfgParam(  sParam:String? ):Int;

    external fun ChannelSet(  sPeerID: String? , iLimit:Int, sNodeList:String? ):Int;

    external fun PeerAuthSet(  sPeerID: String? , sContext:String? ):Int;

    external fun PeerAuthReply(  sPeerID: String?, iType:Int, sContext:String? ):Int;

}
