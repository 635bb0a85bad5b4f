// Stand-in for Intel DCM's plug-in API (DCM is the host program): an event a node reports.
package com.intel.dcm.intf.plugin.helpers;

import java.net.InetAddress;
import java.util.Date;

public class PlatformEventData {
    public final NodeCapabilityType eventType;
    public final Date time;
    public final SeverityLevel severity;
    public final InetAddress source;
    public final String data;

    public PlatformEventData(NodeCapabilityType eventType, Date time, SeverityLevel severity,
            InetAddress source, String data) {
        this.eventType = eventType;
        this.time = time;
        this.severity = severity;
        this.source = source;
        this.data = data;
    }
}
