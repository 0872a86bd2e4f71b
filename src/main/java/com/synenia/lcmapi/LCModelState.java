package com.synenia.lcmapi;

/**
 * Various states a LCModel can be in.
 */
public enum LCModelState {

	/**
	 * Declaration order fixes ordinal() and compareTo, so reordering these constants changes both.
	 */
	INACTIVE, ACTIVE, SUPERSEDED, RETIRED;
}
