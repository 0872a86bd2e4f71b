package com.synenia.lcmapi;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * An activator is notified when its bundle becomes active, that is, just
 * before the bundle is started, and just before the bundle is stopped.
 * 
 */

public class Activator implements BundleActivator {

	/**
	 * Called when this [BundleActivator class implementation] [bundle] is
	 * started.
	 * 
	 * @param bundleContext
	 * @throws Exception
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */

	@Override
	public void start(BundleContext bundleContext) throws Exception {

	}

	/**
	 * Called when this [BundleActivator class implementation] [bundle] is
	 * stopped.
	 * 
	 * @param bundleContext
	 * @throws Exception
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */

	@Override
	public void stop(BundleContext bundleContext) throws Exception {

	}

}
