/*
 * Device description holding model, OS version and device id as raw Objects, so the setters accept
 * any type; each getter turns its field into a String through SignUtil.asString when it is read.
 */
package app.model;

import util.SignUtil;

public class DeviceInfo {

	private Object model; // 型号
	private Object osVersion; // 操作系统版本
	private Object deviceId; // 设备标识

	public DeviceInfo() {

	}

	public String getModel() {
		return SignUtil.asString(model);
	}

	public void setModel(Object model) {
		this.model = model;
	}

	public String getOsVersion() {
		return SignUtil.asString(osVersion);
	}

	public void setOsVersion(Object osVersion) {
		this.osVersion = osVersion;
	}

	public String getDeviceId() {
		return SignUtil.asString(deviceId);
	}

	public void setDeviceId(Object deviceId) {
		this.deviceId = deviceId;
	}

}
