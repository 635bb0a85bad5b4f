/*
 * Collects a Dell chassis blade inventory through a chain of CMC SSH commands, where each response
 * callback parses the output and sends the next command. start sends the first command, and
 * onResponse then moves phase from slot listing to service tags, then through one NIC query and
 * one server-info query per blade, using index to walk the blades. Results build up in the shared
 * GroupedNode ret, which the caller's NodeCommEventHandler receives at the end, or the handler
 * gets null with an exception on error. Because the fields carry state between callbacks, an
 * instance serves a single query.
 */
package pelvirel;

import com.intel.dcm.intf.plugin.helpers.BladeInfo;
import com.intel.dcm.intf.plugin.helpers.EnclosureBladeInfo;
import com.intel.dcm.intf.plugin.helpers.GroupedNode;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;

import java.util.ArrayList;

import ni.ssh2lib.SSH2ResponseListener;
import ni.ssh2lib.SSH2TransmitCtx;

public class DellBladesInGroupListener implements SSH2ResponseListener {

    private PelviRelImpl node;
    private NodeCommEventHandler nceh;
    protected int currentBay;
    /**
     * Tells onResponse which command's output the incoming response holds; it starts at slot
     * listing and only moves forward.
     */
    protected GetBladeGroupPhase phase = GetBladeGroupPhase.GET_SLOT_NUMBER;
    /**
     * Position of the blade whose per-blade query is pending; it is reset to zero on entering each
     * per-blade phase.
     */
    int index = 0;
    /**
     * Slot count parsed from the first response; it bounds both per-blade loops.
     */
    int nCount = 0;
    GroupedNode ret = new GroupedNode();

    public DellBladesInGroupListener(PelviRelImpl node,
            NodeCommEventHandler nceh) {
        this.node = node;
        this.nceh = nceh;
    }

    /**
     * The same context object goes with every later command, so onResponse reads the node and
     * handler from it. A failure to send is reported at once with a null result.
     */
    void start() {
        DellCMCCallbackCtx context = new DellCMCCallbackCtx();
        context.node = node;
        context.callerCallback = nceh;
        try {
            node.dellCMCSshCommand.executeCommand("getpbinfo", this, context);
        } catch (Exception e) {
            nceh.handleEvent(null, e);
        }
    }

    @Override
    public void onResponse(String response, SSH2TransmitCtx ctx) {
        DellCMCCallbackCtx context = (DellCMCCallbackCtx) (ctx.userObj);
        NodeCommEventHandler nech = context.callerCallback;
        PelviRelImpl node = (PelviRelImpl) context.node;
        DellCMCResult result = new DellCMCResult();
        // A transport error ends the chain: the handler gets null plus the error message, and no
        // further command is sent.
        if (ctx.error != null) {
            nech.handleEvent(null, new PluginCommunicationException(
                    ctx.error.getMessage()));
            return;
        }
        try {

            switch (phase) {

            case GET_SLOT_NUMBER: {
                nCount = result.getSlotCount(response);                
                ret.enclosureBladeInfo = new EnclosureBladeInfo();
                // With no slots, an empty blade array is delivered right away and no more commands
                // run.
                if (nCount > 0) {
                    ArrayList<BladeInfo> bladelist = new ArrayList<BladeInfo>(
                            nCount);
                    // getBladeList fills bladelist and returns the value kept as
                    // slotNumberinChassis.
                    ret.enclosureBladeInfo.slotNumberinChassis = result
                            .getBladeList(response, bladelist);
                    ret.enclosureBladeInfo.blades = bladelist
                            .toArray(new BladeInfo[0]);
                } else {
                    ret.enclosureBladeInfo.blades = new BladeInfo[0];
                    nech.handleEvent(ret, null);
                    break;
                }
                // The phase is set before sending, so the next reply is parsed as service-tag
                // output.
                phase = GetBladeGroupPhase.GET_MODEL_VALUE;
                node.dellCMCSshCommand.executeCommand("getsvctag ", this,
                        context);
                break;
            }

            case GET_MODEL_VALUE: {
                if (nCount > 0) {
                    result.getModelValue(response,
                            ret.enclosureBladeInfo.blades);
                }
                // Starts the NIC loop at blade 0, addressed by slotName.
                index = 0;
                phase = GetBladeGroupPhase.GET_IP_ADDRESS;
                node.dellCMCSshCommand.executeCommand("getniccfg -m "
                        + ret.enclosureBladeInfo.blades[index].slotName, this,
                        context);
                break;
            }

            case GET_IP_ADDRESS: {
                // With nCount 3, the reply for blade 0 leaves index 1 and requests blade 1. The
                // reply for blade 2 leaves index 3, which is not below 3, so the else branch
                // parses it and moves on.
                int nIdx = index;
                if (++index < nCount) {
                    result.getBladeIpaddress(response,
                            ret.enclosureBladeInfo.blades[nIdx]);
                    node.dellCMCSshCommand.executeCommand("getniccfg -m "
                            + ret.enclosureBladeInfo.blades[index].slotName,
                            this, context);
                    break;
                } else {
                    result.getBladeIpaddress(response,
                            ret.enclosureBladeInfo.blades[nIdx]);
                    // The server-info loop also starts at blade 0, but it addresses blades by
                    // distinguishedName.
                    index = 0;
                    phase = GetBladeGroupPhase.GET_BLADE_INFO;
                    node.dellCMCSshCommand
                            .executeCommand("getconfig -g cfgServerInfo -i "
                                    + ret.enclosureBladeInfo.blades[index].distinguishedName,
                                    this, context);
                    break;
                }

            }

            case GET_BLADE_INFO: {
                // Same stepping as the NIC loop; each reply is parsed together with the chassis
                // slot value.
                int nIdx = index;
                if (++index < nCount) {
                    result.getBladeInfo(response,
                            ret.enclosureBladeInfo.blades[nIdx],
                            ret.enclosureBladeInfo.slotNumberinChassis);
                    node.dellCMCSshCommand
                            .executeCommand("getconfig -g cfgServerInfo -i "
                                    + ret.enclosureBladeInfo.blades[index].distinguishedName,
                                    this, context);
                    break;
                } else {
                    result.getBladeInfo(response,
                            ret.enclosureBladeInfo.blades[nIdx],
                            ret.enclosureBladeInfo.slotNumberinChassis);
                    // The slot value is doubled before delivery, so 8 becomes 16.
                    ret.enclosureBladeInfo.slotNumberinChassis = 2*ret.enclosureBladeInfo.slotNumberinChassis;
                    nech.handleEvent(ret, null);
                    break;
                }

            }

            }

        } catch (Exception e) {
            // Exceptions from parsing or sending land here and go to the constructor's handler
            // with a null result.
            nceh.handleEvent(null, new PluginCommunicationException(e.getMessage()));
        }

    }

}
