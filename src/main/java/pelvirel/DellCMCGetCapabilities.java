/*
 * Builds the capability set reported for a Dell CMC node, starting from four base capabilities and
 * adding more from SSH replies. For a PowerEdge VRTX model it first runs "license view" and adds
 * power-limit control only if an enterprise license appears, then checks health. Other models get
 * power-limit control at once and go straight to the health check. The stage field tells
 * onResponse which reply is arriving, and the health step ends the sequence by passing the
 * capabilities to the caller.
 */
package pelvirel;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.EntityHealthData;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;

import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class DellCMCGetCapabilities implements SSH2ResponseListener {

    PelviRelImpl node;
    NodeCommEventHandler nceh;

    /**
     * Grows as replies arrive; on SSH errors this partial set is still returned instead of an
     * error.
     */
    NodeCapabilities nodeCaps = new NodeCapabilities();

    private CheckStage stage;

    DellCMCGetCapabilities(PelviRelImpl node, NodeCommEventHandler nceh) {
        this.node = node;
        this.nceh = nceh;
        nodeCaps.addCapability(NodeCapabilityType.GROUP);
        nodeCaps.addCapability(NodeCapabilityType.INSTANT_POWER);
        nodeCaps.addCapability(NodeCapabilityType.THERMAL);
        nodeCaps.addCapability(NodeCapabilityType.CMC_SNMP_EVENT);
    }

    void start() {
        if (node.deviceModel.contains("PowerEdge VRTX")) {
            getPowerLimit();
        } else {
            nodeCaps.addCapability(NodeCapabilityType.CONTROL_POWER_LIMIT);
            getHealthCapability();
        }
    }

    @Override
    public void onResponse(String response, SSH2TransmitCtx ctx) {
        // A transport error does not fail the request: the caller gets whatever capabilities were
        // collected so far.
        if (ctx.error != null) {
            nceh.handleEvent(nodeCaps, null);
            return;
        }
        try {
            // stage is set before each command is sent, so it names the command whose reply this
            // is.
            switch (stage) {
            case POWER_LIMIT:
                handlePowerLimitResponse(response);
                break;
            case HEALTH:
                handleHealthResponse(response);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            PluginLogger.error("communication error:" + e.getMessage());
            nceh.handleEvent(null,
                    new PluginCommunicationException(e.getMessage()));
        }
    }

    private void handleHealthResponse(String response) {
        EntityHealthData[] ret = DellCMCResult.getHealth(response);
        // Health monitoring is advertised only when the getmodinfo reply parses to at least one
        // entry.
        if (ret != null && ret.length != 0) {
            nodeCaps.addCapability(NodeCapabilityType.MONITORING_HEALTH_CAPABILITY);
        }
        nceh.handleEvent(nodeCaps, null);
    }

    private void handlePowerLimitResponse(String response) {
        // Power-limit control is added only when the license listing contains this text.
        if (response.contains("CMC Enterprise License")) {
            nodeCaps.addCapability(NodeCapabilityType.CONTROL_POWER_LIMIT);
        }
        // Health is checked next in either case, so this same listener receives a second reply.
        getHealthCapability();
    }

    private void getPowerLimit() {
        DellCMCCallbackCtx context = new DellCMCCallbackCtx();
        try {
            stage = CheckStage.POWER_LIMIT;
            context.node = node;
            context.callerCallback = nceh;
            node.dellCMCSshCommand.executeCommand("license view", this,
                    context);
        } catch (Exception e) {
            // If the license query cannot be sent, the caller still gets the base capability set,
            // without power-limit control or the health check.
            nceh.handleEvent(nodeCaps, null);
        }
    }

    private void getHealthCapability() {
        try {
            stage = CheckStage.HEALTH;
            DellCMCCallbackCtx context = new DellCMCCallbackCtx();
            context.node = node;
            context.callerCallback = nceh;
            node.dellCMCSshCommand.executeCommand("getmodinfo", this, context);
        } catch (Exception e) {
            PluginLogger.error("Get CMC health capability exception: "
                    + e.getMessage());
            nceh.handleEvent(nodeCaps, null);
        }
    }
}
