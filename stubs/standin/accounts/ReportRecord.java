/*
 * Stand-in (test code, not part of the app): one problem report as received by AccountsStandIn,
 * which also stands in for the problem-report server that this machine lacks. The record is made
 * by the create request; the zip arrives with the upload request.
 */
package standin.accounts;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ReportRecord {
    /** The UID form field (the "XXXX-XXXX" report id). */
    public final String uid;
    /** The token answered to the create request; the upload names it as LogHash. */
    public final String token;
    /** The other form fields: Description, EventID, VaccID, UserName (when sent). */
    public final Map<String, String> fields;
    private volatile byte[] zip;
    private volatile String zipFileName;

    ReportRecord(String uid, String token, Map<String, String> fields) {
        this.uid = uid;
        this.token = token;
        this.fields = Collections.unmodifiableMap(fields);
    }

    void setZip(String fileName, byte[] data) {
        this.zipFileName = fileName;
        this.zip = data;
    }

    /** The uploaded zip, or null before the upload. */
    public byte[] zip() {
        return zip;
    }

    /** The file name of the uploaded part ("report.zip"), or null before the upload. */
    public String zipFileName() {
        return zipFileName;
    }

    /** Names of the entries in the uploaded zip (empty before the upload). */
    public List<String> zipEntryNames() throws IOException {
        List<String> names = new ArrayList<String>();
        byte[] data = zip;
        if (data != null) {
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    names.add(e.getName());
                }
            }
        }
        return names;
    }

    @Override
    public String toString() {
        return "Report [uid=" + uid + ", token=" + token + ", fields=" + fields + ", zip="
                + (zip == null ? "none" : zip.length + " bytes") + "]";
    }
}
