/*
 * Handles the reply to an SSH disconnect request. On error the caller receives a communication
 * exception and the node's state is left as it was. On success the node is marked disconnected,
 * removed from BladePluginImplMap under its address, and the caller receives true.
 */
package pelvirel;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;

import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class DellCMCDisconnectListener implements SSH2ResponseListener {

    @Override
    public void onResponse(String response, SSH2TransmitCtx ctx) {
        DellCMCCallbackCtx context = (DellCMCCallbackCtx) (ctx.userObj);
        NodeCommEventHandler nech = context.callerCallback;
        PelviRelImpl node = (PelviRelImpl) context.node;
        if (ctx.error != null) {
            nech.handleEvent(null, new PluginCommunicationException(
                    ctx.error.getMessage()));
            return;
        }
        node.dellCMCSshCommand.setConnected(false);
        BladePluginImplMap.removeNodeMgmtInstance(node.dellCMCSshCommand.address, node);
        nech.handleEvent(true, null);
    }

}
