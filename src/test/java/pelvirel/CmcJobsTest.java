/*
 * Runs each asynchronous job of a node made through PelviRelMgmt against two SSH chassis servers,
 * started once for the whole class from CmcStandIn with a transcript each. Jobs report through a
 * NodeCommEventHandler callback instead of returning. answer() turns that callback into a blocking
 * {result, error} pair, and call() and error() each pick one half of it. Every node built by
 * node() is recorded so that disconnectNodes can disconnect it after each test. Several tests read
 * package-visible fields of PelviRelImpl, such as dellCMCSshCommand and currentPowerLimit, to
 * check the state a job leaves behind.
 */
package pelvirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cmc.CmcStandIn;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.helpers.BladeInfo;
import com.intel.dcm.intf.plugin.helpers.ControlPolicy;
import com.intel.dcm.intf.plugin.helpers.EntityHealthData;
import com.intel.dcm.intf.plugin.helpers.GroupedNode;
import com.intel.dcm.intf.plugin.helpers.InstantaneousPowerData;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.NodeSysInfo;
import com.intel.dcm.intf.plugin.helpers.PowerDrawRange;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;
import com.intel.dcm.intf.plugin.helpers.ThermalMeasurementData;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailedException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginOperationFailureReason;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.sshd.server.SshServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each job of a node made by PelviRelMgmt, against the CMC stand-in. */
public class CmcJobsTest {
    /**
     * Shared by all tests of the class; set in startChassis and stopped in stopChassis, so tests
     * must not change their replies.
     */
    private static SshServer m1000e;
    private static SshServer vrtx;
    /**
     * JUnit 4 makes a new instance for each test, so this list holds only the nodes of the running
     * test.
     */
    private final List<NodeMgmt> nodes = new ArrayList<NodeMgmt>();

    /**
     * Fits method references such as node::connect. Anything the job throws before calling the
     * handler propagates out of answer() unchanged.
     */
    interface Job {
        void run(NodeCommEventHandler nceh) throws Exception;
    }

    /** Runs a job and waits for its answer: {result, error}. */
    static Object[] answer(Job job) throws Exception {
        // The handler may be called on another thread. The future carries the pair across, and a
        // second call to the handler is ignored by complete().
        CompletableFuture<Object[]> done = new CompletableFuture<Object[]>();
        job.run((result, error) -> done.complete(new Object[] {result, error}));
        // If the handler is never called, get throws TimeoutException after 30 seconds, so a job
        // that never answers fails the test instead of hanging it.
        return done.get(30, TimeUnit.SECONDS);
    }

    /**
     * Gives the success value. A reported error becomes an AssertionError with that error as its
     * cause, so the failure shows the plug-in's own exception.
     */
    static Object call(Job job) throws Exception {
        Object[] answer = answer(job);
        if (answer[1] != null) {
            throw new AssertionError("job failed", (Throwable) answer[1]);
        }
        return answer[0];
    }

    /**
     * Gives null when the job succeeded, which makes the instanceof and getReason checks in the
     * tests fail.
     */
    static Throwable error(Job job) throws Exception {
        return (Throwable) answer(job)[1];
    }

    @BeforeClass
    public static void startChassis() throws Exception {
        // Port 0 lets the server pick a free port. properties() reads it back with getPort(), so
        // the two chassis never clash.
        m1000e = CmcStandIn.start(0, "root", "calvin", Paths.get("stubs/cmc/m1000e.txt"));
        vrtx = CmcStandIn.start(0, "root", "calvin", Paths.get("stubs/cmc/vrtx.txt"));
    }

    @AfterClass
    public static void stopChassis() throws Exception {
        m1000e.stop();
        vrtx.stop();
    }

    @After
    public void disconnectNodes() throws Exception {
        // Also runs for nodes that never connected, such as the ones from
        // settingsReportChangesAndRestoreDefaults and from the wrong password case. disconnect
        // must therefore answer without an error for them, because call() would otherwise fail the
        // test during teardown.
        for (NodeMgmt node : nodes) {
            call(node::disconnect);
        }
    }

    /**
     * The port is taken from the running server because it is chosen only at start.
     * REQUESTED_TIMEOUT is 10 here, which lets settingsReportChangesAndRestoreDefaults see it fall
     * back to 60.
     */
    static Properties properties(SshServer chassis, String password) {
        Properties properties = new Properties();
        properties.setProperty("SSH_ADDRESS", "127.0.0.1");
        properties.setProperty("SSH_USER", "root");
        properties.setProperty("SSH_PASSWORD", password);
        properties.setProperty("SSH_PORT", String.valueOf(chassis.getPort()));
        properties.setProperty("REQUESTED_TIMEOUT", "10");
        return properties;
    }

