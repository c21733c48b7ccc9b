// Stand-in for the Baidu location SDK: how the client locates. Only the interval between fixes matters here; the places file's position is already in bd09ll and has no GPS to open.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
