/*
 * Covers two ways the host program reaches the plug-in. In a real Felix framework, Activator must
 * register a PelviRelMgmt under the PluginMgmt name and withdraw it on stop. parsePlatformEvent
 * must turn raw SNMPv1 trap bytes into a PlatformEventData or return null. trap() builds those
 * bytes with SNMP4J's BER encoder, so parsing is checked without any socket.
 */
package pelvirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.PlatformEventData;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/** What the host program does with the plug-in: start it in OSGi, hand it SNMP traps. */
public class PluginHostTest {

    @Test
    public void activatorRegistersPluginMgmtUntilStopped() throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        // The storage folder is cleaned on first init, so bundles cached by an earlier run are not
        // reused.
        config.put(Constants.FRAMEWORK_STORAGE, "target/felix-test");
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Framework felix = new FrameworkFactory().newFramework(config);
        felix.start();
        try {
            BundleContext context = felix.getBundleContext();
            Activator activator = new Activator();
            activator.start(context);
            Object service = context.getService(context.getServiceReference(PluginMgmt.class.getName()));
            assertTrue(service instanceof PelviRelMgmt);
            activator.stop(context);
            // OSGi gives a null reference once no service is registered under the name, which
            // proves stop unregistered it.
            assertNull(context.getServiceReference(PluginMgmt.class.getName()));
        } finally {
            // Stopping in finally keeps the framework's threads from outliving a failed assertion.
            // waitForStop is bounded at 10000 ms.
            felix.stop();
            felix.waitForStop(10000);
        }
    }

    /**
     * Builds an SNMPv1 message as a SEQUENCE of version, community and trap PDU. The header's
     * length is the sum of the three BER lengths, so the parts must be encoded after it in that
     * same order. A specificTrap of 0 gives a generic coldStart trap; any other value gives an
     * enterprise-specific trap with that code.
     */
    static byte[] trap(String enterprise, int specificTrap) throws Exception {
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(new OID(enterprise));
        pdu.setAgentAddress(new IpAddress("192.0.2.10"));
        pdu.setGenericTrap(specificTrap == 0 ? PDUv1.COLDSTART : PDUv1.ENTERPRISE_SPECIFIC);
        pdu.setSpecificTrap(specificTrap);
        // 0 is the version value that SNMPv1 messages carry.
        Integer32 version = new Integer32(0);
        OctetString community = new OctetString("public");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BER.encodeHeader(out, BER.SEQUENCE, version.getBERLength() + community.getBERLength() + pdu.getBERLength());
        version.encodeBER(out);
        community.encodeBER(out);
        pdu.encodeBER(out);
        return out.toByteArray();
    }

    @Test
    public void dellTrapsBecomeEventsAndOthersAreDropped() throws Exception {
        PelviRelImpl node = new PelviRelImpl();
        byte[] dellTrap = trap("1.3.6.1.4.1.674.10892.2", 2003);
        // The event's source is the agent address set in trap(), and its data is the Base64 text
        // of the whole raw message.
        PlatformEventData event = node.parsePlatformEvent(dellTrap);
        assertEquals(NodeCapabilityType.CMC_SNMP_EVENT, event.eventType);
        assertEquals("192.0.2.10", event.source.getHostAddress());
        assertEquals(Base64.getEncoder().encodeToString(dellTrap), event.data);

        // An enterprise OID that differs from the first one only in one arc must be dropped.
        assertNull(node.parsePlatformEvent(trap("1.3.6.1.4.1.6740.1", 2003)));
        // Even with the matching enterprise, a generic coldStart trap gives null.
        assertNull(node.parsePlatformEvent(trap("1.3.6.1.4.1.674.10892.2", 0)));
        // Bytes that are not a BER message give null rather than an exception.
        assertNull(node.parsePlatformEvent("no trap".getBytes()));
    }
}
