// Stand-in for Intel DCM's plug-in API (DCM is the host program).
package com.intel.dcm.intf.plugin.helpers;

public class PowerDrawRange {
    public int minPowerDraw;
    public int maxPowerDraw;
}