    /**
     * The cast holds only while getNodeMgmtInstance returns a PelviRelImpl. The tests need that
     * type to reach its package-visible fields.
     */
    private PelviRelImpl node(Properties properties) throws Exception {
        NodeMgmt node = new PelviRelMgmt().getNodeMgmtInstance(properties);
        nodes.add(node);
        return (PelviRelImpl) node;
    }

    private PelviRelImpl connected(SshServer chassis) throws Exception {
        PelviRelImpl node = node(properties(chassis, "calvin"));
        // A successful connect answers Boolean.TRUE, not just a non-null value.
        assertEquals(Boolean.TRUE, call(node::connect));
        return node;
    }

    @Test
    public void connectGivesSystemInfoAndDisconnectEndsIt() throws Exception {
        PelviRelImpl node = connected(m1000e);
        // The lookup goes through a new PelviRelMgmt, so the test requires that nodes made by one
        // instance are found through another.
        assertSame(node, new PelviRelMgmt().findNodeMgmtInstanceByIP("127.0.0.1"));
        NodeSysInfo info = (NodeSysInfo) call(node::getNodeSysInfo);
        assertEquals("Dell CMC PowerEdge M1000e", info.deviceModel);
        assertEquals("ABC1234", info.nodePlatformId);

        // Disconnecting must both close the SSH session and drop the node from the lookup. The two
        // checks after it cover each half.
        assertEquals(Boolean.TRUE, call(node::disconnect));
        assertFalse(node.dellCMCSshCommand.isConnected());
        assertNull(new PelviRelMgmt().findNodeMgmtInstanceByIP("127.0.0.1"));
    }

    @Test
    public void settingsReportChangesAndRestoreDefaults() throws Exception {
        Properties properties = properties(m1000e, "calvin");
        PelviRelImpl node = node(properties);
        // Properties equal to the ones the node was made with report false, meaning nothing
        // changed. Removing SSH_PORT and REQUESTED_TIMEOUT reports true and resets the port to
        // "22" and the timeout from 10 to 60.
        assertFalse(node.setNodeProperties(properties));
        properties.remove("SSH_PORT");
        properties.remove("REQUESTED_TIMEOUT");
        assertTrue(node.setNodeProperties(properties));
        assertEquals("22", node.dellCMCSshCommand.port);
        assertEquals(60, node.dellCMCSshCommand.timeout);
    }

    @Test
    public void instantPower() throws Exception {
        PelviRelImpl node = connected(m1000e);
        // 1215 is the same watt figure as in the System Input Power line of DellCMCResultTest's
        // sample reply.
        assertEquals(1215, ((InstantaneousPowerData) call(node::getNodeInstantaneousPowerData)).data);
    }

    @Test
    public void ambientTemperature() throws Exception {
        PelviRelImpl node = connected(m1000e);
        ThermalMeasurementData thermal = (ThermalMeasurementData) call(node::getNodeThermalMeasurement);
        // The test expects the single Ambient_Temp reading to fill both the current and the max
        // value.
        assertEquals(23, thermal.currentValue);
        assertEquals(23, thermal.maxValue);
    }

    @Test
    public void moduleHealthOfPresentModules() throws Exception {
        PelviRelImpl node = connected(m1000e);
        EntityHealthData[] health = (EntityHealthData[]) call(node::getHealthData);
        // Only modules marked Present are counted, and they keep the order of the table because
        // getHealth adds them line by line. "Not OK" at index 2 shows the two-word health that
        // getHealth joins from fields 3 and 4.
        assertEquals(9, health.length);
        assertEquals("Fan-2", health[2].name);
        assertEquals("Not OK", health[2].health);
        assertEquals("Server-4", health[7].name);
        assertEquals("Warning", health[7].health);
    }

    @Test
    public void capabilitiesOfEachChassis() throws Exception {
        // Both chassis report health monitoring, but only the m1000e reports power-limit control.
        // errorPaths relies on the vrtx refusing a cap.
        NodeCapabilities m1000eCaps = (NodeCapabilities) call(connected(m1000e)::getNodeCapabilities);
        assertTrue(m1000eCaps.getCapabilities().contains(NodeCapabilityType.CONTROL_POWER_LIMIT));
        assertTrue(m1000eCaps.getCapabilities().contains(NodeCapabilityType.MONITORING_HEALTH_CAPABILITY));

        NodeCapabilities vrtxCaps = (NodeCapabilities) call(connected(vrtx)::getNodeCapabilities);
        assertFalse(vrtxCaps.getCapabilities().contains(NodeCapabilityType.CONTROL_POWER_LIMIT));
        assertTrue(vrtxCaps.getCapabilities().contains(NodeCapabilityType.MONITORING_HEALTH_CAPABILITY));
    }

