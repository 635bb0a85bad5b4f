// Stand-in for Intel DCM's plug-in API (DCM is the host program).
package com.intel.dcm.intf.plugin.helpers;

public enum NodeCapabilityType {
    GROUP, INSTANT_POWER, CONTROL_POWER_LIMIT, CMC_SNMP_EVENT, THERMAL, MONITORING_HEALTH_CAPABILITY
}
