package com.synenia.lcmapi;

/**
 * Possible results of a lifecycle state change.
 */
public enum LCStateChangeStatus {

	/**
	 * The state change was OK.
	 */
	OK,
	
	/**
	 * The state change is pending.
	 */
	PENDING,
	
	/**
	 * The state change was rejected.
	 */
	REJECTED;
}
