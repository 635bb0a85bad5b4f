// Stand-in for Intel DCM (the host program), doing DCM's part and no more: starts Apache Felix,
// installs and starts the plug-in's bundle, takes its PluginMgmt service and drives every job.
package dcmhost;

import com.intel.dcm.intf.plugin.GroupMgmt;
import com.intel.dcm.intf.plugin.NodeControl;
import com.intel.dcm.intf.plugin.NodeMgmt;
import com.intel.dcm.intf.plugin.NodeMonitoring;
import com.intel.dcm.intf.plugin.PluginMgmt;
import com.intel.dcm.intf.plugin.helpers.ControlPolicy;
import com.intel.dcm.intf.plugin.helpers.NodeCapabilities;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.StatisticsDomainId;

import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public class DcmHost {
    interface Job {
        void run(NodeCommEventHandler nceh) throws Exception;
    }

    /** Arguments: bundle-jar node-properties power-cap-watts [raw-snmp-trap-file]. */
    public static void main(String[] args) throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "com.intel.dcm.core,"
                + "com.intel.dcm.infrastructure.security,com.intel.dcm.intf.plugin,"
                + "com.intel.dcm.intf.plugin.helpers,com.intel.dcm.intf.plugin.helpers.pluginexceptions,"
                + "ni.ssh2lib,ni.snmplib");
        Framework felix = new FrameworkFactory().newFramework(config);
        felix.start();
        try {
            BundleContext context = felix.getBundleContext();
            Bundle bundle = context.installBundle(Paths.get(args[0]).toUri().toString());
            bundle.start();
            PluginMgmt plugin = (PluginMgmt) context.getService(
                    context.getServiceReference(PluginMgmt.class.getName()));
            System.out.println("plug-in properties: " + show(plugin.getPluginProperties()));
            System.out.println("plug-in capabilities: " + show(plugin.getPluginCapabilities()));
            drive(plugin, args);
            bundle.stop();
        } finally {
            felix.stop();
            felix.waitForStop(10000);
        }
    }

    static void drive(PluginMgmt plugin, String[] args) throws Exception {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(args[1]))) {
            properties.load(in);
        }
        NodeMgmt node = plugin.getNodeMgmtInstance(properties);
        NodeControl control = (NodeControl) node;
        NodeMonitoring monitoring = (NodeMonitoring) node;
        ControlPolicy cap = new ControlPolicy();
        cap.setLimit(Integer.parseInt(args[2]));
        run("connect", node::connect);
        run("system info", node::getNodeSysInfo);
        run("system info bottom half", node::getNodeSysInfoBottomHalf);
        run("capabilities", node::getNodeCapabilities);
        run("instant power", monitoring::getNodeInstantaneousPowerData);
        run("thermal measurement", monitoring::getNodeThermalMeasurement);
        run("thermal sampling periods", monitoring::getAvailableThermalSamplingPeriods);
        run("set thermal sampling period 30", nceh -> monitoring.setThermalSamplingPeriod(nceh, 30));
        run("health", node::getHealthData);
        run("power draw range",
                nceh -> control.getNodePowerDrawRange(nceh, StatisticsDomainId.ENTIRE_PLATFORM));
        run("set power cap " + args[2] + " W", nceh -> control.setNodePowerControlPolicy(nceh, cap));
        run("remove power cap", control::removeNodePowerControlPolicy);
        run("blades in the chassis", ((GroupMgmt) node)::getNodesInGroup);
        run("power measurement", monitoring::getNodePowerMeasurement);
        if (args.length > 3) {
            NodeMgmt found = plugin.findNodeMgmtInstanceByIP(properties.getProperty("SSH_ADDRESS"));
            System.out.println("trap event: "
                    + show(found.parsePlatformEvent(Files.readAllBytes(Paths.get(args[3])))));
        }
        run("disconnect", node::disconnect);
    }

    static void run(String name, Job job) throws Exception {
        CompletableFuture<Object[]> done = new CompletableFuture<Object[]>();
        job.run((result, error) -> done.complete(new Object[] {result, error}));
        Object[] answer = done.get(5, TimeUnit.MINUTES);
        System.out.println(name + ": " + (answer[1] != null ? "error " + answer[1] : show(answer[0])));
    }

    /** The public fields of a result, each element of an array, or the value itself. */
    static String show(Object value) throws IllegalAccessException {
        if (value instanceof NodeCapabilities) {
            return ((NodeCapabilities) value).getCapabilities().toString();
        }
        if (value instanceof Object[]) {
            StringBuilder text = new StringBuilder("[");
            for (Object element : (Object[]) value) {
                text.append(text.length() > 1 ? ", " : "").append(show(element));
            }
            return text.append("]").toString();
        }
        if (value == null || value instanceof Enum || value.getClass().getName().startsWith("java.")) {
            return String.valueOf(value);
        }
        StringBuilder text = new StringBuilder("{");
        for (Field field : value.getClass().getFields()) {
            text.append(text.length() > 1 ? ", " : "").append(field.getName()).append('=')
                    .append(show(field.get(value)));
        }
        return text.append("}").toString();
    }
}
