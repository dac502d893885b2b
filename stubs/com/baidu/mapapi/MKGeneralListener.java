/* Stand-in for the Baidu map SDK (a renderer, a device and a search server that no registry serves): only the members that the app calls. */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
