// Stand-in for Intel DCM's plug-in logger (DCM is the host program); hands on to java.util.logging.
package com.intel.dcm.core;

import java.util.logging.Logger;

public class PluginLogger {
    private static final Logger logger = Logger.getLogger("com.intel.dcm.plugin");

    public static void info(String message) {
        logger.info(message);
    }

    public static void warn(String message) {
        logger.warning(message);
    }

    public static void error(String message) {
        logger.severe(message);
    }
}
