/*
 * Provides the node-management plugin entry point: a static initializer fills a shared capability
 * set and a property schema once, when the class loads, and the host reads them through
 * getPluginCapabilities and getPluginProperties. getNodeMgmtInstance builds a new PelviRelImpl for
 * each request and hands it that node's properties. Lookups of existing instances by IP go through
 * BladePluginImplMap. Server-level management is not offered, since getServerMgmtInstance returns
 * null.
 */
package pelvirel;

import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.ServerMgmt;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilityType;
import com.intel.dcm.intf.plugin.helpers.Option;
import com.intel.dcm.intf.plugin.helpers.OptionType;
import com.intel.dcm.intf.plugin.helpers.PropertyEx;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.util.Properties;

public class PelviRelMgmt implements PluginMgmt {
    /**
     * Static, so every PelviRelMgmt object shares this one set, and getPluginCapabilities hands
     * out this same object rather than a copy.
     */
    private static NodeCapabilities capabilities = new NodeCapabilities();
    /**
     * Assigned in the static block before any instance method can run, so getPluginProperties
     * never returns null.
     */
    private static PropertyEx[] pelviRelProperties;

    /**
     * Returns the shared array itself, so a caller that changes an element changes what every
     * later call sees.
     */
    public PropertyEx[] getPluginProperties() {
        return pelviRelProperties;
    }

    static {
        // Declares four capabilities: grouping, instant power reading, power-limit control and
        // SNMP events.
        capabilities.addCapability(NodeCapabilityType.GROUP);
        capabilities.addCapability(NodeCapabilityType.INSTANT_POWER);
        capabilities.addCapability(NodeCapabilityType.CONTROL_POWER_LIMIT);
        capabilities.addCapability(NodeCapabilityType.CMC_SNMP_EVENT);
        // Each entry pairs a property name with its options, and all option values are strings.
        // SSH_ADDRESS is mandatory and unique, SSH_PASSWORD is hidden and write-only, and SSH_USER
        // has an empty option array, so it carries no constraints. Defaults include port "22",
        // timeout "60" and AUTHENTICATE_ENTITY "False".
        pelviRelProperties = new PropertyEx[] {
            new PropertyEx("SSH_ADDRESS", 
                           new Option[] {
                               new Option(OptionType.MANDATORY, "True"), 
                               new Option(OptionType.UNIQUE, "True")
                               }), 
            new PropertyEx("SSH_USER", 
                           new Option[] {
                               }), 
            new PropertyEx("SSH_PASSWORD", 
                           new Option[] {
                               new Option(OptionType.HIDDEN, "True"), 
                               new Option(OptionType.ACCESS_MODE, "WRITE_ONLY")
                               }), 
            new PropertyEx("SSH_PORT", 
                           new Option[] {
                               new Option(OptionType.DEFAULT, "22")
                               }),
                               new PropertyEx("AUTHENTICATE_ENTITY", 
                                       new Option[] {
                                           new Option(OptionType.DEFAULT, "False")
                                           }), 
            new PropertyEx("PLATFORM_ID", 
                           new Option[] {
                               new Option(OptionType.ACCESS_MODE, "WRITE_ONCE"), 
                               new Option(OptionType.UNIQUE, "True")
                               }), 
            new PropertyEx("DEVICE_TYPE", 
                           new Option[] {
                               new Option(OptionType.ACCESS_MODE, "READ_ONLY"), 
                               new Option(OptionType.DEFAULT, "Enclosure")
                               }), 
            new PropertyEx("DEVICE_MODEL", 
                           new Option[] {
                               new Option(OptionType.ACCESS_MODE, "READ_ONLY"), 
                               new Option(OptionType.DEFAULT, "DELL CMC")
                               }),
                            new PropertyEx("REQUESTED_TIMEOUT", 
                                       new Option[] {
                                           new Option(OptionType.DEFAULT, "60")
                                           }),
            new PropertyEx(EntityProperty.MIN_POWER_DRAW.toString(), 
                           new Option[] {
                               new Option(OptionType.ACCESS_MODE, "READ_ONLY")
                               }), 
            new PropertyEx(EntityProperty.MAX_POWER_DRAW.toString(), 
                           new Option[] {
                               new Option(OptionType.ACCESS_MODE, "READ_ONLY")
                               }), 
            new PropertyEx(EntityProperty.ASSET_TAG.toString(), 
                           new Option[] {
                               new Option(OptionType.ACCESS_MODE, "READ_ONLY")
                               }), 
            new PropertyEx(EntityProperty.MGMT_CONSOLE_URL.toString(), 
                           new Option[] {
                               new Option(OptionType.ACCESS_MODE, "READ_ONLY")
                               }), 
            new PropertyEx(EntityProperty.FIRMWARE_VERSION.toString(), 
                           new Option[] {
                               new Option(OptionType.ACCESS_MODE, "READ_ONLY")
                               }), 
            new PropertyEx(EntityProperty.MGMT_PROCESSOR_TYPE.toString(), 
                           new Option[] {
                               new Option(OptionType.ACCESS_MODE, "READ_ONLY")
                               })};
    }

    /**
     * Delegates directly to BladePluginImplMap with the IP string as the key, and returns whatever
     * that map yields for it.
     */
    public PelviRelImpl findNodeMgmtInstanceByIP(String IP)
    {
        return BladePluginImplMap.findNodeMgmtInstanceByKey(IP);
    }

    public NodeCapabilities getPluginCapabilities()
    {
        return capabilities;
    }

    /**
     * Each call creates a separate PelviRelImpl, so two calls with the same properties give two
     * distinct objects. The properties are not validated here.
     */
    public NodeMgmt getNodeMgmtInstance(Properties nodeProperties) 
            throws PluginIllegalArgumentException, PluginInitializationException {
        // A null argument returns null instead of throwing, so callers must check the result.
        if (nodeProperties == null) {
            return null;
        }
        PelviRelImpl dellCMCMgmt = new PelviRelImpl();
        // Properties are set before the object is returned, so the caller never receives an
        // unconfigured instance.
        dellCMCMgmt.setNodeProperties(nodeProperties);
        
        return dellCMCMgmt;
    }

    /**
     * Ignores its argument and always returns null.
     */
    public ServerMgmt getServerMgmtInstance(Properties serverProperties)
            throws PluginIllegalArgumentException, PluginInitializationException {
        return null;
    }
}
