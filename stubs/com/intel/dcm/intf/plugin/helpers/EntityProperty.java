// Stand-in for Intel DCM's plug-in API (DCM is the host program).
package com.intel.dcm.intf.plugin.helpers;

public enum EntityProperty {
    SSH_ADDRESS, SSH_USER, SSH_PASSWORD, SSH_PORT, AUTHENTICATE_ENTITY, REQUESTED_TIMEOUT,
    MIN_POWER_DRAW, MAX_POWER_DRAW, ASSET_TAG, MGMT_CONSOLE_URL, FIRMWARE_VERSION, MGMT_PROCESSOR_TYPE
}
