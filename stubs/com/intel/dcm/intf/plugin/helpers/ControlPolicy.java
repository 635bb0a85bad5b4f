// Stand-in for Intel DCM's plug-in API (DCM is the host program).
package com.intel.dcm.intf.plugin.helpers;

public class ControlPolicy {
    private int limit;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
