/*
 * Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), which no package
 * registry serves. The app's only use of it is code that never runs, so it locates nothing.
 */
package com.baidu.location;

public class LocationClient {

	public void setLocOption(LocationClientOption option) {
	}
}
