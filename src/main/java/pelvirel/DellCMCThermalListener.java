/*
 * Reads the enclosure temperature by sending "getsensorinfo" over the node's SSH command object
 * and turns the reply into ThermalMeasurementData. start packs the node and the caller's handler
 * into a DellCMCCallbackCtx. onResponse reads the handler back from that context and reports
 * exactly one event: a measurement, a communication exception for transport errors, or an
 * operation failure when no usable value is found.
 */
package pelvirel;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.ThermalMeasurementData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;

import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class DellCMCThermalListener implements SSH2ResponseListener {
    PelviRelImpl node;
    NodeCommEventHandler nceh;
    
    /**
     * The handler given here is the one start places in the context and onResponse later calls.
     */
    DellCMCThermalListener(PelviRelImpl node, NodeCommEventHandler nceh){
        this.node = node;
        this.nceh = nceh;
    }
    
    void start(){
        DellCMCCallbackCtx context = new DellCMCCallbackCtx();
        try{            
            context.node = node;
            context.callerCallback = nceh;           
            node.dellCMCSshCommand.executeCommand("getsensorinfo", this, context);
        } catch (Exception e){
            PluginLogger.error(e.getMessage());
            nceh.handleEvent(null, new PluginCommunicationException(e.getMessage()));
        }       
    }
    
    @Override
    public void onResponse(String response, SSH2TransmitCtx ctx) {
        DellCMCCallbackCtx context = (DellCMCCallbackCtx)ctx.userObj;
        NodeCommEventHandler nech = context.callerCallback;
        if (ctx.error != null){
            nech.handleEvent(null, new PluginCommunicationException(ctx.error.getMessage()));
        }
        else {
            DellCMCResult result = new DellCMCResult();
            String temp = result.getEnclosureTemp(response);
        
            try{
                // An empty string from getEnclosureTemp means no temperature was found in the
                // reply.
                if (temp.length() > 0){
                    ThermalMeasurementData thermal = new ThermalMeasurementData();

                    // The text must be a whole number; "25" gives 25, while a value such as "25.5"
                    // throws NumberFormatException, which is caught below.
                    thermal.currentValue = Integer.parseInt(temp);
                    // A single reading is the only sample, so average, minimum and maximum all
                    // equal it.
                    thermal.avgValue = thermal.currentValue;
                    thermal.minValue = thermal.currentValue;
                    thermal.maxValue = thermal.currentValue;
                    nech.handleEvent(thermal, null);
                } 
                else{
                    PluginLogger.error("Can not get node thermal data, unknow reason");
                    nech.handleEvent(null, new PluginOperationFailedException("Can not get node thermal data, unknow reason"));
                }
            }
            catch(Exception e){
                PluginLogger.error("Can not get node thermal data, unknow reason, "
                        + e.getClass()
                        + ", "
                        + e.getMessage());
                nech.handleEvent(null, new PluginOperationFailedException("Can not get node thermal data, unknow reason, "
                        + e.getClass()
                        + ", "
                        + e.getMessage()));
            } 
        }       
    }
}
