// Stand-in for Intel DCM's plug-in API (DCM is the host program).
package com.intel.dcm.intf.plugin.helpers;

public class BladeInfo {
    public String slotName;
    public String distinguishedName;
    public String model;
    public String serviceTag;
    public String ipAddress;
    public String name;
}
