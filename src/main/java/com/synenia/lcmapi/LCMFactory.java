package com.synenia.lcmapi;

import com.softwareag.util.messages.ErrorMessage;
import com.softwareag.util.messages.I18NString;

import javax.xml.registry.Connection;

import org.apache.log4j.Logger;

/**
 * An abstract factory for creating instances of
 * LifeCycle Model Framework artifacts.
 */
public abstract class LCMFactory {

	/**
	 * Constant for client vendor property.
	 */
	private final static String LCM_FACTORY_CLASS = "com.synenia.lcmapi.LCMFactoryClass";
	
	/**
	 * logger
	 */
	private static Logger s_logger = Logger.getLogger(LCMFactory.class);

	/**
	 * Protected default constructor. Can only be instantiated from
	 * vendor specific subclasses.
	 */
	protected LCMFactory() {
		if (s_logger.isDebugEnabled())
			s_logger.debug("LCMFactory()");
	}


	/**
	 * Creates a new instance of the LifeCycle Model Framework object factory. 
	 * @return newly create LifeCycle Model Framework factory instance
	 * @throws LCMException
	 */
	public static LCMFactory newInstance() throws LCMException {
		// Every call builds a new factory and registers the message bundle again. Nothing is
		// cached, so callers should keep the instance they get.
		if (s_logger.isDebugEnabled()) {
			s_logger.debug("LCMFactory.newInstance()");
		}

		// When this system property is set, it overrides the default implementation class named
		// below.
		String lcmImpl = System.getProperty(LCM_FACTORY_CLASS);
		// This is the loader that loaded this class, not the thread context loader. It is null
		// only under the bootstrap loader, and loadFactoryImplementation then falls back to
		// Class.forName.
		ClassLoader classLoader = LCMFactory.class.getClassLoader();
		
		/**
		 * register the LCM resource bundle.  Otherwise SyneNia error messages will 
		 * NOT be enabled.
		 */
		I18NString.addResourceFileToDynamicMap("INMLF", "com.synenia.lcmapi.i18n.INMMessages", null);

		if (lcmImpl != null) {
			return loadFactoryImplementation(lcmImpl, classLoader);
		}

		// use default
		return loadFactoryImplementation("com.synenia.lcm.LCMFactoryImpl", classLoader);
	}


	/**
	 *
	 * @param lcmFactoryClassName class name of the LCM factory to load. this class name
	 * must be available within the JVM.
	 * @param classLoader <code>ClassLoader</code> to use for instantiating the class. If this
	 * value is <code>null</code>, the default class loader is used. However, the default
	 * class loader should only be used if needed.
	 * @return a new instance of <code>LCMFactory</code> loaded using the <code>classLoader</code> or
	 * the default class loader.
	 * @throws LCMException if the class cannot be loaded.
	 */
	private static LCMFactory loadFactoryImplementation(String lcmFactoryClassName, 
			ClassLoader classLoader) 
			throws LCMException {

		try {
			Class lcmImplClass;

			if (classLoader == null) {
				lcmImplClass = Class.forName(lcmFactoryClassName);
			} else {
				lcmImplClass = classLoader.loadClass(lcmFactoryClassName);
			}

			// The class needs a public no-argument constructor and must extend LCMFactory. A
			// failed cast or instantiation falls to the generic catch and reports INMLFE0003; a
			// missing class reports INMLFE0002.
			return (LCMFactory) lcmImplClass.newInstance();

		} catch (ClassNotFoundException e) {

			throw new LCMException(new ErrorMessage(
					"INMLFE0002", new Object[] {lcmFactoryClassName}).getMessage(), e);
		} catch (Exception e) {
			throw new LCMException(new ErrorMessage("INMLFE0003",
					new Object[] {lcmFactoryClassName}).getMessage(), e);
		}
	}

	public abstract LCMRegistryService createLCMRegistryService(Connection connection) 
		throws LCMException;

}
