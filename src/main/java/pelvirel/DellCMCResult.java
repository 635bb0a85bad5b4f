package pelvirel;

import com.intel.dcm.intf.plugin.helpers.BladeInfo;
import com.intel.dcm.intf.plugin.helpers.EntityHealthData;

import java.util.ArrayList;

/**
 * Parses the replies of a Dell CMC's RACADM console. A reply holds the echoed command line
 * and the reply lines; lines may end in "\r\n".
 */
public class DellCMCResult {

    private static String[] lines(String response) {
        return response.split("\r?\n");
    }

    private static String[] fields(String line) {
        String trimmed = line.trim();
        return trimmed.length() == 0 ? new String[0] : trimmed.split("\\s+");
    }

    /** The value of the first "key = value" line; "" when no line holds the key. */
    public String getSimpleStringResultWithEqualityoperatorEndbyNewLine(String response, String key) {
        for (String line : lines(response)) {
            line = line.trim();
            if (line.startsWith(key)) {
                String rest = line.substring(key.length()).trim();
                if (rest.startsWith("=")) {
                    return rest.substring(1).trim();
                }
            }
        }
        return "";
    }

    /** The first non-empty line after the line that holds the key; "" when there is none. */
    public String getSimpleStringResultEndbyNewLine(String response, String key) {
        boolean found = false;
        for (String line : lines(response)) {
            line = line.trim();
            if (found && line.length() > 0) {
                return line;
            }
            if (line.contains(key)) {
                found = true;
            }
        }
        return "";
    }

    /** The bare number that getconfig prints for the power cap's upper bound. */
    public String getMaxDrawrange(String response) {
        for (String line : lines(response)) {
            line = line.trim();
            if (line.matches("\\d+")) {
                return line;
            }
        }
        return "";
    }

    /** The reading of the Ambient_Temp row of getsensorinfo. */
    public String getEnclosureTemp(String response) {
        for (String line : lines(response)) {
            String[] fields = fields(line);
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].equals("Ambient_Temp")) {
                    for (int j = i + 1; j < fields.length; j++) {
                        if (fields[j].matches("-?\\d+")) {
                            return fields[j];
                        }
                    }
                }
            }
        }
        return "";
    }

    /** Name and health of each module that getmodinfo lists as Present. */
    public static EntityHealthData[] getHealth(String response) {
        ArrayList<EntityHealthData> health = new ArrayList<EntityHealthData>();
        boolean inTable = false;
        for (String line : lines(response)) {
            String[] fields = fields(line);
            if (fields.length > 0 && fields[0].equals("<module>")) {
                inTable = true;
            } else if (inTable && fields.length >= 4 && fields[1].equals("Present")) {
                EntityHealthData data = new EntityHealthData();
                data.name = fields[0];
                data.health = fields[3];
                if (fields[3].equals("Not") && fields.length > 4) {
                    data.health = "Not " + fields[4];
                }
                health.add(data);
            }
        }
        return health.toArray(new EntityHealthData[0]);
    }

    /** The rows of getpbinfo's server module table: slot number first, blade type last. */
    private static ArrayList<String[]> slotRows(String response) {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        boolean inTable = false;
        for (String line : lines(response)) {
            String[] fields = fields(line);
            if (line.contains("[Server Module Power Allocation Table]")) {
                inTable = true;
            } else if (inTable && fields.length > 0 && fields[0].startsWith("[")) {
                inTable = false;
            } else if (inTable && fields.length >= 2 && fields[0].matches("\\d+")) {
                rows.add(fields);
            }
        }
        return rows;
    }

    /** The number of blades present in the chassis. */
    public int getSlotCount(String response) {
        int count = 0;
        for (String[] row : slotRows(response)) {
            if (!row[row.length - 1].equals("N/A")) {
                count++;
            }
        }
        return count;
    }

    /** Adds one BladeInfo for each blade present; returns the number of slots in the chassis. */
    public int getBladeList(String response, ArrayList<BladeInfo> blades) {
        ArrayList<String[]> rows = slotRows(response);
        for (String[] row : rows) {
            String model = row[row.length - 1];
            if (!model.equals("N/A")) {
                BladeInfo blade = new BladeInfo();
                blade.slotName = "server-" + row[0];
                blade.distinguishedName = row[0];
                blade.model = model;
                blades.add(blade);
            }
        }
        return rows.size();
    }

    /** Sets each blade's service tag from getsvctag, found by the blade's slot name. */
    public void getModelValue(String response, BladeInfo[] blades) {
        for (String line : lines(response)) {
            String[] fields = fields(line);
            for (BladeInfo blade : blades) {
                if (fields.length >= 2 && fields[0].equalsIgnoreCase(blade.slotName)) {
                    blade.serviceTag = fields[1];
                }
            }
        }
    }

    /** Sets the blade's IP address from getniccfg. */
    public void getBladeIpaddress(String response, BladeInfo blade) {
        blade.ipAddress = getSimpleStringResultWithEqualityoperatorEndbyNewLine(response, "IP Address");
    }

    /** Sets the blade's name from getconfig -g cfgServerInfo. */
    public void getBladeInfo(String response, BladeInfo blade, int slotCount) {
        blade.name = getSimpleStringResultWithEqualityoperatorEndbyNewLine(response, "cfgServerName");
    }
}
