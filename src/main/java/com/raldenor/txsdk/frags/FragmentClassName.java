/*
 * Fully qualified class names passed to FragmentManager.switchFragment for reflective loading; an
 * empty name loads nothing.
 */
package com.raldenor.txsdk.frags;

public class FragmentClassName {
    public static String AGREEMENT = AgreementFragment.class.getName();
    public static String PERMISSION = PermissionFragment.class.getName();
    public static String LOGIN = "";
    public static String REGIST = "";
    public static String XIEYI = RaldenorXieyiFragment.class.getName();
    public static String AGREEMENT_NOBLE = "";
}
