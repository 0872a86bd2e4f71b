package com.synenia.lcmapi;

import org.apache.log4j.Logger;

/**
 * Indicates that a LifeCycle Model exception occurred. This class is intended
 * for use by server vendors for propagating information to clients.
 */
public class LCMException extends Exception {
    
    /**
     * Logger
     */
    private static Logger s_logger = Logger.getLogger(LCMException.class);

    /**
     * Constructs an <code>LCMException</code> object.
     */
    public LCMException() {
        super();
        // The debug line names only which constructor ran. The reason and cause are not logged
        // here, so they reach the logs only if whoever catches the exception records them.
        if (s_logger.isDebugEnabled())
            s_logger.debug("LCMException()");
    }

    /**
     * Constructs an <code>LCMException</code> object.
     * @param reason exception reason
     */
    public LCMException(String reason) {
        super(reason);
        if (s_logger.isDebugEnabled())
            s_logger.debug("LCMException(reason)");
    }

    /**
     * Constructs an <code>LCMException</code> object.
     * @param reason exception reason
     * @param cause root cause
     */
	public LCMException(String reason, Throwable cause) {
		super(reason, cause);
		if (s_logger.isDebugEnabled())
			s_logger.debug("LCMException(reason, cause)");
	}    
	
	/**
	 * Constructs an <code>LCMException</code> object.
	 * @param cause root cause
	 */
	public LCMException(Throwable cause)
	{
		// Java sets the message to cause.toString() when only a cause is given, and to null when
		// the cause is null.
		super(cause);
		if (s_logger.isDebugEnabled())
			s_logger.debug("LCMException(cause)");
	}	
}
