/*
 * Uploads problem reports over HTTP. getReportId turns the device identifier into a short
 * "XXXX-XXXX" id. postReport sends the report fields as a form-encoded POST, and uploadReportZip
 * streams a list of files as a single zip inside a multipart POST, using zipFiles. Both upload
 * methods return the second ';'-separated field of the server's first response line on HTTP 200,
 * and null otherwise. They block on network I/O, which Android rejects on the main thread.
 */
package com.att.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.att.log.Logger2;

import engine.com.att.connect.http.HttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Static helpers to build the report ID and upload problem reports.
 */
public final class ReportUtil {

    /**
     * Each byte of the identifier is written as hex without padding, so "A1" becomes bytes 65 and
     * 49, giving "4131". The result is then brought to at least 8 characters before 8 of them are
     * picked.
     */
    public static String getReportId(Context context) {
        String uid = engine.com.att.util.DeviceIdProvider.getDeviceId2(context);
        if (!TextUtils.isEmpty(uid)) {
            byte[] uidBytes = uid.getBytes();
            StringBuilder uidStringBuilder = new StringBuilder();
            for (int i = 0; i < uidBytes.length; ++i) {
                uidStringBuilder.append(Integer.toHexString(uidBytes[i]));
            }
            uid = uidStringBuilder.toString();
        }
        // An empty id becomes the current time in milliseconds (13 digits). A shorter one is
        // right-padded with zeros: "4131" plus "00000000".substring(4) gives "41310000".
        if (uid.length() < 8) {
            if (TextUtils.isEmpty(uid)) {
                // length of System.currentTimeMillis is 13
                Logger2.warn("Unique ID too short for report a problem, sending timestamp string");
                uid = String.valueOf(System.currentTimeMillis());
            } else {
                Logger2.warn("Unique ID too short for report a problem, padding with zeros");
                uid += "00000000".substring(uid.length());
            }
        }

        StringBuilder sb = new StringBuilder(9);
        // API 22 and lower take the last 8 characters and newer versions take the first 8: for
        // "0123456789ab", this gives "4567-89ab" on old versions and "0123-4567" on new ones.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // last 8 characters, split into two parts of 4
            int ind = uid.length() - 8;
            int ind2 = ind + 4;
            sb.append(uid, ind, ind2).append('-').append(uid, ind2, ind2 + 4);
        } else {
            // first 8 characters, split into two parts of 4
            sb.append(uid, 0, 4).append('-').append(uid, 4, 8);
        }

        String reportId = sb.toString();
        Logger2.info("report ID for report a problem: %s", reportId);

        return reportId;
    }

    /**
     * This order sets the field order in the POST body, and any key missing from the Bundle is
     * skipped.
     */
    private static final String[] REPORT_KEYS = {"Description", "EventID", "VaccID", "UserName"};

    /**
     * The body has the form "UID=<uid>&Description=...". Only the Bundle values are URL-encoded,
     * and uid is sent as given. Any IOException is logged and yields null.
     */
    public static String postReport(final String url, final String uid, final Bundle keyValues) {
        String responseCode = null;
        HttpURLConnection conn = null;
        OutputStream os = null;
        DataInputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");

            StringBuilder sb = new StringBuilder();
            sb.append("UID=").append(uid);
            for (String key : REPORT_KEYS) {
                if (keyValues.containsKey(key)) {
                    sb.append('&').append(key).append('=').append(URLEncoder.encode(keyValues.getString(key)));
                }
            }

            // Output must be enabled before connect() so that the request body can be written.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();

            os = new BufferedOutputStream(conn.getOutputStream());
            os.write(sb.toString().getBytes());
            os.flush();
            // The body is closed before getResponseCode, so the whole request has been sent before
            // the response is read.
            os.close();


            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // read result
                in = new DataInputStream(conn.getInputStream());
                // With a first line of, for example, "OK;12345", the split gives "12345". A line
                // without ';', an empty reply, or a status other than 200 leaves null.
                String line = in.readLine();
                String[] response = line != null ? line.split(";") : new String[0];
                if (response.length > 1) {
                    responseCode = response[1];
                }
                in.close();
            }
        } catch (IOException e) {
            Logger2.warn(e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger2.warn(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger2.warn(e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseCode;
    }

    /**
     * SSL is configured through HttpClient before the connection opens. The uid goes into the
     * LogHash query parameter without encoding. The body is one multipart part named UploadedFile
     * with filename report.zip. Each delimiter line is "--" followed by the boundary from the
     * Content-Type header, and the closing one also ends in "--".
     */
    public static String uploadReportZip(final String url, final String uid, List<File> files) {
        String responseCode = null;
        HttpURLConnection conn = null;

        OutputStream outputStream = null;
        ZipOutputStream zos = null;
        DataInputStream in = null;

        try {
            HttpClient.configureSsl();

            StringBuilder sb = new StringBuilder(url).append("?LogHash=").append(uid);
            conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=------------------563i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();

            outputStream = new BufferedOutputStream(conn.getOutputStream());
            outputStream.write("--------------------563i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f\r\n".getBytes());

            // send file
            outputStream.write(String.format("Content-Disposition:form-data;name=\"UploadedFile\";filename=\"%s\"\r\nContent-Type: application/x-zip-compressed\r\n\r\n", "report.zip").getBytes());

            // With a null or empty list, the part carries no data but the request is still sent
            // and answered.
            if (files != null && !files.isEmpty()) {
                zos = zipFiles(files, outputStream);
            }

            outputStream.write("\r\n--------------------563i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f--\r\n\r\n".getBytes());

            // The zip is only finished by zipFiles and not closed, so the closing boundary can
            // still be written to the same stream. The flush sends the buffered bytes before the
            // response is awaited.
            outputStream.flush();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // read result
                in = new DataInputStream(conn.getInputStream());
                String line = in.readLine();
                String[] response = line != null ? line.split(";") : new String[0];
                if (response.length > 1) {
                    responseCode = response[1];
                }
                in.close();
            }

        } catch (MalformedURLException e) {
            Logger2.warn(e);
        } catch (IOException e) {
            Logger2.warn(e);
        } catch (KeyManagementException e) {
            Logger2.warn(e);
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                    // closing the zip stream also closes the underlying output stream
                    outputStream = null;
                } catch (IOException e) {
                    Logger2.warn(e);
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger2.warn(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger2.warn(e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseCode;
    }

    /**
     * Each file becomes a top-level entry named after the file alone, so two files with the same
     * name raise a ZipException, an IOException that is logged and ends the loop. The stream is
     * returned unclosed, after finish() writes the zip directory, so the caller can keep writing
     * to output.
     */
    private static ZipOutputStream zipFiles(List<File> files, OutputStream output) {
        ZipOutputStream zos = new ZipOutputStream(output);
        try {
            byte[] data = new byte[2048];
            BufferedInputStream is;
            for (File f : files) {
                zos.putNextEntry(new ZipEntry(f.getName()));
                is = new BufferedInputStream(new FileInputStream(f));
                try {
                    // Copies the file in 2048-byte chunks, looping while available() still reports
                    // bytes.
                    do {
                        int count = is.read(data);
                        if (count > 0) {
                            zos.write(data, 0, count);
                        }
                    } while (is.available() > 0);
                    zos.closeEntry();
                    // continue to next file
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (IOException e) {
            Logger2.warn(e);
        } finally {
            try {
                zos.finish();
                zos.flush();
            } catch (IOException e) {
                Logger2.warn(e);
            }
        }
        return zos;
    }
}
