/*
 * Gathers memory figures for the running process from Runtime and android.os.Debug and formats
 * each group into one StringBuilder using the default locale. Painter calls logMemory when it
 * tells listeners the loop has started, and PainterCallback calls it when the loop stops.
 */
package com.att.appsharing.debug;

import android.annotation.SuppressLint;
import android.os.Debug;

import java.util.Locale;

public final class MemoryDiagnostics {

    /**
     * Formats Java heap, native heap and process memory statistics. The text is built but not used.
     */
    @SuppressLint("NewApi")
    public static void logMemory() {
        final StringBuilder builder = new StringBuilder();
        // Runtime reports bytes, so dividing by 1024 twice gives megabytes; for example 8388608
        // bytes formats as 8.00 MB, or 8,00 MB in a locale that uses a decimal comma.
        String temp = String.format(Locale.getDefault(),
                "Allocated=%.2f MB, Free=%.2f MB, Max=%.2f MB",
                Runtime.getRuntime().totalMemory() / 1024.0 / 1024.0,
                Runtime.getRuntime().freeMemory() / 1024.0 / 1024.0,
                Runtime.getRuntime().maxMemory() / 1024.0 / 1024.0);
        builder.append(temp);
        // The native heap sizes from Debug are also in bytes and are scaled the same way.
        temp = String.format(Locale.getDefault(),
                "Allocated=%.2f MB, Free=%.2f MB, Total=%.2f MB",
                Debug.getNativeHeapAllocatedSize() / 1024.0 / 1024.0,
                Debug.getNativeHeapFreeSize() / 1024.0 / 1024.0, Debug.getNativeHeapSize() / 1024.0 / 1024.0);
        builder.append(temp);
        // Debug.getPss reports kilobytes, so one division by 1024 is enough: 2048 KB becomes 2.00
        // MB.
        temp = String.format(Locale.getDefault(), ", PSS=%.2f MB", Debug.getPss() / 1024.0);
        builder.append(temp);
        final Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        // getMemoryInfo fills the passed object in place, so it must run before any of its fields
        // are read; those totals and fields are in kilobytes as well.
        Debug.getMemoryInfo(memoryInfo);
        temp = String.format(Locale.getDefault(), "Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB",
                memoryInfo.getTotalPss() / 1024.0,
                memoryInfo.getTotalPrivateDirty() / 1024.0, memoryInfo.getTotalSharedDirty() / 1024.0);
        builder.append(temp);
        temp = String.format(Locale.getDefault(), "Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB",
                memoryInfo.dalvikPss / 1024.0, memoryInfo.dalvikPrivateDirty / 1024.0,
                memoryInfo.dalvikSharedDirty / 1024.0);
        builder.append(temp);
        temp = String.format(Locale.getDefault(), "Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB",
                memoryInfo.nativePss / 1024.0, memoryInfo.nativePrivateDirty / 1024.0,
                memoryInfo.nativeSharedDirty / 1024.0);
        builder.append(temp);

    }

}
