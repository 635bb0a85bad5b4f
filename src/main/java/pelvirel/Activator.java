/*
 * Registers a PelviRelMgmt instance as the PluginMgmt service when the OSGi bundle starts and
 * unregisters it when the bundle stops. The bundle context is kept in a static field so package
 * code can read it through getContext.
 */
package pelvirel;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.PluginMgmt;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    private static BundleContext context;

    static BundleContext getContext() {
        return context;
    }

    private ServiceRegistration reg;

    public void start(BundleContext context) throws Exception {
        PluginLogger.info("Dell CMC SSH plug-in launched...");
        Activator.context = context;
        reg = context.registerService(PluginMgmt.class.getName(), new PelviRelMgmt(), null);
    }

    public void stop(BundleContext context) throws Exception {
        PluginLogger.info("Dell CMC SSH plug-in stopped...");
        // The static context is cleared before the service is unregistered, so getContext returns
        // null from the moment stop begins.
        Activator.context = null;
        reg.unregister();
    }

}
