// Stand-in for Intel DCM's Base64 helper (DCM is the host program); hands on to java.util.Base64.
package com.intel.dcm.infrastructure.security;

import java.util.Base64;

public class Base64Utils {
    public static String base64Encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
