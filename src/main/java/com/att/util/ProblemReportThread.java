/*
 * Sends a user problem report on its own thread. run first creates the report record on the server
 * with the given extras and a report ID, and stops there if no report URL comes back. Otherwise it
 * writes Info.txt with the ID, UTC time, recent internal event IDs and the user's description,
 * writes ATTConnectSettings.txt with client, profile, permission, account and device state, and
 * has DiagnosticsUtil record system information including the battery level. It then flushes the
 * logger, passes the upload link, report URL and file list (or null) to
 * ReportUtil.uploadReportZip, and deletes the optional logcat dump.
 */
package com.att.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.att.connect.R;
import com.att.log.Logger2;

import engine.com.att.connect.ConnectController;
import engine.com.att.connect.MyProfile;
import engine.com.att.connect.accounts.Account;
import engine.com.att.connect.accounts.AccountStore;
import engine.com.att.util.PrefsStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class ProblemReportThread extends Thread {
    private final Context context;
    /**
     * Passed unchanged to ReportUtil.postReport as the report record's data.
     */
    private final Bundle extras;
    /**
     * When false, no logcat dump is made and null is passed instead of a file list for the upload.
     */
    private final boolean includeFiles;
    /**
     * User-written problem text, copied as given into Info.txt.
     */
    private final String description;

    ProblemReportThread(Context context, Bundle extras, boolean includeFiles, String description) {
        this.context = context;
        this.extras = extras;
        this.includeFiles = includeFiles;
        this.description = description;
    }

    @Override
    public final void run() {
        String reportInitUrl = context.getString(R.string.report_problem_create_record_link);
        // The same ID goes with the server record and heads Info.txt, tying the uploaded files to
        // that record.
        String reportId = ReportUtil.getReportId(context);

        // Post report data to the server
        String reportUrl = ReportUtil.postReport(reportInitUrl, reportId, extras);
        // A null URL means the record was not created; then nothing is written or uploaded and the
        // thread simply ends.
        if (reportUrl != null) {
            File logcat = null;
            // If Android version is 4.1+, and user includes log files,
            // save logcat to a file so it is included in the report.
            if (includeFiles && Build.VERSION.SDK_INT >= 16) {
                // Written into the files directory; the reference is kept so that this one file
                // can be deleted after the upload.
                logcat = DiagnosticsUtil.collectLogcat(context.getFilesDir());
            }

            // General report information.
            File infoDir = context.getFilesDir();
            StringBuilder info = new StringBuilder(256);
            info.append("Report ID: ").append(reportId);
            // Month prints as an abbreviated name in the device locale with a 24-hour clock; the
            // zone is forced to UTC so the stamp matches its label whatever zone the device uses.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateTime = dateFormat.format(new Date());
            info.append("\n\nDate and time in UTC format: ").append(dateTime);
            info.append("\n\nLast internal event IDs:\n");
            // Falls back to an empty string when no internal event IDs have been stored.
            info.append(PrefsStore.getInstance().getString("INTERNAL_EVENT_IDS", ""));
            info.append("\n\nProblem description:\n");
            info.append(description).append('\n');
            DiagnosticsUtil.writeToFile(info, "Info.txt", infoDir);

            // Client settings and user details.
            File settingsDir = context.getFilesDir();
            StringBuilder settings = new StringBuilder();
            String clientVersion = ConnectController.InstanceHolder.instance.getIdentifier();
            settings.append("Client version: ").append(clientVersion);
            settings.append("\n\nClient Language: ").append(Locale.getDefault().getDisplayLanguage());
            settings.append("\n\nUser details:\n");
            MyProfile profile = new MyProfile();
            // The profile fields are read only after load, so the report shows the stored profile
            // values.
            profile.load();
            String country = profile.countryCode;
            String phoneNumber = profile.phoneNumber;
            String area = profile.area;
            String email = profile.email;
            String firstName = profile.firstName;
            String lastName = profile.lastName;
            // TextUtils.isEmpty treats null and an empty string alike, so an unset field and a
            // blank one both print as empty; the same holds for each field below.
            if (!TextUtils.isEmpty(country)) {
                settings.append("Country field is ").append(country).append('\n');
            } else {
                settings.append("Country field is empty\n");
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                settings.append("Phone number field is ").append(phoneNumber).append('\n');
            } else {
                settings.append("Phone number field is empty\n");
            }
            if (!TextUtils.isEmpty(area)) {
                settings.append("Area field is ").append(area).append('\n');
            } else {
                settings.append("Area field is empty\n");
            }
            if (!TextUtils.isEmpty(email)) {
                settings.append("Email field is ").append(email).append('\n');
            } else {
                settings.append("Email field is empty\n");
            }
            if (!TextUtils.isEmpty(firstName)) {
                settings.append("First name field is ").append(firstName).append('\n');
            } else {
                settings.append("First name field is empty\n");
            }
            if (!TextUtils.isEmpty(lastName)) {
                settings.append("Last name field is ").append(lastName).append('\n');
            } else {
                settings.append("Last name field is empty\n");
            }
            settings.append("\nApplication Permissions:\n");
            settings.append(DiagnosticsUtil.getRequestedPermissions());
            // The ACC is the default account's: its external URL and VACC name.
            Account account = AccountStore.getInstance().getDefaultAccount();
            // With no default account both values stay null, and StringBuilder appends them as the
            // text null.
            String accUrl = account != null ? account.externalUrl : null;
            String accName = account != null ? account.vaccName : null;
            settings.append("ACC data:");
            settings.append("\nACC url: ").append(accUrl);
            settings.append("\nACC name: ").append(accName);
            settings.append("\n\nPeripheral Devices:");
            settings.append("\nVideo transmission: ")
                    .append(ConnectController.InstanceHolder.instance.isCameraOn());
            settings.append("\nSpeaker is on: ")
                    .append(ConnectController.InstanceHolder.instance.isSpeakerActive());
            DiagnosticsUtil.writeToFile(settings.append("\nBluetooth: false\n\n"), "ATTConnectSettings.txt",
                    settingsDir);

            // System information, including the battery level.
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Passing a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast registers
            // nothing and returns its last intent, or null if none has been sent.
            Intent batteryStatus = context.registerReceiver(null, batteryFilter);
            // The level extra is used, or -1 if the intent lacks it, and N/A when no intent came
            // back at all.
            DiagnosticsUtil.writeSystemInfo(
                    batteryStatus == null ? "N/A" : Integer.toString(batteryStatus.getIntExtra("level", -1)),
                    context.getPackageManager(), context.getFilesDir(), connectivityManager);

            // Upload report files to server, with the lines still buffered by the logger written out first.
            Logger2.flush();
            String fileUploadUrl = context.getString(R.string.report_problem_upload_file_link);
            // The listing runs only after every write above and the flush, so it sees the files in
            // their final state.
            List reportFiles = includeFiles ? DiagnosticsUtil.listLogFiles(context.getFilesDir()) : null;
            ReportUtil.uploadReportZip(fileUploadUrl, reportUrl, reportFiles);

            // Delete the logcat file after upload.
            if (logcat != null) {
                // Only the logcat dump is removed, and only when one was made; the other files
                // written above stay in the files directory.
                logcat.delete();
            }
        }
    }
}
