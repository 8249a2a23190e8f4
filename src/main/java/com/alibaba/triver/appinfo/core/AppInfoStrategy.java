/*
 * Load strategies with their string names; getStrategy maps only "syncLoad" to SYNC_LOAD and every
 * other name, null included, to ASYNC_LOAD.
 */
package com.alibaba.triver.appinfo.core;

public enum AppInfoStrategy {
	ASYNC_LOAD("asyncLoad"), SYNC_LOAD("syncLoad"), NONE("localLoad"), ALREADY_ASYNC_LOAD("alreadyAsyncLoad");

	private String name;

	AppInfoStrategy(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static AppInfoStrategy getStrategy(String name) {
		if ("syncLoad".equals(name)) {
			return SYNC_LOAD;
		}
		return ASYNC_LOAD;
	}

}
