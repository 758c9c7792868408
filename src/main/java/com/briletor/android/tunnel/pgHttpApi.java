/*
 * Client for a local HTTP control service: each public call builds a query (or a POST body) for
 * m_sHost, runs it on a RequestThread, and joins that thread, so the caller waits for the answer.
 * Every reply must start with "<command>:" followed by a JSON object. Its "result" code or fields
 * are copied into a Res* holder, and the call returns a PG_ERR value. Push notifications run
 * separately. ServerNotifyEnable creates a Handler and starts a NotifyThread that long-polls
 * pushget and posts each body to that Handler, which parses it and calls the NotifyCallback.
 * ServerNotifyDisable stops that thread and drops both. m_sHost and m_iTimeout are read by every
 * request and changed only through SetHttpHost and SetTimeout.
 */
package com.briletor.android.tunnel;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class pgHttpApi {

	/**
	 * Milliseconds, used as both the connect timeout and the read timeout of every request call,
	 * so one call can wait about twice this long. SetTimeout only accepts positive values.
	 */
	private int m_iTimeout = 2000;
	private String m_sHost = "127.0.0.1:17881";
	
	/**
	 * Notify state shared between the caller's thread, the Handler and the NotifyThread.
	 * m_urlCnntNotify holds the live pushget connection so that ServerNotifyDisable can cut it,
	 * and m_bThreadExit is the stop flag the loop tests.
	 */
	private pgHttpApi.NotifyCallback m_notifyCallback = null;
	private Handler m_handlerNotify = null;
	private HttpURLConnection	m_urlCnntNotify = null;
	private Thread m_threadNotify = null;
	private boolean m_bThreadExit = false;
	
	public static final int TUNNEL_TYPE_Unknown			= 0;
	public static final int TUNNEL_TYPE_PublicIP		= 4;
	public static final int TUNNEL_TYPE_FullConeNAT		= 5;
	public static final int TUNNEL_TYPE_HostRestrictNAT	= 6;
	public static final int TUNNEL_TYPE_PortRestrictNAT	= 7;
	public static final int TUNNEL_TYPE_SymmetricNAT	= 8;
	public static final int TUNNEL_TYPE_Private 		= 12;
	public static final int TUNNEL_TYPE_NATLoop			= 13;
	public static final int TUNNEL_TYPE_TCPForward		= 16;
	public static final int TUNNEL_TYPE_HTTPForward		= 17;
	public static final int TUNNEL_TYPE_PeerForward		= 24;
	public static final int TUNNEL_TYPE_Offline			= 65535;

	/**
	 * CONNECT_TYPE_Butt is an upper bound, not a type: ConnectAdd, ConnectDelete and ConnectQuery
	 * reject any iType of 3 or more with PG_ERR_BadParam before sending anything.
	 */
	public static final int CONNECT_TYPE_Tcp			= 0;
	public static final int CONNECT_TYPE_HttpProxy		= 1;
	public static final int CONNECT_TYPE_HttpForward	= 2;
	public static final int CONNECT_TYPE_Butt			= 3;

	/**
	 * Codes returned by the request methods. PG_ERR_System means no reply at all, and
	 * PG_ERR_BadParam means a wrong prefix or unparsable JSON. Any other nonzero value is the
	 * server's own "result", passed through unchanged.
	 */
	public static final int PG_ERR_Normal				= 0;
	public static final int PG_ERR_System				= 1;
	public static final int PG_ERR_BadParam				= 2;
	public static final int PG_ERR_BadClass				= 3;
	public static final int PG_ERR_BadMethod			= 4;
	public static final int PG_ERR_BadObject			= 5;
	public static final int PG_ERR_BadStatus			= 6;
	public static final int PG_ERR_BadFile				= 7;
	public static final int PG_ERR_BadUser				= 8;
 	public static final int PG_ERR_BadPass				= 9;
 	public static final int PG_ERR_NoLogin				= 10;
 	public static final int PG_ERR_Network				= 11;
 	public static final int PG_ERR_Timeout				= 12;
 	public static final int PG_ERR_Reject				= 13;
 	public static final int PG_ERR_Busy					= 14;
 	public static final int PG_ERR_Opened				= 15;
 	public static final int PG_ERR_Closed				= 16;
 	public static final int PG_ERR_Exist				= 17;
 	public static final int PG_ERR_NoExist				= 18;
 	public static final int PG_ERR_NoSpace				= 19;
 	public static final int PG_ERR_BadType				= 20;
 	public static final int PG_ERR_CheckErr				= 21;
 	public static final int PG_ERR_BadServer			= 22;
 	public static final int PG_ERR_BadDomain			= 23;
 	public static final int PG_ERR_NoData				= 24;
 	public static final int PG_ERR_Unknown				= 255;
	
	/**
	 * The Res* classes are out-parameters. Their fields start empty or zero and are written only
	 * on success, except where a parse fails partway.
	 */
	public static class ResCommentGet {
		public String		sComment;

		public ResCommentGet() {
			sComment = "";
		}
	}

	public static class ResConnectAdd {
		public String		sClientAddr;

		public ResConnectAdd() {
			sClientAddr = "";
		}
	}

	public static class ResConnectLocalQuery {
		public String		sPeerID;
		public int			iType;
		public boolean		bEncrypt;
		public String		sListenAddr;
		public String		sClientAddr;

		public ResConnectLocalQuery() {
			sPeerID = "";
			iType = 0;
			bEncrypt = false;
			sListenAddr = "";
			sClientAddr = "";
		}
	}

	public static class ResConnectQuery {
		public String		sClientAddr;

		public ResConnectQuery() {
			sClientAddr = "";
		}
	}

	public static class ResDomainGet {
		public String		sDomain;
		
		public ResDomainGet() {
			sDomain = "";
		}
	}

	public static class ResPeerInfoGet {
		public String		sPeerID;
		public int			iType;
		public String		sAddrLocal;
		public String		sAddrRemote;
		public String		sTunnelLocal;
		public String		sTunnelRemote;
		public String		sPrivRemote;
		
		public ResPeerInfoGet() {
			sPeerID = "";
			iType = 0;
			sAddrLocal = "";
			sAddrRemote = "";
			sTunnelLocal = "";
			sTunnelRemote = "";
			sPrivRemote = "";
		}
	}

	public static class ResServerRequest {
		public String		sData;
	
		public ResServerRequest() {
			sData = "";
		}
	}

	public static class ResVersionGet {
		public String		sVersion;
		
		public ResVersionGet() {
			sVersion = "";
		}
	}

	/**
	 * Receives the "data" string of a pushget reply whose result is 0. It runs on the thread that
	 * owns the Handler built in ServerNotifyEnable, not on the NotifyThread.
	 */
	public interface NotifyCallback {
		void OnNotify(String sMessage);
	}
	
	public pgHttpApi() {
	}
	
	/**
	 * The request runs on its own thread, but join makes this call synchronous. Any method other
	 * than GET or POST is refused with null. If the caller is interrupted while joining, the
	 * InterruptedException is caught and null is returned.
	 */
	private String HttpRequest(String sMethod, String sHost, String sURI, String sBody, int iTimeout) {
		if (!sMethod.equals("GET") && !sMethod.equals("POST"))
			return null;
		try {
			RequestThread t = new RequestThread(sMethod, sHost, sURI, sBody, iTimeout);
			t.start();
			t.join();
			String strResp = t.GetRespText();
			if (strResp != null) {
				String str = "HttpRequest: resp=" + strResp;
			}

			return strResp;
    	} catch(Exception e) {
    		e.printStackTrace();
    		return null;
    	}
	}
	
	/**
	 * One-shot worker: it is started once, and its result is read only after join. Join makes the
	 * writes done in run visible to the joining thread, so the plain fields need no locking.
	 */
	public class RequestThread extends Thread {
    	private String m_sMethod;
    	private String m_sHost;
    	private String m_sURI;
    	private String m_sBody;
    	private int	m_iTimeout;
    	
    	private boolean	m_bSuccess;
    	private String m_sRespText;
		
	    public RequestThread(String sMethod, String sHost, String sURI, String sBody, int iTimeout) {
	    	m_sRespText = "";
	    	
	    	m_sMethod = sMethod;
	    	m_sHost = sHost;
	    	m_sURI = sURI;
	    	m_sBody = sBody;
	    	m_iTimeout = iTimeout;
	    	
	    	m_bSuccess = false;
	    }
	    
	    public String GetRespText() {
	    	// Null marks failure, so a successful but empty reply comes back as "" and then fails
	    	// the caller's prefix check with PG_ERR_BadParam.
	    	return m_bSuccess ? m_sRespText : null;
	    }

        @Override
        public void run() {
        	HttpURLConnection urlCnnt = null;
        	BufferedReader br = null;
        	
        	try {
        		// m_sURI already contains the query string; it is appended as is, with no encoding
        		// at this point.
        		URL url = new URL("http://" + m_sHost + "/" + m_sURI);
        		urlCnnt = (HttpURLConnection)url.openConnection();
        		urlCnnt.setConnectTimeout(m_iTimeout);
        		urlCnnt.setReadTimeout(m_iTimeout);
        		urlCnnt.setRequestMethod(m_sMethod);
        		urlCnnt.setUseCaches(false);
        		
        		if (m_sMethod.equals("POST")) {
        			urlCnnt.setDoOutput(true);
        		
        			// Write out body
        			OutputStream outstr = urlCnnt.getOutputStream();
        			// getBytes uses the platform default charset, which is UTF-8 on Android.
        			outstr.write(m_sBody.getBytes());
        		}
        		
        		// HttpURLConnection throws from getInputStream for error statuses (400 and above),
        		// so those end in the catch with m_bSuccess false.
        		br = new BufferedReader(new InputStreamReader(urlCnnt.getInputStream()));
        		
        		StringBuffer sb = new StringBuffer();
        		String strLine;
        		// readLine drops line terminators and the lines are joined with nothing between
        		// them, so a body "a\nb" becomes "ab".
        		while ((strLine = br.readLine()) != null)
        			sb.append(strLine); 
        		// Closed here and again in finally. The second close and disconnect change nothing
        		// on the success path but still clean up when an exception skips this code.
        		br.close();
        		urlCnnt.disconnect();
        		
        		m_sRespText = sb.toString();
        		m_bSuccess = true;
        	} catch(Exception e) {
        		e.printStackTrace();
        		m_bSuccess = false;
        	} finally {
        		try {
        			if (br != null)
        				br.close();
        			if (urlCnnt != null)
        				urlCnnt.disconnect();
        		} catch(Exception e) {
        			e.printStackTrace();
        		}
        	}
        }
	}
	
	public class NotifyThread extends Thread {
        @Override
        public void run() {
        	NotifyThreadProc();
        }
	}
	
	/**
	 * This is a long-poll loop, one GET of pushget per pass. The read timeout of 3600000 ms is one
	 * hour, so a pass can sit blocked that long waiting for a push. After an error it reconnects
	 * immediately with no delay. m_bThreadExit is checked between passes and once each connection
	 * is made, which is why ServerNotifyDisable also disconnects the live connection.
	 */
	private void NotifyThreadProc() {
		BufferedReader br;
		
		while (!m_bThreadExit) {
			br = null;
			try {
				URL url = new URL("http://" + m_sHost + "/pushget");
				m_urlCnntNotify = (HttpURLConnection)url.openConnection();
				m_urlCnntNotify.setConnectTimeout(3000);
				m_urlCnntNotify.setReadTimeout(3600000);
				m_urlCnntNotify.setRequestMethod("GET");
				m_urlCnntNotify.setUseCaches(false);
				// Connects explicitly so that the exit check below happens after the socket
				// exists. A stop requested during connect is then seen before the read starts.
				m_urlCnntNotify.connect();
				// Uses the same lock as ServerNotifyDisable. Either that call's flag is seen here
				// and the loop breaks, or it runs later and disconnects m_urlCnntNotify, so the
				// blocked read below fails and the loop test then ends the thread.
				synchronized (this) {
					if (m_bThreadExit)
						break;
				}
		        
				// Blocks until the server answers the long poll, the read timeout expires, or the
				// connection is disconnected from outside.
				br = new BufferedReader(new InputStreamReader(m_urlCnntNotify.getInputStream()));
				
				StringBuffer sb = new StringBuffer();
				String strLine;
				while ((strLine = br.readLine()) != null)
					sb.append(strLine); 
				br.close();
		        m_urlCnntNotify.disconnect();
		        m_urlCnntNotify = null;
		        
		        // The body is handed to the Handler so the callback runs on the Handler's thread.
		        // m_handlerNotify is non-null here because ServerNotifyDisable clears it only
		        // after joining this thread.
		        Message msg = m_handlerNotify.obtainMessage();
		        msg.obj = sb.toString();
				m_handlerNotify.sendMessage(msg);  
			} catch(Exception e) {
				// Timeouts, refused connections and the disconnect from ServerNotifyDisable all
				// land here. The loop then retries unless the flag is set.
				e.printStackTrace();
			} finally {
				try {
		        	if (br != null)
		        		br.close();
					// Clears the shared reference so that ServerNotifyDisable does not disconnect
					// a connection that is already finished.
					if (m_urlCnntNotify != null) {
						m_urlCnntNotify.disconnect();
						m_urlCnntNotify = null;
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Expects a reply such as commentget:{"comment":"abc"}, which sets sComment to "abc". No
	 * "result" key is read. A missing "comment" key throws JSONException and yields
	 * PG_ERR_BadParam.
	 */
	public int CommentGet(pgHttpApi.ResCommentGet resCommentGet) {
		String strResp = HttpRequest("GET", m_sHost, "commentget", "", m_iTimeout);
		if (strResp == null)
			return PG_ERR_System;
		final String strPrefix = "commentget:";
		int iPos = strResp.indexOf(strPrefix);
		// indexOf gives -1 when the prefix is absent and a positive index when it appears later;
		// both count as a bad reply, since only position 0 is accepted.
		if (iPos != 0)
			return PG_ERR_BadParam;
		strResp = strResp.substring(strPrefix.length());
		try {
			JSONObject jsonResp = new JSONObject(strResp);
			resCommentGet.sComment = jsonResp.getString("comment");
			return PG_ERR_Normal;
		} catch(Exception e) {
			e.printStackTrace();
			return PG_ERR_BadParam;
		}
	}
	
	public int CommentSet(String sComment) {
		// Uri.encode percent-encodes the comment, so spaces, '&' and '=' cannot split the query.
		// The server's result code is returned directly.
		String strURI = "commentset?comment=" + Uri.encode(sComment);
		String strResp = HttpRequest("GET", m_sHost, strURI, "", m_iTimeout);
		if (strResp == null)
			return PG_ERR_System;
		final String strPrefix = "commentset:";
		int iPos = strResp.indexOf(strPrefix);
		if (iPos != 0)
			return PG_ERR_BadParam;
		strResp = strResp.substring(strPrefix.length());
		try {
			JSONObject jsonResp = new JSONObject(strResp);
			return jsonResp.getInt("result");
		} catch(Exception e) {
			e.printStackTrace();
			return PG_ERR_BadParam;
		}
	}
	
	public int ConnectAdd(String sSession, String sPeerID, int iType, boolean bEncrypt, 
			String sListenAddr, String sClientAddr, pgHttpApi.ResConnectAdd resCnntAdd) {
		if (iType >= CONNECT_TYPE_Butt)
			return PG_ERR_BadParam;
		
		String strURI = "cnntadd?session=" + sSession 
				+ "&peerid=" + sPeerID
				+ "&type=" + iType 
				+ "&encrypt=" + (bEncrypt ? 1 : 0)
				+ "&listenaddr=" + sListenAddr 
				+ "&clientaddr=" + sClientAddr;
		String strResp = HttpRequest("GET", m_sHost, strURI, "", m_iTimeout);
		if (strResp == null)
			return PG_ERR_System;
		final String strPrefix = "cnntadd:";
		int iPos = strResp.indexOf(strPrefix);
		if (iPos != 0)
			return PG_ERR_BadParam;
		strResp = strResp.substring(strPrefix.length());
		try {
			JSONObject jsonResp = new JSONObject(strResp);
			int iResult = jsonResp.getInt("result");
			// A nonzero server result is returned before "clientaddr" is read, so resCnntAdd keeps
			// its previous value.
			if (iResult != 0)
				return iResult;
			resCnntAdd.sClientAddr = jsonResp.getString("clientaddr");
			return PG_ERR_Normal;
		} catch(Exception e) {
			e.printStackTrace();
			return PG_ERR_BadParam;
		}
	}
	
	/**
	 * Builds the same query shape as ConnectAdd under cnntdelete and returns the server's result
	 * code unchanged.
	 */
	public int ConnectDelete(String sSession, String sPeerID, int iType, boolean bEncrypt, String sListenAddr, String sClientAddr) {
		if (iType >= CONNECT_TYPE_Butt)
			return PG_ERR_BadParam;
		
		String strURI = "cnntdelete?session=" + sSession 
				+ "&peerid=" + sPeerID
				+ "&type=" + iType 
				+ "&encrypt=" + (bEncrypt ? 1 : 0)
				+ "&listenaddr=" + sListenAddr 
				+ "&clientaddr=" + sClientAddr;
		String strResp = HttpRequest("GET", m_sHost, strURI, "", m_iTimeout);
		if (strResp == null)
			return PG_ERR_System;
		final String strPrefix = "cnntdelete:";
		int iPos = strResp.indexOf(strPrefix);
		if (iPos != 0)
			return PG_ERR_BadParam;
		strResp = strResp.substring(strPrefix.length());
		try {
			JSONObject jsonResp = new JSONObject(strResp);
			return jsonResp.getInt("result");
		} catch(Exception e) {
			e.printStackTrace();
			return PG_ERR_BadParam;
		}
	}
	
	/**
	 * Identifies the local entry by session and client address only. Both are inserted unencoded.
	 */
	public int ConnectLocalDelete(String sSession, String sClientAddr) {
		String strURI = "cnntlcldelete?session=" + sSession
				+ "&clientaddr=" + sClientAddr;
		String strResp = HttpRequest("GET", m_sHost, strURI, "", m_iTimeout);
		if (strResp == null)
			return PG_ERR_System;
		final String strPrefix = "cnntlcldelete:";
		int iPos = strResp.indexOf(strPrefix);
		if (iPos != 0)
			return PG_ERR_BadParam;
		strResp = strResp.substring(strPrefix.length());
		try {
			JSONObject jsonResp = new JSONObject(strResp);
			return jsonResp.getInt("result");
		} catch(Exception e) {
			e.printStackTrace();
			return PG_ERR_BadParam;
		}
	}

	/**
	 * Fields are copied in order. If a later key such as "clientaddr" is missing, the earlier
	 * fields are already overwritten when PG_ERR_BadParam is returned.
	 */
	public int ConnectLocalQuery(String sClientAddr, pgHttpApi.ResConnectLocalQuery resCnntLclQuery) {
		String strURI = "cnntlclquery?clientaddr=" + sClientAddr;
		String strResp = HttpRequest("GET", m_sHost, strURI, "", m_iTimeout);
		if (strResp == null)
			return PG_ERR_System;
		final String strPrefix = "cnntlclquery:";
		int iPos = strResp.indexOf(strPrefix);
		if (iPos != 0)
			return PG_ERR_BadParam;
		strResp = strResp.substring(strPrefix.length());
		try {
			JSONObject jsonResp = new JSONObject(strResp);
			int iResult = jsonResp.getInt("result");
			if (iResult != PG_ERR_Normal)
				return iResult;
			
			resCnntLclQuery.sPeerID = jsonResp.getString("peerid");
			resCnntLclQuery.iType = jsonResp.getInt("type");
			int iEncrypt = jsonResp.getInt("encrypt");
			// The server sends encrypt as an integer, and any nonzero value maps to true.
			resCnntLclQuery.bEncrypt = iEncrypt != 0;
			resCnntLclQuery.sListenAddr = jsonResp.getString("listenaddr");
			resCnntLclQuery.sClientAddr = jsonResp.getString("clientaddr");
		
			return PG_ERR_Normal;
		} catch(Exception e) {
			e.printStackTrace();
			return PG_ERR_BadParam;
		}
	}

	/**
	 * Reads only "clientaddr" on success. The type bound check matches the one in ConnectAdd.
	 */
	public int ConnectQuery(String sPeerID, int iType, String sListenAddr, pgHttpApi.ResConnectQuery resCnntQuery) {
		if (iType >= CONNECT_TYPE_Butt)
			return PG_ERR_BadParam;
		
		String strURI = "cnntquery?peerid=" + sPeerID 
				+ "&type=" + iType 
				+ "&listenaddr=" + sListenAddr;
		String strResp = HttpRequest("GET", m_sHost, strURI, "", m_iTimeout);
		if (strResp == null)
			return PG_ERR_System;
		final String strPrefix = "cnntquery:";
		int iPos = strResp.indexOf(strPrefix);
		if (iPos != 0)
			return PG_ERR_BadParam;
		strResp = strResp.substring(strPrefix.length());
		try {
			JSONObject jsonResp = new JSONObject(strResp);
			int iResult = jsonResp.getInt("result");
			if (iResult != PG_ERR_Normal)
				return iResult;
			
			resCnntQuery.sClientAddr = jsonResp.getString("clientaddr");
		
			return PG_ERR_Normal;
		} catch(Exception e) {
			e.printStackTrace();
			return PG_ERR_BadParam;
		}
	}

	/**
	 * Like CommentGet, there is no result check; the reply must simply carry a "domain" string.
	 */
	public int DomainGet(pgHttpApi.ResDomainGet resDomainGet) {
		String strResp = HttpRequest("GET", m_sHost, "domainget", "", m_iTimeout);
		if (strResp == null)
			return PG_ERR_System;
		final String strPrefix = "domainget:";
		int iPos = strResp.indexOf(strPrefix);
		if (iPos != 0)
			return PG_ERR_BadParam;
		strResp = strResp.substring(strPrefix.length());
		try {
			JSONObject jsonResp = new JSONObject(strResp);
			resDomainGet.sDomain = jsonResp.getString("domain");
			return PG_ERR_Normal;
		} catch(Exception e) {
			e.printStackTrace();
			return PG_ERR_BadParam;
		}
	}
	
	/**
	 * The passcode is percent-encoded, unlike the peer and session values of the connect calls.
	 */
	public int DomainSet(String sPasscode) {
		String strURI = "domainset?passcode=" + Uri.encode(sPasscode);
		String strResp = HttpRequest("GET", m_sHost, strURI, "", m_iTimeout);
		if (strResp == null)
			return PG_ERR_System;
		final String strPrefix = "domainset:";
		int iPos = strResp.indexOf(strPrefix);
		if (iPos != 0)
			return PG_ERR_BadParam;
		strResp = strResp.substring(strPrefix.length());
		try {
			JSONObject jsonResp = new JSONObject(strResp);
			return jsonResp.getInt("result");
		} catch(Exception e) {
			e.printStackTrace();
			return PG_ERR_BadParam;
		}
	}
	
	/**
	 * Same partial-fill behaviour as ConnectLocalQuery: seven fields are read in order, and a
	 * missing key stops the copy midway.
	 */
	public int PeerInfoGet(String sPeerID, pgHttpApi.ResPeerInfoGet resPeerInfoGet) {
		String strURI = "peerinfoget?peerid=" + sPeerID;
		String strResp = HttpRequest("GET", m_sHost, strURI, "", m_iTimeout);
		if (strResp == null)
			return PG_ERR_System;
		final String strPrefix = "peerinfoget:";
		int iPos = strResp.indexOf(strPrefix);
		if (iPos != 0)
			return PG_ERR_BadParam;
		strResp = strResp.substring(strPrefix.length());
		try {
			JSONObject jsonResp = new JSONObject(strResp);
			int iResult = jsonResp.getInt("result");
			if (iResult != PG_ERR_Normal)
				return iResult;
			
			resPeerInfoGet.sPeerID = jsonResp.getString("peerid");
			resPeerInfoGet.iType = jsonResp.getInt("type");
			resPeerInfoGet.sAddrLocal = jsonResp.getString("addrlocal");
			resPeerInfoGet.sAddrRemote = jsonResp.getString("addrremote");
			resPeerInfoGet.sTunnelLocal = jsonResp.getString("tunnellocal");
			resPeerInfoGet.sTunnelRemote = jsonResp.getString("tunnelremote");
			resPeerInfoGet.sPrivRemote = jsonResp.getString("privremote");
		
			return PG_ERR_Normal;
		} catch(Exception e) {
			e.printStackTrace();
			return PG_ERR_BadParam;
		}
	}
	
	/**
	 * The flag is set and the live connection cut under the lock, but the join happens outside it.
	 * The notify thread must take the same lock to reach its exit check, so joining while holding
	 * the lock could stall it. Handler and callback are cleared only after the join, so the loop
	 * never sees them null.
	 */
	public void ServerNotifyDisable() {
		try {
			synchronized (this) {
				m_bThreadExit = true;
				HttpURLConnection urlCnnt = m_urlCnntNotify;
				if (urlCnnt != null) {
					urlCnnt.disconnect();
					m_urlCnntNotify = null;
				}
			}
			if (m_threadNotify != null) {
				m_threadNotify.join();
				m_threadNotify = null;
			}
			m_handlerNotify = null;
			m_notifyCallback = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A Handler built with no Looper argument binds to the calling thread's Looper and throws if
	 * that thread has none, which is caught here and returns false. Callbacks are then delivered
	 * on the calling thread.
	 */
	public boolean ServerNotifyEnable(NotifyCallback callback) {
		try {
			m_notifyCallback = callback;
			m_handlerNotify = new Handler() { 
				public void handleMessage(Message msg) { // handle message 
					String strNotify = msg.obj.toString();
					final String strPrefix = "handleMessage: Notify=" + strNotify;

					// Messages already queued when ServerNotifyDisable runs may still arrive, and
					// this check drops them once the callback has been cleared.
					if (m_notifyCallback == null)
						return;
					
					String strData = msg.obj.toString();
					final String strPrefix2 = "pushget:";
					// A body such as pushget:{"result":0,"data":"x"} leads to OnNotify("x"). A
					// wrong prefix, a nonzero result or bad JSON is dropped without notice.
					int iPos = strData.indexOf(strPrefix2);
					if (iPos != 0)
						return;
					strData = strData.substring(strPrefix2.length());
					try {
						JSONObject jsonResp = new JSONObject(strData);
						int iResult = jsonResp.getInt("result");
						if (iResult != PG_ERR_Normal)
							return;
						
						String sData = jsonResp.getString("data");
						m_notifyCallback.OnNotify(sData);
					} catch(Exception e) {
						e.printStackTrace();
						return;
					}
				} 
			};
	
			// Reset before the thread starts, so a previous ServerNotifyDisable does not make the
			// new loop exit at once.
			m_bThreadExit = false;
			m_threadNotify = new NotifyThread();
			m_threadNotify.start();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
		
	/**
	 * This is the only POST call. sData is sent as the raw body, and the reply's "data" string is
	 * copied to resUserExtend on success.
	 */
	public int ServerRequest(String sData, pgHttpApi.ResServerRequest resUserExtend) {
		String strResp = HttpRequest("POST", m_sHost, "userextend", sData, m_iTimeout);
		if (strResp == null)
			return PG_ERR_System;
		final String strPrefix = "userextend:";
		int iPos = strResp.indexOf(strPrefix);
		if (iPos != 0)
			return PG_ERR_BadParam;
		strResp = strResp.substring(strPrefix.length());
		try {
			JSONObject jsonResp = new JSONObject(strResp);
			int iResult = jsonResp.getInt("result");
			if (iResult != PG_ERR_Normal)
				return iResult;
			
			resUserExtend.sData = jsonResp.getString("data");
		
			return PG_ERR_Normal;
		} catch(Exception e) {
			e.printStackTrace();
			return PG_ERR_BadParam;
		}
	}
	
	/**
	 * An empty string is ignored and keeps the current host, while null throws
	 * NullPointerException at equals. The change applies to the next request and to the next pass
	 * of the notify loop.
	 */
	public void SetHttpHost(String sHost) {
		if (!sHost.equals("")) 
			m_sHost = sHost;
	}

	public int TunnelSet(String sPasscode, String sComment) {
		// Both values are percent-encoded and sent in one query, and the server's result code is
		// returned unchanged.
		String strURI = "tunnelset?passcode=" + Uri.encode(sPasscode) + "&comment=" + Uri.encode(sComment);
		String strResp = HttpRequest("GET", m_sHost, strURI, "", m_iTimeout);
		if (strResp == null)
			return PG_ERR_System;
		final String strPrefix = "tunnelset:";
		int iPos = strResp.indexOf(strPrefix);
		if (iPos != 0)
			return PG_ERR_BadParam;
		strResp = strResp.substring(strPrefix.length());
		try {
			JSONObject jsonResp = new JSONObject(strResp);
			return jsonResp.getInt("result");
		} catch(Exception e) {
			e.printStackTrace();
			return PG_ERR_BadParam;
		}
	}
	
	/**
	 * Like CommentGet and DomainGet, this call has no result check and needs a "version" key.
	 */
	public int VersionGet(pgHttpApi.ResVersionGet resVersionGet) {
		String strResp = HttpRequest("GET", m_sHost, "versionget", "", m_iTimeout);
		if (strResp == null)
			return PG_ERR_System;
		final String strPrefix = "versionget:";
		int iPos = strResp.indexOf(strPrefix);
		if (iPos != 0)
			return PG_ERR_BadParam;
		strResp = strResp.substring(strPrefix.length());
		try {
			JSONObject jsonResp = new JSONObject(strResp);
			resVersionGet.sVersion = jsonResp.getString("version");
			return PG_ERR_Normal;
		} catch(Exception e) {
			e.printStackTrace();
			return PG_ERR_BadParam;
		}
	}

	/**
	 * Zero or negative values leave the current timeout unchanged. The new value applies to
	 * request calls, not to the notify loop, which uses its own fixed timeouts.
	 */
	public void SetTimeout(int iTimeout) {
		if (iTimeout > 0)
			m_iTimeout = iTimeout;
	}
}
