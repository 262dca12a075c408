package com.ibm.connections.directory.services.config;

/**
 * Each constant carries a display name returned by getEnvName.
 */
public enum WaltzConfigEnv {

	/**
	 * SmartCloud Env
	 */
	SMART_CLOUD_ENV("SmartCloud"),
	/**
	 * On-Premises Env.
	 */
	ON_PREMISES_ENV("On-Premises"),
	
	/**
	 * Custom Env
	 */
	CUSTOM_ENV("Custom");
	
	private String envName;
	
	/**
	 * Constructor
	 * @param envName
	 */
	private WaltzConfigEnv(String envName) {
		this.envName = envName;
	}
	
	public String getEnvName() {
		return envName;
	}
}
