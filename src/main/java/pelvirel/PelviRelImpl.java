/*
 * Adapts the management, group, monitoring and control plugin interfaces onto one shared SSH
 * command object, `dellCMCSshCommand`. Each asynchronous operation takes a `NodeCommEventHandler`
 * and reports through `handleEvent(result, error)`. A null result with a null error means success.
 * Unsupported operations report `PluginUnsupportedOperationException` through `unSupportFunction`.
 * Supported operations check the connection first and then do one of three things: answer at once
 * from fields, send a `config` command through `executeCommand` with a listener and a context, or
 * hand the handler to a listener object and call its `start`. `setNodeProperties` must fill the
 * address and port before `connect`, because `connect` rejects an empty address or port.
 */
package pelvirel;

import com.intel.dcm.infrastructure.security.Base64Utils;
import com.intel.dcm.intf.plugin.GroupMgmt;
import com.intel.dcm.intf.plugin.NodeControl;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.helpers.ControlPolicy;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.Loadfactors;
import com.intel.dcm.intf.plugin.helpers.LocationInfo;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;
import com.intel.dcm.intf.plugin.helpers.PowerControlOption;
import com.intel.dcm.intf.plugin.helpers.PowerDrawRange;
import com.intel.dcm.intf.plugin.helpers.SamplingPeriod;
import com.intel.dcm.intf.plugin.helpers.SeverityLevel;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.SystemOnStatusData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.net.InetAddress;
import java.util.Date;
import java.util.Properties;

import ni.snmplib.DellSNMPEventFilter;
import ni.snmplib.SnmpTrapParser;

