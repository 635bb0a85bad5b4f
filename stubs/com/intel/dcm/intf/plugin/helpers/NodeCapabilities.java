// Stand-in for Intel DCM's plug-in API (DCM is the host program).
package com.intel.dcm.intf.plugin.helpers;

import java.util.LinkedHashSet;
import java.util.Set;

public class NodeCapabilities {
    private final Set<NodeCapabilityType> capabilities = new LinkedHashSet<NodeCapabilityType>();

    public void addCapability(NodeCapabilityType capability) {
        capabilities.add(capability);
    }

    public Set<NodeCapabilityType> getCapabilities() {
        return capabilities;
    }
}
