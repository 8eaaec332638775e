/*
 * Holds one channel's identity and display data. uuid, deviceCode, deviceModel, name, state and
 * encryptMode are fixed at construction, while deviceName and encryptKey can be changed later.
 */
package com.lorreno.demo.business.entity;

/**
 * One channel of a camera as the camera cloud lists it. The uuid names the channel across the
 * screens ("UUID" extra); deviceCode is the camera's serial number.
 */
public class ChannelInfo {

	public enum ChannelState {
		Online, Offline, Upgrade
	}

	private String uuid;
	private String deviceCode;
	private String deviceModel;
	/**
	 * The channel's own name on the camera cloud.
	 */
	private String name;
	/**
	 * The name the app shows, "<room>的<device name>" once matched with the app's device list.
	 */
	private String deviceName;
	/**
	 * The only constructor always overwrites this Offline default.
	 */
	private ChannelState state = ChannelState.Offline;
	/**
	 * 1 when the stream is encrypted with a key the user has to give.
	 */
	private int encryptMode;
	/**
	 * Stays null until setEncryptKey; the constructor does not set it.
	 */
	private String encryptKey;

	public ChannelInfo(String uuid, String deviceCode, String deviceModel, String name, ChannelState state, int encryptMode) {
		this.uuid = uuid;
		this.deviceCode = deviceCode;
		this.deviceModel = deviceModel;
		this.name = name;
		// deviceName starts equal to name until setDeviceName replaces it.
		this.deviceName = name;
		this.state = state;
		this.encryptMode = encryptMode;
	}

	public String getUuid() {
		return uuid;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getName() {
		return name;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public ChannelState getState() {
		return state;
	}

	public int getEncryptMode() {
		return encryptMode;
	}

	public String getEncryptKey() {
		return encryptKey;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}
}