public class PelviRelImpl implements NodeMgmt, GroupMgmt,
        NodeMonitoring, NodeControl {

    /**
     * Lower bound reported as `minPowerDraw` by `getNodePowerDrawRange`. It is static final, so
     * every instance reports the same value.
     */
    static final int PowerMinRange = 2715;
    /**
     * Per-instance upper bound used in two places: it is reported as `maxPowerDraw`, and it is the
     * cap value written by `removeNodePowerControlPolicy`. Removing a policy therefore means
     * setting the cap to this value.
     */
    protected int PowerMaxRange = 16685;
    /**
     * Last known cap, starting at 0. The set and remove paths compare against it and answer
     * success without sending a command when the requested value already matches.
     */
    protected int currentPowerLimit = 0;
    /**
     * Read by `getNodeSysInfo` as both platform id and asset tag. While still empty, both of those
     * fields come back empty.
     */
    protected String serviceTag = "";
    /**
     * Appended to the fixed description prefix in `getNodeSysInfo`. While empty, the description
     * and model are the prefix alone.
     */
    protected String deviceModel = "";
    protected boolean enableAuth = false;

    /**
     * Single holder of the connection settings (address, port, user, password, timeout,
     * `enableAuth`) and of the connected flag. Every operation in this class reads or writes
     * through this one instance.
     */
    public DellCMCSshCommand dellCMCSshCommand = new DellCMCSshCommand();

    /**
     * Common reply for operations this node does not offer. A null handler is thrown as an
     * argument error, because there is nothing to report to. Otherwise the unsupported error goes
     * to the handler with a null result.
     */
    private void unSupportFunction(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }

        // The handler is called synchronously on the caller's thread, so the caller sees the reply
        // before this method returns.
        nceh.handleEvent(null, new PluginUnsupportedOperationException());
    }

    @Override
    public void getNodePowerControlPolicy(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerControlPolicy(NodeCommEventHandler nceh,
            ControlPolicy cp) throws PluginIllegalArgumentException {
        // The connection check comes first so no command is written to a closed session. A missing
        // connection is reported to the handler as a communication error, not thrown.
        if (dellCMCSshCommand.isConnected() == false) {
            // not connected yet
            nceh.handleEvent(null, new PluginCommunicationException(
                    "Connection is still not established!"));
            return;
        }
        
        // Example: with `currentPowerLimit` 5000 and a requested limit of 5000, the handler gets
        // `(null, null)` at once and nothing is sent over SSH.
        if (currentPowerLimit == cp.getLimit()) {
            nceh.handleEvent(null, null);
            return;
        }

        // The listener receives this node and the requested policy. The context carries the node
        // and the caller's handler so the asynchronous reply can be routed back. The final
        // `handleEvent` for a sent command is left to the listener.
        DellCMCSetControlPolicyListener listener = 
            new DellCMCSetControlPolicyListener(this, cp);
        DellCMCCallbackCtx context = new DellCMCCallbackCtx();

        try {
            context.node = this;
            context.callerCallback = nceh;
            // The limit is appended as a decimal number; a limit of 5000 gives the command text
            // ending in `cfgChassisPowerCap 5000`.
            String cmd = "config -g cfgChassisPower -o cfgChassisPowerCap "
                    + cp.getLimit();
            dellCMCSshCommand
                    .executeCommand(cmd, listener, context);
        } catch (Exception e) {
            nceh.handleEvent(null, new PluginCommunicationException(e
                    .getMessage()));
        }
    }

    @Override
    public void setNodePowerControlPolicyEx(NodeCommEventHandler nceh,
            ControlPolicy cp, StatisticsDomainId domainId)
            throws PluginIllegalArgumentException {
        // The domain id is ignored; every domain sets the same single cap.
        setNodePowerControlPolicy(nceh, cp);
    }

    @Override
    public void removeNodePowerControlPolicy(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (dellCMCSshCommand.isConnected() == false) {
            // not connected yet
            nceh.handleEvent(null, new PluginCommunicationException(
                    "Connection is still not established!"));
            return;
        }
        
        // Already at the upper bound, so removal is reported as done without sending a command.
        if (currentPowerLimit == PowerMaxRange) {
            nceh.handleEvent(null, null);
            return;
        }

        // A policy object is built even though the caller passed none, so the listener receives
        // the target value in the same form as on the set path.
        ControlPolicy cp = new ControlPolicy();
        cp.setLimit(PowerMaxRange);
        DellCMCSetControlPolicyListener listener = 
            new DellCMCSetControlPolicyListener(this, cp);
        DellCMCCallbackCtx context = new DellCMCCallbackCtx();

        try {
            context.node = this;
            context.callerCallback = nceh;
            // Removal writes the same `config` command as a set, with the upper bound as the cap
            // value.
            String cmd = "config -g cfgChassisPower -o cfgChassisPowerCap "
                    + PowerMaxRange;
            dellCMCSshCommand.executeCommand(cmd,
                    listener, context);
        } catch (Exception e) {
            nceh.handleEvent(null, new PluginCommunicationException(e
                    .getMessage()));
        }
    }

    @Override
    public void clearAllNodePowerControlPolicies(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerDrawRange(NodeCommEventHandler nceh,
            StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        // Only `ENTIRE_PLATFORM` is answered. Any other domain, including null, takes the
        // unsupported path before the connection is checked.
        if (domainId != StatisticsDomainId.ENTIRE_PLATFORM) {
            unSupportFunction(nceh);
            return;
        }

        if (dellCMCSshCommand.isConnected() == false) {
            // not connected yet
            nceh.handleEvent(null, new PluginCommunicationException(
                    "Connection is still not established!"));
            return;

        }

        // Answered from the two fields without any SSH traffic, yet a connection is still required
        // to reach this point.
        PowerDrawRange drawRange = new PowerDrawRange();
        drawRange.minPowerDraw = PowerMinRange;
        drawRange.maxPowerDraw = PowerMaxRange;

        nceh.handleEvent(drawRange, null);
    }

    @Override
    public void setNodePowerDrawRange(NodeCommEventHandler nceh,
            PowerDrawRange pdr) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removeNodePowerControlPolicyEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId)
            throws PluginIllegalArgumentException {
        // The domain id is dropped, so removal for any domain resets the single cap.
        removeNodePowerControlPolicy(nceh);
    }

    @Override
    public void disableCore(int disableCoreNumber, NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerMeasurementEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeOutletThermalMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeAirflowMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeThermalMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        // This path throws on a null handler with its own message, before the connection check
        // that would otherwise call into the null handler.
        if (nceh == null) {
            throw new PluginIllegalArgumentException("event handler is null");
        }
        if (dellCMCSshCommand.isConnected() == false) {
            // not connected yet
            nceh.handleEvent(null, new PluginCommunicationException(
                    "Connection is still not established!"));
            return;
        }
        // The thermal reading is gathered by the listener, which receives this node and the
        // handler and delivers the result itself after `start`.
        DellCMCThermalListener listener = new DellCMCThermalListener(this, nceh);
        listener.start();
    }

    @Override
    public void getNodeInstantaneousPowerData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException("event handler is null");
        }
        if (dellCMCSshCommand.isConnected() == false) {
            // not connected yet
            nceh.handleEvent(null, new PluginCommunicationException(
                    "Connection is still not established!"));
            return;
        }
        // Same pattern as the thermal query: the handler is checked and the connection verified
        // here, and the reading is delivered by the listener.
        DellCMCInstantaneousPowerListener iplistener = 
            new DellCMCInstantaneousPowerListener(this, nceh);
        iplistener.start();
    }

    @Override
    public void getAvailablePowerSamplingPeriods(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getAvailablePowerSamplingPeriodsEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getAvailableThermalSamplingPeriods(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException("event handler is null");
        }
        if (dellCMCSshCommand.isConnected() == false) {
            // not connected yet
            nceh.handleEvent(null, new PluginCommunicationException(
                    "Connection is still not established!"));
            return;
        }

        // Answered locally as an array holding one range from 1 to 32767. No query is made to the
        // device.
        SamplingPeriod[] samplingPeriod = new SamplingPeriod[1];
        samplingPeriod[0] = new SamplingPeriod();
        samplingPeriod[0].minVal = 1;
        samplingPeriod[0].maxVal = 32767;

        nceh.handleEvent(samplingPeriod, null);
    }

    @Override
    public void setPowerSamplingPeriod(NodeCommEventHandler nceh,
            int samplingPeriod) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removePowerSamplingPeriod(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setPowerSamplingPeriodEx(NodeCommEventHandler nceh,
            int samplingPeriod, StatisticsDomainId domainId)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removePowerSamplingPeriodEx(NodeCommEventHandler nceh,
            StatisticsDomainId domainId) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setThermalSamplingPeriod(NodeCommEventHandler nceh,
            int samplingPeriod) throws PluginIllegalArgumentException {

        // Only the handler is validated. Any period value, even zero or negative, is accepted.
        if (nceh == null) {
            throw new PluginIllegalArgumentException(
                    "The NodeCommEventHandler is null");
        }

        // Success is reported without storing the period or sending anything. This holds even
        // while disconnected, because no connection check is made here.
        nceh.handleEvent(null, null); // no message back
        return;

    }

    @Override
    public void removeThermalSamplingPeriod(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerMeasurementInCorrectionTime(
            NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodesInGroup(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        // The blade list is collected by a listener started with this node and the handler. Unlike
        // the thermal and power queries, a null handler is not checked here before use.
        if (dellCMCSshCommand.isConnected() == false) {
            // not connected yet
            nceh.handleEvent(null, new PluginCommunicationException(
                    "Connection is still not established!"));
            return;
        }
        DellBladesInGroupListener bladesInGroupListener = 
            new DellBladesInGroupListener(this, nceh);
        bladesInGroupListener.start();
    }

    @Override
    public String getGroupedNodePropertyNameForID() {
        // Returns null, so no property name is offered for identifying grouped nodes.
        return null;
    }

    @Override
    public String disableGroupPolicyMgmt(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        // Returns null without calling the handler, so no reply event is produced for this
        // request.
        return null;
    }

    @Override
    public void connect(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException,
            PluginInitializationException {
        // Order of checks: a null handler throws, then an empty address or port throws an
        // initialization error, then an existing connection is reported as a failure event. Only
        // after all three does the connect listener start.
        if (nceh == null) {
            throw new PluginIllegalArgumentException("event handler is null");
        }

        // Both settings are strings. An empty value here means `setNodeProperties` never set it,
        // or set it to empty; a port is reset to `defaultPort` rather than empty when its key is
        // absent.
        if (dellCMCSshCommand.address.length() == 0
                || dellCMCSshCommand.port.length() == 0) {
            throw new PluginInitializationException(
                    "Invalid server configuration");
        }

        // Connecting twice is an operation failure sent to the handler, not an exception.
        if (dellCMCSshCommand.isConnected()) {
            // connected already, duplicate
            nceh.handleEvent(null, new PluginOperationFailedException(
                    "node is already in connect state"));
            return;
        }

        DellCMCConnectListener listener = 
            new DellCMCConnectListener(this, nceh);
        listener.start();
    }

    @Override
    public void disconnect(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {

        if (nceh == null) {
            throw new PluginIllegalArgumentException("event handler is null");
        }

        // Disconnecting while already disconnected is not an error: the flag is set false again
        // and success is reported at once.
        if (dellCMCSshCommand.isConnected() == false) {
            // already disconnected, report success directly
            dellCMCSshCommand.setConnected(false);
            nceh.handleEvent(null, null);
        } else {
            // The disconnect listener takes no constructor arguments, so the context is its only
            // way to find the node and the caller's handler.
            DellCMCDisconnectListener listener = 
                new DellCMCDisconnectListener();
            DellCMCCallbackCtx context = new DellCMCCallbackCtx();

            try {
                context.node = this;
                context.callerCallback = nceh;
                // Closing is asynchronous; the listener reports the outcome. A synchronous
                // exception from starting the close is turned into a communication error below.
                dellCMCSshCommand.asynDisconnect(
                        listener, context);

            } catch (Exception e) {
                nceh.handleEvent(null, new PluginCommunicationException(e
                        .getMessage()));
            }
        }
    }

    @Override
    public void getNodeSysInfo(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {

        if (nceh == null) {
            throw new PluginIllegalArgumentException("event handler is null");
        }

        if (dellCMCSshCommand.isConnected() == false) {
            // not connected yet
            nceh.handleEvent(null, new PluginCommunicationException(
                    "Connection is still not established!"));
            return;
        }

        // Built entirely from fields, with no SSH query. The device type is always `Enclosure`,
        // and the platform id and asset tag both carry `serviceTag`.
        NodeSysInfo sysInfo = new NodeSysInfo();
        sysInfo.nodeDesc = "Dell CMC "
                + deviceModel;
        sysInfo.deviceType = "Enclosure";
        sysInfo.deviceModel = "Dell CMC "
                + deviceModel;
        sysInfo.nodePlatformId = serviceTag;
        sysInfo.assetTag = serviceTag;
        nceh.handleEvent(sysInfo, null);
    }

    @Override
    public void getNodeSysInfoBottomHalf(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // Reports success with no data immediately, without a connection check.
        nceh.handleEvent(null, null);
    }

    @Override
    public void setNodeEventsDestinationAddress(NodeCommEventHandler nceh,
            InetAddress address) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void clearNodeEventsDestinationAddress(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void sendTestPlatformEvent(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void verifyEventRoute(NodeCommEventHandler nceh,
            InetAddress localAddress) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void registerOnEvents(NodeCommEventHandler nceh,
            NodeCapabilityType[] eventTypes)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void deregisterOnEvents(NodeCommEventHandler nceh,
            NodeCapabilityType[] eventTypes)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeSelState(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodePowerOnOffState(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerOnOffState(NodeCommEventHandler nceh,
            SystemOnStatusData systemStatus, boolean isGraceful)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public PlatformEventData parsePlatformEvent(byte[] rawEvent)
            throws PluginIllegalArgumentException {
        // A null raw event is rejected by throwing, while every other failure in this method
        // yields null.
        if (rawEvent == null) {
            throw new PluginIllegalArgumentException("event handler is null");
        }

        try {
            // The parsed enterprise id and specific trap number decide, through the filter,
            // whether the trap is dropped. A dropped trap returns null.
            SnmpTrapParser parse = new SnmpTrapParser(rawEvent);

            if (DellSNMPEventFilter.dropTheTrap(parse.getEnterpriseID(), parse
                    .getSpecificTrap())) {
                return null;
            }

            // Each kept trap becomes a `CMC_SNMP_EVENT` stamped with the local current time and
            // `CUSTOM` severity. The source address comes from the trap's agent address via
            // `InetAddress.getByName`, which may do a name lookup when the value is not a literal
            // IP. The payload is the whole raw packet in Base64.
            return new PlatformEventData(NodeCapabilityType.CMC_SNMP_EVENT,
                    new Date(), SeverityLevel.CUSTOM, InetAddress.getByName(parse
                            .getAgentAddr()), Base64Utils.base64Encode(rawEvent));
        } catch (Exception e) {
            // Parse errors, filter errors and address resolution failures all return null, the
            // same value as a dropped trap, so callers cannot tell these cases apart.
            return null;
        }
    }

    @Override
    public byte[] getNodeSNMPEngineID() {
        // No SNMP engine id is provided for this node.
        return null;
    }

    @Override
    public boolean setNodeProperties(Properties nodeProperties)
            throws PluginIllegalArgumentException,
            PluginInitializationException {

        // A null or empty set changes nothing and returns false. By contrast, a non-empty set that
        // lacks a key resets that one setting to its default.
        if (nodeProperties == null || nodeProperties.size() == 0) {
            return false;
        }

        // Becomes true as soon as any one setting actually changes. Re-sending identical values
        // returns false.
        boolean ret = false;

        // Check the "SSH_ADDRESS"
        if (nodeProperties.containsKey(
                EntityProperty.SSH_ADDRESS.toString())) {

            // `getProperty` returns null when the stored value is not a `String`; in that case the
            // key counts as present but the address is left unchanged.
            String newAddress = nodeProperties.getProperty(
                            EntityProperty.SSH_ADDRESS.toString());

            if (newAddress != null
                        && !dellCMCSshCommand.address.equals(newAddress)) {
                dellCMCSshCommand.address = newAddress;
                ret = true;
            }

        } else if (!dellCMCSshCommand.address.equals("")) {
            dellCMCSshCommand.address = "";
            ret = true;
        }

        // Check the "SSH_USER"
        if (nodeProperties.containsKey(
                EntityProperty.SSH_USER.toString())) {

            String newUserName = nodeProperties.getProperty(
                            EntityProperty.SSH_USER.toString());

            if (newUserName != null
                        && !dellCMCSshCommand.user.equals(newUserName)) {
                dellCMCSshCommand.user = newUserName;
                ret = true;
            }

        } else if (!dellCMCSshCommand.user.equals("")) {
            dellCMCSshCommand.user = "";
            ret = true;
        }

        // Check the "SSH_PASSWORD"
        if (nodeProperties.containsKey(
                EntityProperty.SSH_PASSWORD.toString())) {

            String newPassWord = nodeProperties.getProperty(
                            EntityProperty.SSH_PASSWORD.toString());

            if (newPassWord != null
                        && !dellCMCSshCommand.password.equals(newPassWord)) {
                dellCMCSshCommand.password = newPassWord;
                ret = true;
            }

        } else if (!dellCMCSshCommand.password.equals("")) {
            dellCMCSshCommand.password = "";
            ret = true;
        }

        // Check the "SSH_PORT"
        if (nodeProperties.containsKey(
                EntityProperty.SSH_PORT.toString())) {

            String newPort = nodeProperties.getProperty(
                            EntityProperty.SSH_PORT.toString());

            if (newPort != null && !dellCMCSshCommand.port.equals(newPort)) {
                dellCMCSshCommand.port = newPort;
                ret = true;
            }

        } else if (!dellCMCSshCommand.port.equals(DellCMCSshCommand.defaultPort)) {
            dellCMCSshCommand.port = DellCMCSshCommand.defaultPort;
            ret = true;
        }

        // Check the "AUTHENTICATE_ENTITY"
        if (nodeProperties.containsKey(
                EntityProperty.AUTHENTICATE_ENTITY.toString())) {

            // `Boolean.parseBoolean` yields true only for `true` in any letter case. Any other
            // text, including a blank value, turns authentication off.
            boolean toAuth = Boolean.parseBoolean(
                    nodeProperties.getProperty(
                                EntityProperty.AUTHENTICATE_ENTITY.toString()));

            if (dellCMCSshCommand.enableAuth != toAuth) {
                dellCMCSshCommand.enableAuth = toAuth;
                ret = true;
            }

        } else if (dellCMCSshCommand.enableAuth == true) {
            dellCMCSshCommand.enableAuth = false;
            ret = true;
        }

        // Check the "REQUESTED_TIMEOUT"
        if (nodeProperties.containsKey(
                EntityProperty.REQUESTED_TIMEOUT.toString())) {

            // A non-numeric value makes `Integer.parseInt` throw `NumberFormatException` out of
            // this method. Settings already updated above keep their new values, and `ret` is not
            // returned.
            int newTimeout = Integer.parseInt(
                    nodeProperties.getProperty(
                                EntityProperty.REQUESTED_TIMEOUT.toString()));

            if (dellCMCSshCommand.timeout != newTimeout) {
                dellCMCSshCommand.timeout = newTimeout;
                ret = true;
            }

        } else if (dellCMCSshCommand.timeout != DellCMCSshCommand.defaultTimeout) {
            dellCMCSshCommand.timeout = DellCMCSshCommand.defaultTimeout;
            ret = true;
        }

        return ret;
    }

    @Override
    public void getNodeCapabilities(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // No connection check is made here. The capabilities listener is started whether or not
        // the session is open, and it reports to the handler itself.
        DellCMCGetCapabilities listener = 
            new DellCMCGetCapabilities(this, nceh);
        listener.start();
    }

    @Override
    public void recycleNodeEventResource(NodeCommEventHandler nceh,
            String pefResource) throws PluginIllegalArgumentException {
        // From here on, event resources, location, static data, load factors and efficiency
        // policies are all answered as unsupported through the shared helper.
        unSupportFunction(nceh);
    }

    @Override
    public void setNodeLocationInfo(NodeCommEventHandler nceh, LocationInfo info)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getStaticCUPSData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getLoadfactors(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setLoadfactors(NodeCommEventHandler nceh, Loadfactors loadfactors)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void setNodePowerEfficientPolicy(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void removeNodePowerEfficientPolicy(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    /**
     * Sensor, enclosure and PSU queries are likewise reported as unsupported, with the same
     * null-handler throw.
     */
    @Override
    public void getNodeSensorMeasurement(NodeCommEventHandler nceh)     
     throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getEnclosuresInGroup(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getPSUPowerData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }
    /**
     * Direct power control actions are reported as unsupported for every option value, including
     * null.
     */
    @Override
    public void executeNodePowerControl(NodeCommEventHandler nceh,
            PowerControlOption option) throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getNodeTempHealthSensorMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getFanFailureMeasurement(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {
        unSupportFunction(nceh);
    }

    @Override
    public void getHealthData(NodeCommEventHandler nceh)
            throws PluginIllegalArgumentException {

        // Only the handler is validated. As with capabilities, the health listener is started
        // without checking the connection, and it delivers the result or the error.
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }

        DellCMCGetHealthData listener = new DellCMCGetHealthData(this, nceh);
        listener.start();
    }
}
