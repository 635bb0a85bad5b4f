/*
 * Handles the asynchronous reply to a chassis power-cap command and reports the outcome through
 * the NodeCommEventHandler carried in the callback context. On success it records the policy limit
 * on the node before signalling success with no data and no exception. For nodes whose deviceModel
 * contains "PowerEdge VRTX", a failed set sends a second "license view" command back to this same
 * listener. Because of that, currentStage and setPolicyRet keep state between the two callbacks,
 * and one instance serves exactly one set attempt. Other models report a failure at once, with the
 * extracted command output.
 */
package pelvirel;

import com.intel.dcm.intf.plugin.helpers.ControlPolicy;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailureReason;

import java.io.IOException;

import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class DellCMCSetControlPolicyListener implements SSH2ResponseListener{
    /**
     * Tracks which reply onResponse is handling: the power-cap result first, then the license
     * query on VRTX chassis.
     */
    enum Stage {
        SetPolicy,
        CheckCapability,
    }
    
    /**
     * The policy whose limit is applied and written back into the node's currentPowerLimit on
     * success.
     */
    private ControlPolicy cp = null;
    PelviRelImpl node;
    Stage currentStage;
    /**
     * Output of the failed set command, kept so the CheckCapability stage can put it in its
     * failure message.
     */
    String setPolicyRet;
    
    public DellCMCSetControlPolicyListener(PelviRelImpl node, ControlPolicy cp)
    {
        this.cp = cp;
        this.node = node;
        this.currentStage = Stage.SetPolicy;
    }
    
    public void onResponse(String response, SSH2TransmitCtx ctx) {
        DellCMCCallbackCtx context = (DellCMCCallbackCtx)ctx.userObj;
        NodeCommEventHandler nech = context.callerCallback;
        DellCMCResult result = new DellCMCResult();
        // This local node comes from the callback context and shadows the node field, so the
        // context's node is the one updated.
        PelviRelImpl node = (PelviRelImpl)context.node;
        
        // A transport error ends the exchange with a communication exception, whatever the stage.
        if (ctx.error != null){
            nech.handleEvent(null, new PluginCommunicationException(ctx.error.getMessage()));
        }
        else{
            if (node.deviceModel.contains("PowerEdge VRTX")){
                switch(currentStage){
                case SetPolicy:
                    if (response.contains("successfully"))
                    {
                        node.currentPowerLimit = cp.getLimit();
                        nech.handleEvent(null, null);
                    }
                    else{
                        try {
                            // The stage must change before the command is sent, so that its reply
                            // is routed to CheckCapability rather than treated as another set
                            // result.
                            currentStage = Stage.CheckCapability;
                            node.dellCMCSshCommand.executeCommand("license view", this, context);
                        } catch (IOException e) {
                            nech.handleEvent(null,
                                    new PluginOperationFailedException("Set power limit data result unexpected:" + e.getMessage()));
                        }
                        
                        // Pulls out the text following the echoed command, for example "config -g
                        // cfgChassisPower -o cfgChassisPowerCap 500" when the limit is 500.
                        setPolicyRet = result.getSimpleStringResultEndbyNewLine(response, "config -g cfgChassisPower -o cfgChassisPowerCap " + cp.getLimit());
                    }
                    break;
                case CheckCapability:
                    // With an enterprise license present, the failure is reported as a plain
                    // failure; without one, the same message carries CAPABILITY_NOT_SUPPORTED.
                    if (response.contains("CMC Enterprise License")){
                        nech.handleEvent(null,
                                new PluginOperationFailedException("Set power limit data result unexpected:" + setPolicyRet));
                    }
                    else
                    {
                        nech.handleEvent(null,
                                new PluginOperationFailedException("Set power limit data result unexpected:" + setPolicyRet, 
                                        PluginOperationFailureReason.CAPABILITY_NOT_SUPPORTED));                        
                    }
                    break;
                }
            }
            else {
                if (response.contains("successfully"))
                {
                    node.currentPowerLimit = cp.getLimit();                    
                    nech.handleEvent(null, null);
                }
                else
                {
                    String ret = result.getSimpleStringResultEndbyNewLine(response, "config -g cfgChassisPower -o cfgChassisPowerCap " + cp.getLimit());
                    nech.handleEvent(null,
                            new PluginOperationFailedException("Set power limit data result unexpected:" + ret));
                }
            }           
        }        
    }
}
