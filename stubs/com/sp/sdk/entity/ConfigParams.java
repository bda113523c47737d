// Stand-in for the SP channel SDK: settings handed to the channel plug-in (none are read).
package com.sp.sdk.entity;

public class ConfigParams {
}
