/*
 * Collects device and app diagnostics into files and starts a problem report. writeSystemInfo
 * assembles OS fields (through appendFieldValues), storage, battery, language, network type, time
 * and installed browser and email handlers into one text, then saves it as SysInfo.txt through
 * writeToFile. listLogFiles and collectLogcat return files from a given directory, and
 * getRequestedPermissions lists the app's declared permissions as text. sendReport reads the
 * active participant and the current session from the controller singletons, packs a description
 * and ids into a Bundle, and hands it to ProblemReportThread, which runs on its own thread.
 */
package com.att.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.att.connect.R;
import com.att.log.Logger2;

import engine.com.att.connect.ConferenceManager;
import engine.com.att.connect.ConnectController;
import engine.com.att.connect.Participant;
import engine.com.att.connect.model.MeetingInfo;
import engine.com.att.connect.model.VaccInfo;
import engine.com.att.util.DeviceEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DiagnosticsUtil {

    /**
     * The batteryLevel string is written as given, followed by a percent sign, so callers pass
     * only the number. The result replaces any existing SysInfo.txt in dir, and write errors are
     * swallowed by writeToFile, so nothing tells the caller whether the file was written.
     */
    static void writeSystemInfo(String batteryLevel, PackageManager packageManager, File dir, ConnectivityManager connectivityManager) {
        StringBuilder sb = new StringBuilder(1024);
        sb.append("OS information:\n");
        appendFieldValues(sb, Build.class);
        appendFieldValues(sb, Build.VERSION.class);

        sb.append("\nMemory information:");
        // StringBuilder.append returns the same builder, so totalBuilder is sb itself and later
        // appends continue the one text.
        StringBuilder totalBuilder = sb.append("\nTotal memory space: ");
        StatFs totalStat = new StatFs(Environment.getDataDirectory().getPath());
        long totalBlockSize = totalStat.getBlockSize();
        // The block size is held in a long, so the product is computed as a long: 1,000,000 blocks
        // of 4096 bytes gives 4,096,000,000 rather than an overflowed int.
        totalBuilder.append(totalStat.getBlockCount() * totalBlockSize);
        StringBuilder freeBuilder = sb.append("\nFree  memory space: ");
        StatFs freeStat = new StatFs(Environment.getDataDirectory().getPath());
        long freeBlockSize = freeStat.getBlockSize();
        // Available blocks count only space that apps may use, so this can be smaller than the raw
        // free space.
        freeBuilder.append(freeStat.getAvailableBlocks() * freeBlockSize);

        sb.append("\n\nBattery status: ").append(batteryLevel).append("%\n\n");
        sb.append("Device Language: ").append(Locale.getDefault().getDisplayLanguage());

        StringBuilder networkBuilder = sb.append("\n\nData Services Information: ");
        // "UNKNOWN" stays when there is no active network, when it is neither connected nor
        // connecting, or when its type is neither Wi-Fi nor mobile.
        String networkType = "UNKNOWN";
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // For mobile data the subtype name gives the radio technology label, for example
                // "LTE", rather than just "mobile".
                networkType = connectivityManager.getActiveNetworkInfo().getSubtypeName();
            }
        }
        networkBuilder.append(networkType);

        Date now = new Date();
        sb.append("\n\nCurrent user date and time: ").append(now);

        sb.append("\n\nBrowsers:\n");
        // Activities that can open a web URL are taken to be browsers, and only their package
        // names are listed, one per line.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("http://www.google.com"));
        for (ResolveInfo info : packageManager.queryIntentActivities(browserIntent, 0)) {
            sb.append(info.activityInfo.packageName).append('\n');
        }
        sb.append('\n');

        sb.append("Email Clients:\n");
        // A SENDTO intent with a bare mailto URI matches the apps that can compose email.
        for (ResolveInfo info : packageManager.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), 0)) {
            sb.append(info.activityInfo.packageName).append('\n');
        }
        writeToFile(sb.append('\n'), "SysInfo.txt", dir);
    }

    /**
     * Returns an empty list, never null, when dir cannot be listed (listFiles returns null) or
     * when no file passes LogFileFilter.
     */
    static List<File> listLogFiles(File dir) {
        Logger2.trace();
        List<File> files = new ArrayList<>();
        File[] logFiles = dir.listFiles(new LogFileFilter());
        if (logFiles != null && logFiles.length > 0) {
            for (File f : logFiles) {
                files.add(f);
            }
        }
        return files;
    }

    /**
     * Returns at once, because the upload runs on ProblemReportThread. A null or empty
     * batteryStatus leaves the battery line out of the description.
     */
    public static void sendReport(String batteryStatus, Context context, boolean provideLogs) {
        ConnectController model = ConnectController.InstanceHolder.instance;
        String uniqueId = "";
        String userId = "";
        String actCode = "";
        // The participant is used without a null check, so an active participant must exist when
        // this is called.
        Participant participant = model.participantManager.getActiveParticipant();

        // event, VACC and user ids are only reported when both checks allow it
        if (!participant.isGuest() && !model.isPrivateMeeting()) {
            // Missing credentials or server info leave the matching field as an empty string
            // rather than failing.
            ConferenceManager.ConferenceSession session = ConferenceManager.SingletonHolder.INSTANCE.session;
            MeetingInfo eventInfo = session.credentials;
            if (eventInfo != null) {
                uniqueId = eventInfo.conferenceCode;
            }
            VaccInfo vacc = session.serverInfo;
            if (vacc != null) {
                actCode = vacc.uniqueVaccId;
            }
            userId = Integer.toString(participant.getId());
        }

        // The value is the app's version name from DeviceEnvironment. Only its leading part is
        // kept in the loop below.
        String deviceId = DeviceEnvironment.getVersionName(context);

        // OS type - app version - description
        StringBuilder description = new StringBuilder(49 + Math.max(20, 18) + (TextUtils.isEmpty(batteryStatus) ? 0 : batteryStatus.length()));
        // The computed capacity is only a starting size hint; the builder grows if the text is
        // longer.
        description.append("OS type: Android ").append(Build.VERSION.RELEASE).append(", ").append(context.getResources().getString(R.string.shortAppName)).append(" version: ");
        //append only digits and one point
        boolean isDotInSequence = false;
        for (char ch : deviceId.toCharArray()) {
            if (ch == '.') {
                if (isDotInSequence) {
                    break;
                } else {
                    isDotInSequence = true;
                    description.append('.');
                }
            } else {
                description.append(ch);
            }
        }
        description.append('\n');
        if (!TextUtils.isEmpty(batteryStatus)) {
            description.append(batteryStatus);
        }

        // These key names are the ones ReportUtil.postReport looks up, so a key it does not list
        // would not be sent by it.
        Bundle keyValues = new Bundle();
        keyValues.putString("Description", description.toString());
        keyValues.putString("EventID", uniqueId);
        keyValues.putString("VaccID", actCode);
        keyValues.putString("UserName", userId);

        new ProblemReportThread(context, keyValues, provideLogs, batteryStatus).start();
    }

    /**
     * The dump is taken with -d, so logcat exits after printing, and -t limits it to the newest
     * 20000 lines. With stderr merged, logcat's own error text also lands in the file. The File is
     * returned even on failure, so it may be partial, empty or missing if the process never
     * started.
     */
    static File collectLogcat(File dir) {
        File logFile = new File(dir, "logcat.log");
        Process process = null;
        BufferedReader reader = null;
        FileWriter writer = null;
        try {
            ProcessBuilder processBuilder = new ProcessBuilder("logcat", "-v", "threadtime", "-t", "20000", "-d");
            processBuilder.redirectErrorStream(true);
            process = processBuilder.start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            writer = new FileWriter(logFile);
            String line;
            while ((line = reader.readLine()) != null) {
                writer.write(line);
                writer.write("\n");
            }
            writer.flush();
        } catch (IOException e) {
            // the log file is returned even if collecting failed
        } finally {
            if (process != null) {
                // Destroying the process in finally ends the child even when reading failed
                // partway.
                process.destroy();
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger2.error(e, " Fail to close log FileWriter");
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger2.error(e, "Fail to close log BufferedReader");
                }
            }
        }
        return logFile;
    }

    /**
     * Writes one "name=value" line for each public field of clazz. Array values are joined with a
     * trailing comma, as "a,b,", and an instance is created once per call for reading them. If
     * reading an array fails, the field's toString is written instead. A null value or a failed
     * read is logged, leaving "name=" with no value.
     */
    static void appendFieldValues(StringBuilder sb, Class<?> clazz) {
        Object instance = null;
        for (Field f : clazz.getFields()) {
            sb.append(f.getName()).append('=');
            boolean valueAppended = false;
            if (f.getType().isArray()) {
                try {
                    if (instance == null) {
                        instance = clazz.newInstance();
                    }
                    Object arr = f.get(instance);
                    int length = Array.getLength(arr);
                    for (int i = 0; i < length; ++i) {
                        sb.append(Array.get(arr, i)).append(',');
                    }
                    valueAppended = true;
                } catch (Exception ignored) {
                }
            }
            if (!valueAppended) {
                try {
                    sb.append(f.get(null).toString());
                } catch (Exception e) {
                    Logger2.warn(e);
                }
            }
            sb.append('\n');
        }
    }

    /**
     * Creates or truncates the file and writes with the platform default charset. Every I/O error,
     * including a failed close, is ignored, so a missing folder just yields no file.
     */
    static void writeToFile(StringBuilder s, String fileName, File internalFolder) {
        try {
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(internalFolder, fileName)));
            try {
                writer.write(s.toString());
                writer.flush();
            } finally {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        } catch (FileNotFoundException ignored) {
        } catch (IOException ignored) {
        }
    }

    /**
     * Lists one requested permission per line, followed by a blank line. Returns an empty string
     * when the app declares none or when the package lookup fails.
     */
    static String getRequestedPermissions() {
        StringBuilder sb = new StringBuilder();
        try {
            ConnectController controller = ConnectController.InstanceHolder.instance;
            PackageInfo packageInfo = controller.application.getPackageManager().getPackageInfo(controller.application.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions != null) {
                for (int i = 0; i < permissions.length; ++i) {
                    sb.append(permissions[i]).append('\n');
                }
                sb.append('\n');
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(e);
        }
        return sb.toString();
    }
}
