// Stand-in for Intel DCM's plug-in API (DCM is the host program): how a node hands back the result of a job.
package com.intel.dcm.intf.plugin.helpers;

public interface NodeCommEventHandler {
    void handleEvent(Object result, Throwable error);
}
