/*
 * Connects a native call and messaging engine to app-level callbacks. Call-control methods such as
 * call_, closeCall_, the hangup variants, declineCall_ and failCall first lock or reopen file
 * transfers. They then queue the native call on the single InviteHandlerThread and usually emit an
 * RtmpEvent at once, so listeners see the new state before the native call has run. The handler
 * methods pass data they receive to the request, messaging or RTMP callback, or to the statistic
 * listeners. The static callbacks must be set through their setters first, because only the
 * messaging callback is checked for null.
 */
package com.zalrebex.project.core.wrapper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zalrebex.project.core.MessageEvent;
import com.zalrebex.project.core.RtmpEvent;
import com.zalrebex.project.core.SignalingEventType;
import com.zalrebex.project.core.fileWorker.FileTransferManager;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiNetworkService;
import com.zalrebex.project.core.signal.ZangiInviteSession;
import com.zalrebex.project.core.utils.Json;
import com.zalrebex.project.core.utils.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectWrapper {	


	/**
	 * A lazily created, process-wide HandlerThread. Each *Handler method posts a Runnable to its
	 * looper, so the native calls run off the caller's thread, one at a time, in the order they
	 * were posted. stopHandler quits the looper and clears instance, and the next getHandler call
	 * builds a new thread.
	 */
	public static class InviteHandlerThread extends HandlerThread {
		Handler mHandler = null;
		static InviteHandlerThread instance;
		private static final String TAG = "InviteHandlerThread";

		public static InviteHandlerThread getHandler() {
			if (instance == null )
				instance = new InviteHandlerThread();
			return instance;		}
		
		public static void stopHandler() {

			if (instance!=null) {
				synchronized(instance) {
					instance.quit();
				}
				// Looper.quit discards messages that have not yet run. Clearing the reference
				// makes the next getHandler start a fresh thread instead of posting to a dead
				// looper.
				instance = null;				
			}
		}


		InviteHandlerThread() {
			super( "InviteHandlerThread");
			// start must run before getLooper, which blocks until the new thread's looper exists,
			// so mHandler is usable as soon as the constructor returns.
			start();
			mHandler = new Handler(getLooper());

		}

		synchronized void InviteNotify() {
			notify();
		}

		synchronized void hangupCallHandler(final String callID) {
			mHandler.post(new Runnable() {

				public void run() {
					StringBuilder str = new StringBuilder();
					// The shared ProjectWrapper lock serializes hangupCall with stopVideo, which
					// takes the same monitor.
					synchronized (getLock()) {
						str.append("hangupCall res = ").append(ProjectWrapperHolder.INSTANCE.hangupCall(callID));
						Log.i(TAG, str.toString());
					}
					// The closed event is sent only after the native hangup has returned, and it
					// is sent from this worker thread. For example, hangupAnsweringCall with state
					// INCOMING emits status_close_answering right away, and call_event_type_closed
					// follows later from here.
					RtmpEvent evt =  new RtmpEvent(null,null,callID,null,null,SignalingEventType.call_event_type_closed);
					getRtmpCallBack().OnRtmpEvent(evt);
				}

			});
			
		}

		synchronized void stopVideoHandler() {
			mHandler.post(new Runnable() {

				public void run() {
					StringBuilder str = new StringBuilder();
					synchronized (getLock()) {
						str.append("stopVideo res = ").append(ProjectWrapperHolder.INSTANCE.stopVideo());
						Log.i(TAG, str.toString());
					}
				}
			});

		}

		synchronized void callHandler(final String dialNum, final String callType, final String codecs, final String videoCodecs, final int frameCount, final String callId, final String ipAddress, final int port, final String buddyTitle, final String buddyName, final String buddyAvatar, final String currentData) {

			mHandler.post(new Runnable() {

				public void run() {
					StringBuilder str = new StringBuilder();
					// The error code is only logged; nothing reports it back to the caller of
					// call_.
					final int errorCode  = ProjectWrapperHolder.INSTANCE.call(dialNum, callType, codecs, videoCodecs, frameCount, callId, ipAddress, port, buddyTitle, buddyName, buddyAvatar, currentData);
					str.append("call_ res = ").append(errorCode);
					Log.i(TAG, str.toString());
				}
			});

		}

		synchronized void callVoipHandler(final String dialNum, final String callType, final String codecs, final int frameCount, final String callId, final String ipAddress,
				final int port) {

			mHandler.post(new Runnable() {

				public void run() {
					StringBuilder str = new StringBuilder();
					str.append("call_ res = ").append(ProjectWrapperHolder.INSTANCE.callVoip(dialNum, callType, codecs, frameCount, callId, ipAddress, port));
					Log.i(TAG, str.toString());
				}


			});	

		}

		synchronized void acceptCallHandler(final String codecs, final String videoCodecs, final String callId,
				final String ipAddress, final boolean fromPush) {

			mHandler.post(new Runnable() {

				public void run() {
					StringBuilder str = new StringBuilder();
					// This calls acceptCall_, which emits its accepted event on this worker
					// thread. When fromPush is true the native accept is skipped and the log shows
					// 0.
					str.append("acceptCall_ res = ").append(ProjectWrapper.acceptCall_(codecs,videoCodecs,callId,ipAddress,fromPush));
					Log.i(TAG, str.toString());
				}


			});	

		}

		synchronized void closeCallHandler(final String callID) {

			mHandler.post(new Runnable() {

				public void run() {
					StringBuilder buffer = new StringBuilder();
					buffer.append("closeCall res = ").append(ProjectWrapperHolder.INSTANCE.closeCall(callID));
					Log.i(TAG, buffer.toString());
				}
			});	

		}

		synchronized void declineCallHandler(final String callID) {
			mHandler.post(new Runnable() {

				public void run() {
					StringBuilder str = new StringBuilder();
					str.append("declineCall res = ").append(ProjectWrapperHolder.INSTANCE.declineCall(callID));
					Log.i(TAG, str.toString());
				}

			});	

		}
		
	}

	/**
	 * Monitor returned by getLock(); the worker holds it around the native hangupCall and
	 * stopVideo calls.
	 */
	private static Object lock = new Object();
	private static RequestCallBack requestCallBack;
	private static RtmpCallback rtmpCallBack;
	private static MessagingCallback msgCallBack;
	private static List<UpdateStatisticListener> statisticListener = new CopyOnWriteArrayList<UpdateStatisticListener>();

	
	static Object getLock() {
		return lock;
	}

	/**
	 * requestCallBack is used without a null check, so it must be registered before any request
	 * event arrives.
	 */
	public static void serviceHandler(String name, String data) throws IOException {
		requestCallBack.OnRequestEvent(name, data);
		Log.d("serviceHandler", name + data);
	}

	public static void serviceHandler(byte[] name, byte[] data) throws IOException {
		if (name == null || data == null) {
			Log.e("ProjectWrapper", "Got null in serviceHandler(byte[], byte[])");
		} else {
			// The name is decoded with the platform default charset, while the data is decoded
			// explicitly as UTF-8.
			serviceHandler(new String(name), new String(data, Charset.forName("UTF-8")));	
		}
	}

	public static void chatHandler(MessageEvent msgEvent) {
		// Chat messages are silently dropped while no messaging callback is registered.
		if (msgCallBack != null)
			msgCallBack.handleMessage(msgEvent);
	}

	public static void eventHandler(RtmpEvent evt) {
		rtmpCallBack.OnRtmpEvent(evt);
	}
	
	/**
	 * The close is queued and the closed event is emitted synchronously, before the native close
	 * runs. The method returns 0 whatever the native result is.
	 */
	public static int closeCall_(String callID) {

		FileTransferManager.INSTANCE.openAllTransfers();
		InviteHandlerThread.getHandler().closeCallHandler(callID);		
		RtmpEvent evt =  new RtmpEvent(null,null,callID,null,null,SignalingEventType.call_event_type_closed);
		rtmpCallBack.OnRtmpEvent(evt);
		return 0;
	}
	
	/**
	 * Does the same as closeCall_ but emits no RtmpEvent, so listeners are not told about the
	 * close.
	 */
	public static int closeCallWoUi(String callID) {

		FileTransferManager.INSTANCE.openAllTransfers();
		InviteHandlerThread.getHandler().closeCallHandler(callID);		
		return 0;
	}


	public static int callVoip_(final String dialNum, final String callType, final String codecs, final int frameCount, final String callId, final String ipAddress,
			final int port) {
		// The call is only queued here, and the outgoing-call event plus the return value of 1 do
		// not depend on the native result.
		InviteHandlerThread.getHandler().callVoipHandler(dialNum, callType, codecs, frameCount, callId, ipAddress, port);		
		RtmpEvent evt =  new RtmpEvent(null,null,callId,null,null,SignalingEventType.call_event_type_outgoing_call);
		rtmpCallBack.OnRtmpEvent(evt);
		return 1;
	}

	public static int holdCall_(final String callId, boolean hold) {
		return ProjectWrapperHolder.INSTANCE.holdCall(callId, hold);
	}

	public static int prepareCall_(final String dialNum, final String callType) {
		return ProjectWrapperHolder.INSTANCE.prepareCall(dialNum, callType);
	}

	/**
	 * A NONE state means there is no native session, so only the UI event is sent. Any other state
	 * also queues a hangup, which later emits call_event_type_closed.
	 */
	public static int hangupAnsweringCall(final String callId, ZangiInviteSession.InviteState state) {
		FileTransferManager.INSTANCE.openAllTransfers();
		if (!ZangiInviteSession.InviteState.NONE.equals(state)) {
			InviteHandlerThread.getHandler().hangupCallHandler(callId);
		}
		RtmpEvent evt = new RtmpEvent(null, null, callId, null, null, SignalingEventType.status_close_answering);
		rtmpCallBack.OnRtmpEvent(evt);
		return 1;
	}

	public static int hangupCallResult(final String callId, ZangiInviteSession.InviteState state) {
		FileTransferManager.INSTANCE.openAllTransfers();
		if (!ZangiInviteSession.InviteState.NONE.equals(state)) {
			InviteHandlerThread.getHandler().hangupCallHandler(callId);
		}
		RtmpEvent evt = new RtmpEvent(null, null, callId, null, null, SignalingEventType.status_close_call_result);
		rtmpCallBack.OnRtmpEvent(evt);
		return 1;
	}

	/**
	 * Touches no native session; it reopens transfers and reports the call as closed.
	 */
	public static int hangupFakeCall(final String callId, ZangiInviteSession.InviteState state) {
		FileTransferManager.INSTANCE.openAllTransfers();
		RtmpEvent evt = new RtmpEvent(null, null, callId, null, null, SignalingEventType.call_event_type_closed);
		rtmpCallBack.OnRtmpEvent(evt);
		return 1;
	}

	public static int declineCall_(final String callID, boolean fromPush) {
		FileTransferManager.INSTANCE.openAllTransfers();
		// A call known only from a push has no native session to decline, so only the canceled
		// event is sent.
		if (!fromPush) InviteHandlerThread.getHandler().declineCallHandler(callID);
		RtmpEvent evt =  new RtmpEvent(null,null,callID,null,null,SignalingEventType.call_event_type_canceled);
		rtmpCallBack.OnRtmpEvent(evt);
		return 1;
	}

	public static int failCall(ZangiInviteSession.InviteState state, boolean fromPush, String callId) {
		FileTransferManager.INSTANCE.openAllTransfers();
		// INCOMING and not from push leads to a native decline. INCOMING from push, or any other
		// state except NONE, leads to a hangup. NONE leads to neither. The failed event is emitted
		// in every case.
		if (ZangiInviteSession.InviteState.INCOMING.equals(state) && !fromPush) {
			InviteHandlerThread.getHandler().declineCallHandler(callId);
		} else if (!ZangiInviteSession.InviteState.NONE.equals(state)) {
			InviteHandlerThread.getHandler().hangupCallHandler(callId);
		}
		RtmpEvent evt =  new RtmpEvent(null,null,callId,null,null,SignalingEventType.call_event_type_faild);
		rtmpCallBack.OnRtmpEvent(evt);
		return 1;
	}

	public static int acceptCall_(final String codecs, final String videoCodecs, final String callID, final String ipAddress, boolean fromPush) {
		int res = 0;
		if (!fromPush) {			
			// The native accept always receives 2 as its port argument, and res stays 0 when
			// fromPush is true.
			res = ProjectWrapperHolder.INSTANCE.acceptCall(codecs, videoCodecs, callID, ipAddress, 2);
		}
		RtmpEvent evt =  new RtmpEvent(null,null,callID,null,null,SignalingEventType.call_event_type_accepted);
		rtmpCallBack.OnRtmpEvent(evt);
		return res;
	}

	public static boolean isPingSent() { 
		// Any positive return from the native ping counts as sent; zero or a negative value gives
		// false.
		return ((ProjectWrapper.sendPing() > 0) ? true : false); 
	}


	public static int trying_(final String dialNum, final String callType, final String codecs, final String callID) {
		return ProjectWrapperHolder.INSTANCE.trying(dialNum, callType, codecs, callID, 2);
	}

	public static int call_(final String dialNum, final String callType, final String codecs, final String videoCodecs, final int frameCount,   final String callId,
			final String ipAddress, final int port, final String buddyTitle, final String buddyName, final String buddyAvatar, final String currentData) {
		// An outgoing call locks all transfers, while the close, hangup, decline and fail paths
		// reopen them.
		FileTransferManager.INSTANCE.lockAllTransfers();
		InviteHandlerThread.getHandler().callHandler(dialNum, callType, codecs, videoCodecs, frameCount, callId, ipAddress, port, buddyTitle, buddyName, buddyAvatar, currentData);

		String localNumber = null;
		// The event carries dialNum only when at least one buddy field or currentData is non-null.
		// With all three null, localNumber stays null.
		if (buddyName != null || buddyAvatar != null || currentData != null) {
			localNumber = dialNum;
		}
		RtmpEvent evt = new RtmpEvent(null, null, callId, null, null, SignalingEventType.call_event_type_outgoing_call, localNumber);
		rtmpCallBack.OnRtmpEvent(evt);
		return 1;
	}

	public static int callFake(String dialNum, final String callType, final String codecs, int frameCount, final String callId, final int port, int flags) {
		RtmpEvent evt =  new RtmpEvent(null,null,callId,null,null,SignalingEventType.call_event_type_outgoing_call);
		rtmpCallBack.OnRtmpEvent(evt);

		return 1;
	}

	/**
	 * Emits no event itself; the closed event comes from the worker after the native hangup. It
	 * always returns 0.
	 */
	public static int hangupCall_(final String callId, ZangiInviteSession.InviteState state) {
		FileTransferManager.INSTANCE.openAllTransfers();
		int rcode = 0;
		StringBuilder buffer;
		buffer = new StringBuilder();
		buffer.append("ProjectWrapper hangupCall_");
		Log.i("ProjectWrapper", buffer.toString());
		InviteHandlerThread.getHandler().hangupCallHandler(callId);		
		return rcode;
	}
	
	public static int stopVideo_() {
		StringBuilder buffer;
		buffer = new StringBuilder();
		buffer.append("ProjectWrapper stopVideo_");
		Log.i("ProjectWrapper", buffer.toString());
		InviteHandlerThread.getHandler().stopVideoHandler();
		return 0;
	}

	
	/**
	 * Native entry points implemented in the loaded native library; the Java side only declares
	 * their signatures.
	 */
	public static native boolean isTestingMode();

	public static native boolean isWriteLogToFile();

	public static native void init(String storagePath, String packageName);

	public static native int start(String server, int port, String displayName, String login, String password, String francno, String domain, String protocol,
			String xmlrpcUrl, String TN_URL, String temporaryTN_URL, String storagePath, int transport, int regTimeout, int keepAlive, int options, int flags);
	public static native int reconnect(int times);

	
	public static native long getLastPacketTime();

	public static native String getLastEncryptionLog();

	public static native long getEncriptionKey(boolean b);

	
	public static native void initVideoSession(int height, int width);

	public static native int closeCall(String callID);

	public static native Object blurBitmap(Object bmp, int radius, int width,
			int height, int argentinaBlurType, int flags);

	
	public static native int onVideoPause(boolean isPaused);
	public static native int canChangeResolution();
	public static native int messageSeenAck(String messageID);
	public static native int messageProcessEnd(String messageID);
	public static native int checkMessageStatus(String messageID);		
	public static native int sendJoinGroup(String group) ;	
	public static native int sendLeaveFromGroup(String group) ;
	public static native int sendCreateGroup(String info) ;
	public static native int sendChatGroupINFO(String groupID) ;
	public static native int sendKickMemberFromGroup(String info) ;
	public static native int sendInviteMembersToJoinGroup(String info) ;
	public static native int sendChangeGroupName(String info) ;
	public static native int sendChangeGroupAvatar(String groupId) ;
	public static native int sendCancelMember(String info);
	public static native int sendAddConfMember(String info);
	public static native int sendCreateConference(String roomName, boolean isVideo);
	public static native void sendChangeRoleAndLeave(String roomName);
	public static native int sendChangeInitiatorConference(String info);	
	public static native int sendConfCallExistenceInGroup(String info) ;	
	public static native void sendRequest(String requestId, String url, String body, int requestTypePost);
	public static native void sendServiceCall(String requestId, String body, int requestTypePost);
	public static native void sendMuteAllConference(String roomName);
	public static native void sendMuteConference(String roomName);
	
	public static void setMsgCallBack(MessagingCallback msgCallBack) {
		ProjectWrapper.msgCallBack = msgCallBack;
	}

	public static void setRequestCallBack(RequestCallBack requestCallback) {
		ProjectWrapper.requestCallBack = requestCallback;
	}

	public static void setRtmpCallBack(RtmpCallback eventCallback) {
		ProjectWrapper.rtmpCallBack = eventCallback;
	}
	
	/*sms*/
	public static native int sendOutSms(byte[] smsData);
	public static native void sendDeleteSupperGroup(String roomName);

	
	public static native int getAudioRate();
	public static native int setSpeakerphoneOn(boolean value);
	public static native void setAudioBlockCountry(int iso);
	public static native int reTrying();
	public static native int unRegister(boolean stopRtmpClient);
	public static native int isConnected();
	public static native int sendDtmf(String sessionId, String value);	
	public static native int destroyAudioProcess();

	static native int call(String dialNum, String callType, String codecs, String videoCodecs, int frameCount, String callId, String ipAddress, int port, String buddyTitle, String buddyName, String buddyAvatar, String currentData);
	static native int callVoip(final String dialNum, final String callType, final String codecs, final int frameCount, final String callId, final String ipAddress, final int port);
	public static native int acceptCall(final String codecs, final String videoCodecs, final String id, final String ipAddress, int port);
	public static native int prepareCall(final String dialNum, final String callType);
	public static native int trying(String dialNum, String callType, String codecs, String callID, int port);
	public static native int holdCall(String callId, boolean hold);
	public static native int declineCall(String callID);
	public static native int hangupCall(String callID);	
	public static native int sendTyping(String buddyId, int typing);
	public static native int sendDeliveryMessage(String ackId);	
	public static native void changeRoles(String roomName);
	public static native int sendVideo(byte[] videoData, int width, int height, int rotate, int videoOrientation);
	public static native int sendVideoBuf(int width, int height, ByteBuffer ydata, int stride1, ByteBuffer udata, int stride2, ByteBuffer vdata, int stride3, int videoOrientation);
	public static native int getVideoResoultion();
	public static native int initAudioProcess(int recording_rate, int delay);
	public static native String getUrlByType(int type);
	public static native int stop();
	public static native int sendPartMessage(String msgId);
	public static native int sendDeliveryForMyMessageFromOtherDevice(String msgId);
	public static native int getVideoBitrate();
	public static native int httpRequest(String url, String method, String data);
	public static native int sendUserStatus(String status);
	public static native int changeVideoResolution(int width, int height);
	public static native int videoOn(boolean isVideoOn);
	public static native int startVideo();
	public static native int stopVideo();
	public static native int setAppState(boolean state);
	public static native int sendMessageBatch(HashMap<String,String> mes);
	public static native int setVideoHandler(ProxyVideoConsumerCallback callback);
	public static native int requestUsersStatus(String jsonObject);
	public static native void sendActivityNumberList(String jsonObject, long interval);
	public static native void onNetChange(int netState);
	public static native int convertForMediaConverter(ByteBuffer buf1, ByteBuffer buf2, int size, int h, int stride, int mode, int type);
	public static native int fileTransferAccept(String userId, String callID, String transferID);
	public static native int fileTransferCancel(String userId, String transferID);
	public static native int fileTransferReject(String callID, String transferID);
	public static native int sendPing();
	public static native int sendStatusNumberList(String list);
	public static native int getTransferFilePaths(TransferFilePathsInfo info);
	public static native int getAudioBlockCountry();
	public static native int sendMessageJoinSecret(String secretId);
	public static native int sendMessageLeaveSecret(String secretId);
	public static native long getLastCallTrafficBytes();
	public static native int sendMessageSeen(String messageID);
	public static native int sendMessage(byte[] data, byte[] userProperty);
	public static native void sendAudio(byte[] audioData, int length);
	public static native int getAudio(byte[] audioData, int length);
	public static native void holdUnholdConferenceCall(String msgId, String roomName, String jid, Boolean hold);

	/**
	 * Expects a JSON object with the keys msgId, roomName, callId and hold. callId is passed as
	 * the jid argument. A missing hold reaches the native call as a null Boolean.
	 */
	public static void sendHoldUnholdConference(String json) {
		HashMap<String, Object> map = Json.Companion.jsonObjectFromString(json);
		String msgId = (String)map.get("msgId");
		String roomName = (String)map.get("roomName");
		String callId = (String)map.get("callId");
		Boolean hold = (Boolean)map.get("hold");
		ProjectWrapper.holdUnholdConferenceCall(msgId, roomName, callId, hold);
	}		

	public static void getTransferFilePaths(HashMap<String, Object> value) {

		int urlCount = 0;
		Object urls = value.get("urls");
		TransferFilePathsInfo info = new TransferFilePathsInfo();
		// When urls is not a List, urlCount stays 0 and no array is set. Entries that are not
		// strings stay null at their index: for example, ["a", 5] gives ["a", null] with a count
		// of 2.
		if (urls instanceof List) {
			List urlList = (List)urls;
			urlCount = urlList.size();
			info.setUrls(new String[urlCount]);
			for(int i = 0; i< urlCount; i++) {
				Object url = urlList.get(i);
				if (url instanceof String) {
					info.getUrls()[i] = ((String)url);				
				}				
			}
		}
		String id = (String)value.get("id");
		String bucket = (String)value.get("bucket");
		// The cast and unboxing need "method" to be present as an Integer; an absent key throws
		// NullPointerException.
		int method = (Integer)value.get("method");
		info.setId(id);
		info.setBucket(bucket);
		info.setMethod(method);
		info.setUrlCount(urlCount);
		// Overload resolution picks the native getTransferFilePaths(TransferFilePathsInfo), not
		// this HashMap version.
		getTransferFilePaths(info);
	}	

	public static String getIpAddress() {
		String ip = ZangiNetworkService.INSTANCE.getLastIpAddress();
		Log.i("ProjectWrapper", "getIpAddress = " + ip);
		// A missing address is turned into an empty string, so callers never receive null.
		if (ip == null) {
			ip="";
		}
		return ip;
	}

	/**
	 * Returns before logging when no listener is registered. The log labels eventType as rx, size
	 * as tx and energy as av.
	 */
	public static void statisticsHandler(int eventType, int size, double energy, double jitter,double  medMax,int medMin,int call_id){
		if(statisticListener == null){
			return;
		}
		if(statisticListener.size() == 0){
			return;
		}
		for (UpdateStatisticListener call : statisticListener) {
			call.updateStatistic(eventType, size, energy, jitter, medMax, medMin, call_id);
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append("statisticsHandler rx=").append(eventType).append(", tx=").append(size).append(", av=").append(String.format("%f", energy));
		Log.d("statisticsHandler", buffer.toString());
	}
	
	/**
	 * Unlike statisticsHandler, this logs even when there are no listeners.
	 */
	public static void statisticsBCHandler(int bc, int image_size, int bc_duration) {
		if (statisticListener != null) {
			if(statisticListener.size() != 0){
				for (UpdateStatisticListener call : statisticListener) {
					call.updateBCStatistic(bc, image_size, bc_duration);
				}
			}
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append("statisticsBCHandler boundleCount=").append(bc);
		Log.d("statisticsBCHandler", buffer.toString());
	}
	
	public static void statisticsAcceptTimeHandler(final int acceptTime){
		StringBuilder buffer = new StringBuilder();
		buffer.append("statisticsAcceptTimeHandler acceptTime=").append(acceptTime);
		Log.d("statisticsAcceptTimeHandler", buffer.toString());
	}
	
	public static void statisticsVideoP2PHandler(final int p2p){
		// Notify listeners after a 2 second delay
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				// Listeners are checked when the delayed task runs, not when it was posted, so one
				// removed within the 2 seconds is not notified.
				if (getStatisticListener() == null || getStatisticListener().size() == 0) {
					return;
				}
				String p2pString = "v_P2P";

				// Maps the code to a label: 0 gives v_P2P, 1 gives Net->v_Proxy, and any other
				// value gives v_Proxy.
				if (0 == p2p) {
					p2pString = "v_P2P";
				} else {
					p2pString = "v_Proxy";
				}
				// This check overrides the else branch for 1, which would otherwise have set
				// v_Proxy.
				if (1 == p2p) {
					p2pString = "Net->v_Proxy";
				}

				// The label is stored so it survives the listeners; removeStatisticListener clears
				// it when the last listener goes.
				ZangiConfigurationService.INSTANCE.putString("updateP2PStatistic_video", p2pString);

				for (UpdateStatisticListener call : (List<UpdateStatisticListener>) getStatisticListener()) {
					call.updateP2PStatistic(p2pString, true);
				}

			}
		}, 2 * 1000);
	}
	
	public static void statisticsAudioP2PHandler(final int p2p){
		// Notify listeners after a 2 second delay
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (getStatisticListener() == null || getStatisticListener().size() == 0) {
					return;
				}
				String p2pString = "a_P2P";

				// Maps the code to a label: 0 gives a_P2P, 1 gives Net->a_Proxy, 2 gives a_TCP,
				// and any other value, such as 3, gives a_Proxy.
				if (0 == p2p) {
					p2pString = "a_P2P";
				} else {
					p2pString = "a_Proxy";
				}
				if (1 == p2p) {
					p2pString = "Net->a_Proxy";
				}
				if (2 == p2p) {
					p2pString = "a_TCP";
				}

				ZangiConfigurationService.INSTANCE.putString("updateP2PStatistic", p2pString);

				for (UpdateStatisticListener call : (List<UpdateStatisticListener>) getStatisticListener()) {
					// The false flag marks this as audio; the video handler passes true.
					call.updateP2PStatistic(p2pString, false);
				}
			}
		}, 2 * 1000);
		
	}

	/**
	 * The listener list is copy-on-write, so add and remove are safe while a statistics callback
	 * iterates.
	 */
	public static void addStatisticListener(UpdateStatisticListener callInst) {
		statisticListener.add(callInst);		
	}


	public static void removeStatisticListener(UpdateStatisticListener callInst) {
		statisticListener.remove(callInst);
		// When the last listener is removed, both stored P2P labels are reset to empty strings.
		if(statisticListener.size() == 0) {
			ZangiConfigurationService.INSTANCE.putString("updateP2PStatistic_video", "");
			ZangiConfigurationService.INSTANCE.putString("updateP2PStatistic", "");
		}
		
	}
	/**
	 * Returns the raw live list, so callers cast it to List<UpdateStatisticListener> before
	 * iterating.
	 */
	static List getStatisticListener() {
		return statisticListener;
	}

	static RtmpCallback getRtmpCallBack() {
		return rtmpCallBack;
	}
}