    @Test
    public void powerCapSetAndRemovedWithinDrawRange() throws Exception {
        PelviRelImpl node = connected(m1000e);
        PowerDrawRange range = (PowerDrawRange) call(
                nceh -> node.getNodePowerDrawRange(nceh, StatisticsDomainId.ENTIRE_PLATFORM));
        // 11637 matches the System Input Power Cap figure in DellCMCResultTest's sample reply. The
        // cap removal below falls back to this maximum.
        assertEquals(2715, range.minPowerDraw);
        assertEquals(11637, range.maxPowerDraw);

        ControlPolicy cap = new ControlPolicy();
        cap.setLimit(9000);
        call(nceh -> node.setNodePowerControlPolicy(nceh, cap));
        // Setting a cap stores it in currentPowerLimit. Removing the cap resets it to the maximum
        // draw, 11637, rather than to zero.
        assertEquals(9000, node.currentPowerLimit);
        call(node::removeNodePowerControlPolicy);
        assertEquals(11637, node.currentPowerLimit);
    }

    @Test
    public void bladesInTheChassis() throws Exception {
        PelviRelImpl node = connected(m1000e);
        GroupedNode group = (GroupedNode) call(node::getNodesInGroup);
        // getBladeList returns the number of rows in the server table, empty "N/A" slots included,
        // so this is 32 while only 3 blades are present.
        assertEquals(32, group.enclosureBladeInfo.slotNumberinChassis);
        BladeInfo[] blades = group.enclosureBladeInfo.blades;
        assertEquals(3, blades.length);
        assertEquals("server-1", blades[0].slotName);
        assertEquals("app-09", blades[2].name);
        BladeInfo blade = blades[1];
        // The slot name is "server-" plus the slot number from the first column, and
        // distinguishedName is the bare number. The model is the last column of the row.
        assertEquals("server-4", blade.slotName);
        assertEquals("4", blade.distinguishedName);
        assertEquals("PowerEdgeM520", blade.model);
        // The service tag comes from getsvctag, matched case-insensitively on the slot name. The
        // IP address comes from the "IP Address =" line of getniccfg, and the name from
        // cfgServerName.
        assertEquals("SRV0004", blade.serviceTag);
        assertEquals("192.0.2.24", blade.ipAddress);
        assertEquals("db-04", blade.name);

        GroupedNode empty = (GroupedNode) call(connected(vrtx)::getNodesInGroup);
        // A chassis whose rows are all "N/A" yields an empty array, not null.
        assertEquals(0, empty.enclosureBladeInfo.blades.length);
    }

    @Test
    public void errorPaths() throws Exception {
        PelviRelImpl wrongPassword = node(properties(m1000e, "wrong"));
        // A rejected login is reported through the handler and must not leave the SSH session
        // open.
        assertTrue(error(wrongPassword::connect) instanceof PluginOperationFailedException);
        assertFalse(wrongPassword.dellCMCSshCommand.isConnected());

        // Jobs on a node that never connected fail with this exact message, so changing its text
        // breaks this check.
        Throwable notConnected = error(wrongPassword::getNodeInstantaneousPowerData);
        assertTrue(notConnected instanceof PluginCommunicationException);
        assertEquals("Connection is still not established!", notConnected.getMessage());

        Properties noAddress = properties(m1000e, "calvin");
        noAddress.setProperty("SSH_ADDRESS", "");
        try {
            // An empty address makes connect throw PluginInitializationException directly instead
            // of through the handler. connect is therefore called outside error(), and the empty
            // handler is never used.
            node(noAddress).connect((result, error) -> { });
            fail("connect without an address");
        } catch (PluginInitializationException e) {
            // expected
        }

        PelviRelImpl vrtxNode = connected(vrtx);
        ControlPolicy cap = new ControlPolicy();
        cap.setLimit(3000);
        Throwable refused = error(nceh -> vrtxNode.setNodePowerControlPolicy(nceh, cap));
        // The refusal carries CAPABILITY_NOT_SUPPORTED as its reason and keeps the chassis's
        // license error text in its message.
        assertEquals(PluginOperationFailureReason.CAPABILITY_NOT_SUPPORTED,
                ((PluginOperationFailedException) refused).getReason());
        assertTrue(refused.getMessage().contains("Enterprise License is required"));

        // An unsupported job is reported through the handler, not thrown.
        assertTrue(error(vrtxNode::getNodePowerMeasurement) instanceof PluginUnsupportedOperationException);
    }
}
