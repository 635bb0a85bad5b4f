/*
 * Fetches module health from a Dell CMC by sending "getmodinfo" over SSH and passing the parsed
 * EntityHealthData array to the caller's handler. A send failure or a parse exception reaches the
 * caller as an operation failure. An error reported on the SSH reply is passed on as a
 * communication failure.
 */
package pelvirel;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.EntityHealthData;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class DellCMCGetHealthData implements SSH2ResponseListener {

    PelviRelImpl node;
    NodeCommEventHandler nceh;

    public DellCMCGetHealthData(PelviRelImpl node,
            NodeCommEventHandler nceh) {
        this.node = node;
        this.nceh = nceh;
    }

    void start() {
        try {
            DellCMCCallbackCtx context = new DellCMCCallbackCtx();
            context.node = node;
            context.callerCallback = nceh;
            // The reply arrives asynchronously in onResponse of this same object.
            node.dellCMCSshCommand.executeCommand("getmodinfo", this, context);
        } catch (Exception e) {
            PluginLogger.warn("Get CMC health exception: " + e.getMessage());
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }

    @Override
    public void onResponse(String response, SSH2TransmitCtx ctx) {
        if (ctx.error != null) {
            nceh.handleEvent(null, new PluginCommunicationException(ctx.error.getMessage()));
            return;
        }
        try {
            // The parsed array is passed on as returned, with no error, so a null or empty result
            // still counts as success.
            EntityHealthData[] ret = DellCMCResult.getHealth(response);
            nceh.handleEvent(ret, null);
        } catch (Exception e) {
        	PluginLogger.error("Parse CMC health result exception: " + e.getClass() + e.getMessage());
            nceh.handleEvent(null, new PluginOperationFailedException(e.getMessage()));
        }
    }    
}
