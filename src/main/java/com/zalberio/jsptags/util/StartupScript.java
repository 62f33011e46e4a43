package com.zalberio.jsptags.util;

/**
 * The StartupScript interface defines an object that can be executed by a MappingSession.
 * This object can be run within the MappingSession either at the start of each new MapinfoSession, or when the 
 * server starts up.
 */
public interface StartupScript {

	/**
	 * The only values getRunTime is documented to return. Callers compare against these constants.
	 */
	public static final int SERVER_STARTUP = 1;
	public static final int NEW_SESSION = 2;
	
	/**
	 * Gets the timing for when this Script will run
	 * @return An int to indicate when the script should run, either SERVER_STARTUP or NEW_SESSION
	 */
	public int getRunTime();
	
	/**
	 * Allows a ServerProperties object and a MappingSession to be provided for the 
	 * purpose of loading.
	 * @param sp The ServerProperties object the initial setup of the map should be based on
	 * @param ms The MappingSession object that should be setup
	 */
	public void runScript(ServerProperties sp, MappingSession ms);
}
