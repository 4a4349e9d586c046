/*
 * Plain stand-in for Bugly's upgrade module Beta (not the real SDK): there is no upgrade server
 * here, so checkUpgrade() finds no new version and shows nothing.
 */
package com.tencent.bugly.beta;

public class Beta {
    public static String strToastCheckUpgradeError;
    public static String strToastCheckingUpgrade;
    public static String strToastYourAreTheLatestVersion;

    public static void checkUpgrade() {
    }
}
