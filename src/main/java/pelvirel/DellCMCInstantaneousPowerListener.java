/*
 * Reads the current input power from a Dell CMC by sending "getpminfo" over SSH. It extracts the
 * "System Input Power" value from the reply and reports its leading integer as
 * InstantaneousPowerData. Every failure reports null data with an exception to the caller's
 * handler: a send failure, an error on the reply, a missing value or a number that cannot be
 * parsed.
 */
package pelvirel;

import com.intel.dcm.intf.plugin.helpers.InstantaneousPowerData;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class DellCMCInstantaneousPowerListener implements SSH2ResponseListener {

    PelviRelImpl node;
    NodeCommEventHandler nceh;

    public DellCMCInstantaneousPowerListener(PelviRelImpl node,
            NodeCommEventHandler nceh) {
        this.node = node;
        this.nceh = nceh;
    }

    void start() {
        DellCMCCallbackCtx context = new DellCMCCallbackCtx();
        try {
            context.node = node;
            context.callerCallback = nceh;
            node.dellCMCSshCommand.executeCommand("getpminfo", this, context);
        } catch (Exception e) {
            nceh.handleEvent(null,
                    new PluginCommunicationException(e.getMessage()));
        }
    }

    @Override
    public void onResponse(String response, SSH2TransmitCtx ctx) {
        // The handler comes from the context attached when the command was sent, which start fills
        // with the same nceh.
        DellCMCCallbackCtx context = (DellCMCCallbackCtx) (ctx.userObj);
        NodeCommEventHandler nech = context.callerCallback;
        if (ctx.error != null) {
            nech.handleEvent(null, new PluginCommunicationException(
                    ctx.error.getMessage()));
            return;
        }
        DellCMCResult result = new DellCMCResult();
        String inputPower = result
                .getSimpleStringResultWithEqualityoperatorEndbyNewLine(response,
                        "System Input Power");
        // If the field is missing from the reply, the failure is reported here without any attempt
        // to parse.
        if (inputPower == null || inputPower.length() == 0) {
            nech.handleEvent(
                    null,
                    new PluginOperationFailedException(
                            "Can not get instantaneous power data, system input power is null or empty"));
            return;
        }

        try {
            inputPower = inputPower.trim();  
            // Only the text before the first space is parsed; if the value were "450 W", the first
            // element would be "450" and data would become 450.
            String[] subString = inputPower.split(" ");
            if (subString == null || subString.length == 0 || subString[0]==null || subString[0].length() == 0 ) {
                nech.handleEvent(null,
                        new PluginOperationFailedException(
                                "Can not get instantaneous power data, system input power is null"));
                return;
            }
            InstantaneousPowerData instantPower = new InstantaneousPowerData();
            // Only whole numbers parse; a decimal such as "450.5" throws NumberFormatException,
            // which the catch below reports.
            instantPower.data = Integer.parseInt(subString[0].trim());
            nech.handleEvent(instantPower, null);
        } catch (Exception e) {
            nech.handleEvent(
                    null,
                    new PluginOperationFailedException(
                            "Can not get instantaneous power data, "
                                    + e.getClass() + ", " + e.getMessage()));
        }

    }
}
