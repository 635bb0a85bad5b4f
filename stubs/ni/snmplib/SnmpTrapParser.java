// Replacement for the ni.snmplib trap parser the plug-in was written against; decodes with SNMP4J.
package ni.snmplib;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;

public class SnmpTrapParser {
    private final PDUv1 trap = new PDUv1();

    /** Decodes an SNMPv1 message (version, community, Trap-PDU); anything else throws. */
    public SnmpTrapParser(byte[] rawTrap) throws IOException {
        BERInputStream in = new BERInputStream(ByteBuffer.wrap(rawTrap));
        BER.MutableByte type = new BER.MutableByte();
        BER.decodeHeader(in, type);
        if (type.getValue() != BER.SEQUENCE) {
            throw new IOException("not an SNMP message");
        }
        Integer32 version = new Integer32();
        version.decodeBER(in);
        if (version.getValue() != 0) {
            throw new IOException("not an SNMPv1 message");
        }
        new OctetString().decodeBER(in);
        trap.decodeBER(in);
        if (trap.getType() != PDU.V1TRAP) {
            throw new IOException("not an SNMPv1 trap");
        }
    }

    public String getEnterpriseID() {
        return trap.getEnterprise().toDottedString();
    }

    public int getSpecificTrap() {
        return trap.getSpecificTrap();
    }

    public String getAgentAddr() {
        return trap.getAgentAddress().toString();
    }
}
