/*
 * Accepts names starting with att0 but not ending in .lck, names starting with SysInfo, Info or
 * ATTConnectSettings, and exactly logcat.log; since && binds tighter, the .lck test applies only
 * to att0 names.
 */
package com.att.util;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("att0") && !name.endsWith(".lck") ||
                name.startsWith("SysInfo") || name.startsWith("Info")
                || name.startsWith("ATTConnectSettings")
                || name.equals("logcat.log");
    }
}
