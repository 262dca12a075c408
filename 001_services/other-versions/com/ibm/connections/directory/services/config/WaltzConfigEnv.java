/*
 * Maps each deployment environment constant to the display name that getEnvName returns, fixed
 * when the constant is created.
 */
package com.ibm.connections.directory.services.config;

public enum WaltzConfigEnv
{
    SMART_CLOUD_ENV ("SmartCloud"),
    ON_PREMISES_ENV ("On-Premises"),
    GAD_CLOUD_ENV ("GAD");
        
    private String envName;

    WaltzConfigEnv(String envName)
    {
        this.envName = envName;
    }

    public String getEnvName () {
        return this.envName;
    }
}
