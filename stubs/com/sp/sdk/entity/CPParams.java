// Stand-in for the SP channel SDK: parameters of a channel account call.
package com.sp.sdk.entity;

import java.util.HashMap;

public class CPParams extends HashMap<String, Object> {
    public CPParams(String cpName) {
        put("cp_name", cpName);
    }
}
