// Replacement for the ni.snmplib filter of Dell SNMP events that the plug-in was written against.
package ni.snmplib;

public class DellSNMPEventFilter {
    static final String DELL_ENTERPRISE = "1.3.6.1.4.1.674";

    /** True when the trap is no Dell event: outside Dell's subtree, or a generic trap. */
    public static boolean dropTheTrap(String enterpriseID, int specificTrap) {
        boolean dell = enterpriseID.equals(DELL_ENTERPRISE)
                || enterpriseID.startsWith(DELL_ENTERPRISE + ".");
        return !dell || specificTrap == 0;
    }
}
