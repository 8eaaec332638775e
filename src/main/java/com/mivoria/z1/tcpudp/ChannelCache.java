/*
 * Keeps a per-client record, keyed by client id, in one static ConcurrentHashMap. Each record
 * holds the client's SocketChannel and, later, its session id, login id and the time the session
 * info was last set. add creates a record only if none exists, and setSessionInfo fills it in but
 * must come after add. The getters read single fields back or return null, and remove drops the
 * whole record. All state is static, so every caller shares one cache whether or not it goes
 * through getInstance.
 */
package com.mivoria.z1.tcpudp;

import io.netty.channel.Channel;
import io.netty.channel.socket.SocketChannel;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通道缓存
 *
 */
public class ChannelCache {
	private static volatile ChannelCache mapCache;
	/**
	 * Each inner map is keyed by the KEY_ constants below and holds mixed value types, which is
	 * why every getter casts.
	 */
	private static Map<String, Map<String, Object>> map = new ConcurrentHashMap<>();
	private static final String KEY_CHANNEL = "ChannelCache";
	private static final String KEY_SESSION = "sessionId";
	private static final String KEY_LOGINID = "loginId";
	private static final String KEY_CREATEDATE = "createDate";

	/**
	 * 连接数数量
	 * @return
     */
	public static int getCount() {
		// Counts client records, not open channels.
		if (map != null)
			return map.size();
		else {
			return 0;
		}
	}

	/**
	 * 获取
	 */
	public static ChannelCache getInstance() {
		if (mapCache == null) {
			synchronized (ChannelCache.class) {
				if (mapCache == null) {
					mapCache = new ChannelCache();
				}
			}
		}
		return mapCache;
	}


	/**
	 * 儲存.
	 */

	public static void add(String clientId, SocketChannel channel) {
		// A second add for the same id keeps the first channel; remove must run before a new
		// channel can be stored under that id.
		if (map.get(clientId) == null) {
			Map<String, Object> item = new ConcurrentHashMap<>();
			item.put(KEY_CHANNEL, channel);
			map.put(clientId, item);
		}
	}


	/**
	 * 设置clientID对应的session值
	 * @param clientId
	 * @param sessionId
	 * @param loginId
	 * @return
	 */
	public static boolean setSessionInfo(String clientId, String sessionId,String loginId) {
		Map<String, Object> item = map.get(clientId);
		if (item != null) {
			// Null arguments leave the earlier values in place, but the date is refreshed on every
			// call that finds the client.
			if (sessionId != null) {
				item.put(KEY_SESSION, sessionId);
			}
			if (loginId != null) {
				item.put(KEY_LOGINID, loginId);
			}

			item.put(KEY_CREATEDATE, new Date());
			map.put(clientId, item);
			return true;
		}else{
			// Returns false when add has not stored the client yet; no record is created here.
			return false;
		}
	}

	/**
	 * clientID获取登录ID
	 * @param clientId
	 * @return
	 */
	public static String getLoginId(String clientId) {
		Map<String, Object> item = map.get(clientId);
		if (item != null && item.get(KEY_LOGINID) != null) {
			return (String) item.get(KEY_LOGINID);
		}
		return null;
	}

	/**
	 * clientID获取创建时间
	 * @param clientId
	 * @return
	 */
	public static Date getCreateDate(String clientId) {
		Map<String, Object> item = map.get(clientId);
		if (item != null && item.get(KEY_CREATEDATE) != null) {
			return (Date) item.get(KEY_CREATEDATE);
		}
		return null;
	}

	/**
	 * clientID获取session
	 * @param clientId
	 * @return
	 */
	public static String getSessionId(String clientId) {
		Map<String, Object> item = map.get(clientId);
		if (item != null && item.get(KEY_SESSION) != null) {
			return (String) item.get(KEY_SESSION);
		}
		return null;
	}
	/**
	 *
	 * 获取.
	 * 
	 * @return the channel of the clientId
	 */
	public static Channel get(String clientId) {
		Map<String, Object> item = map.get(clientId);
		if (item != null && item.get(KEY_CHANNEL) != null) {
			// The stored value is cast to SocketChannel, the type add accepts.
			return (SocketChannel) item.get(KEY_CHANNEL);
		}
		return null;
	}

	/**
	 *
	 * 获取客户端ID.
	 * 
	 * @return all clientIds
	 */
	public static Set<String> getClientIds() {
		// Returns the live key view of the ConcurrentHashMap, so it reflects later adds and
		// removes, and removing a key from the set removes that record.
		return map.keySet();
	}

	/**
	 *
	 * 刪除
	 * 
	 * @param clientId
	 *            the clientId
	 * @return true if remove success.
	 */
	public boolean remove(String clientId) {
		if (map.containsKey(clientId)) {
			map.remove(clientId);
			return true;
		}
		return false;
	}

}
