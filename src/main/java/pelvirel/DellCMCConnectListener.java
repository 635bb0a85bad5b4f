/*
 * Connects asynchronously to a Dell CMC over SSH, run as a small state machine. start opens the
 * session, and each reply in onResponse advances the phase: first the default power cap upper
 * bound is read, then system info. After that the node is marked connected, registered in
 * BladePluginImplMap and the caller receives true. An error or missing system info switches the
 * phase to DISCONNECT and closes the session first, so the caller hears of the failure only when
 * the disconnect reply comes back.
 */
package pelvirel;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class DellCMCConnectListener implements SSH2ResponseListener {

    /**
     * Current step of the handshake; each onResponse call reads it to decide what the reply means.
     */
    ConnectPhase phase = ConnectPhase.GET_CONNECTION;
    PelviRelImpl node;
    NodeCommEventHandler nceh;
    /**
     * First failure seen, kept so it can be reported after the disconnect reply arrives.
     */
    Throwable exp;

    public DellCMCConnectListener(PelviRelImpl node,
            NodeCommEventHandler nceh) {
        this.node = node;
        this.nceh = nceh;
    }

    void start() {
        phase = ConnectPhase.GET_CONNECTION;
        DellCMCCallbackCtx context = new DellCMCCallbackCtx();
        try {
            context.node = node;
            context.callerCallback = nceh;
            node.dellCMCSshCommand
                    .setTimeout(node.dellCMCSshCommand.timeout * 1000); // ms
            node.dellCMCSshCommand.setAuth();
            // The port is held as a string; a non-numeric value makes parseInt throw, and the
            // catch reports that as a communication exception.
            node.dellCMCSshCommand.asynConnect(
                    node.dellCMCSshCommand.address,
                    Integer.parseInt(node.dellCMCSshCommand.port),
                    node.dellCMCSshCommand.user,
                    node.dellCMCSshCommand.password, this, context);
        } catch (Exception e) {
            nceh.handleEvent(null, new PluginCommunicationException(e.getMessage()));
        }
    }

    @Override
    public void onResponse(String response, SSH2TransmitCtx ctx) {
        DellCMCCallbackCtx context = (DellCMCCallbackCtx) (ctx.userObj);
        NodeCommEventHandler nech = context.callerCallback;
        try {
            // Any transport error marks the node disconnected. The first error starts a disconnect
            // and is remembered, and the reply to that disconnect is what finally reports to the
            // caller.
            if (ctx.error != null) {
                node.dellCMCSshCommand.setConnected(false);
                if (phase != ConnectPhase.DISCONNECT) {
                    exp = ctx.error;
                    phase = ConnectPhase.DISCONNECT;
                    node.dellCMCSshCommand.asynDisconnect(this, context);
                } else {
                    // An operation failure saved earlier keeps its own type; any other saved error
                    // is wrapped as a communication error.
                    if (exp != null) {
                        if (exp instanceof PluginOperationFailedException) {
                            nech.handleEvent(null, exp);
                        } else {
                            nech.handleEvent(null,
                                    new PluginCommunicationException(exp
                                            .getMessage()));
                        }
                    } else {
                        nech.handleEvent(null,
                                new PluginCommunicationException(ctx.error
                                        .getMessage()));
                    }
                }
                return;
            }
            DellCMCResult result = new DellCMCResult();
            switch (phase) {
            case GET_CONNECTION: {
                // The phase is advanced before the command is sent, so the reply is handled under
                // the next case.
                phase = ConnectPhase.GET_MAX_DRAWRANGE;
                node.dellCMCSshCommand
                        .executeCommand(
                                "getconfig -g cfgChassisPower -o cfgChassisDefaultPowerCapUpperBound",
                                this, context);
                return;
            }
            case GET_MAX_DRAWRANGE: {
                String maxDraw = result.getMaxDrawrange(response);
                try {
                    int mDrawRange = Integer.parseInt(maxDraw);
                    node.PowerMaxRange = mDrawRange;
                } catch (Exception e) {
                    // no usable value; PowerMaxRange stays unchanged
                }
                // The handshake continues whether or not a cap value was read.
                phase = ConnectPhase.GET_ENCLOSURE_INFO;
                node.dellCMCSshCommand.executeCommand("getsysinfo", this,
                        context);
                return;
            }

            case GET_ENCLOSURE_INFO: {
                node.deviceModel = result
                        .getSimpleStringResultWithEqualityoperatorEndbyNewLine(
                                response, "System Model");
                node.serviceTag = result
                        .getSimpleStringResultWithEqualityoperatorEndbyNewLine(
                                response, "Service Tag");
                // The CMC counts as reachable if either the model or the service tag was found;
                // only when both are empty is the session closed as a failure.
                if (node.deviceModel.length() == 0
                        && node.serviceTag.length() == 0) {
                    exp = new PluginOperationFailedException("fail to get dell CMC system information");
                    phase = ConnectPhase.DISCONNECT;
                    node.dellCMCSshCommand.asynDisconnect(this, context);
                    return;
                }
                node.dellCMCSshCommand.setConnected(true);
                // Registered under the SSH address so the node can be looked up by that address.
                BladePluginImplMap.addNodeMgmtInstance(node.dellCMCSshCommand.address, node);
                nech.handleEvent(true, null);
            }
                break;
            // Reached when the disconnect triggered by a failure completes without error; the
            // caller receives the saved failure as an operation failure.
            case DISCONNECT: {
                nech.handleEvent(null, new PluginOperationFailedException(exp
                        .getMessage()));
                return;
            }

            default:
                break;
            }
        } catch (Exception e) {
            nech.handleEvent(null,
                    new PluginOperationFailedException(e.getMessage()));
        }

    }

}
