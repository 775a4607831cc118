/*
 * Uploads each report file in the app's transaction_cache folder to the configured server as one
 * multipart POST, and deletes the local copy once the server accepts it. run repeats passes of
 * uploadPendingReports, which classifies each file by its name and calls uploadReport. For images
 * it also makes a HEAD request through isImageAvailable before deleting. Each pass collects
 * SyncReport results, can show a toast summary on the UI thread, and hands the results to the
 * SyncContext, whose answer decides whether another pass runs. The SyncContext is also cast to
 * Context, so the object passed in must be both.
 */
package com.telmevio.verifier1010.telmevio_dot.controller;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.inspection.ServerConfig;
import app.inspection.SyncReport;
import sync.SyncContext;

// Sync Thread
public class ReportUploader implements Runnable {

    private SyncContext context;
    private ServerConfig config;
    private MainActivity activity;
    private boolean notifyOnFinish, skipImages;

    /**
     * skipImages makes a pass leave .jpg files in the cache without uploading them; notifyOnFinish
     * turns on the toast summary at the end of a pass.
     */
    ReportUploader(MainActivity activity, SyncContext context, ServerConfig config, boolean notifyOnFinish, boolean skipImages) {
        this.context = context;
        this.config = config;
        this.activity = activity;
        this.notifyOnFinish = notifyOnFinish;
        this.skipImages = skipImages;
    }

    /**
     * Only label and headerValue are used and the first argument is ignored; label X-report-id
     * with value 42 gives "X-report-id: 42" plus a newline.
     */
    private String formatHeaderLine(String responseMessage, String label, String headerValue) {
        return label + ": " + headerValue + "\n";
    }

    /**
     * Makes an authenticated HEAD request for the image by UUID. It is true only for a 200 with a
     * declared length above 4096 bytes. An unknown length (-1), any other status or an IOException
     * all give false, so the caller keeps the local file.
     */
    private boolean isImageAvailable(String uuid) {
        HttpURLConnection connection;
        String credentials;
        long contentLength;
        try {
            URL url = new URL(activity.buildServerUrl("get-report-image?image_guid=" + uuid, true));
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.setRequestMethod("HEAD");
            connection.setRequestProperty("X-app-version-code", String.valueOf(100));
            credentials = config.getUsername() + ":" + config.getPassword();
            credentials = Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP);
            connection.setRequestProperty("Authorization", "Basic " + credentials);
            contentLength = connection.getContentLength();
            if(connection.getResponseCode() == 200 && contentLength > 4096) return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Default case should always be false
        return false;
    }

    private void showToast(String message) {
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * A file is primary when the character just before its last dot is 'P': "trailer_17P.json" is
     * primary and "trailer_17.json" is not. A name with no dot, or only a leading dot, is never
     * primary.
     */
    private boolean isPrimaryReportFile(File file) {
        String fileName = file.getName();
        int pIndex = fileName.lastIndexOf(".");
        if(pIndex <= 0) return false;

        char c = fileName.charAt(pIndex - 1);
        if(c == 'P') return true;

        return false;
    }

    /**
     * Images and logs are typed by extension and other files by the text before the first
     * underscore, so "trailer_17P.json" gives "trailer". A name with no underscore makes substring
     * throw StringIndexOutOfBoundsException.
     */
    private String getReportType(File file) {
        String type;
        String fileName = file.getName();

        if(fileName.endsWith(".jpg")) return "image";
        else if(fileName.endsWith(".log")) return "log";
        else {
            type = fileName.substring(0,fileName.indexOf("_"));
        }

        return type;
    }

    // Entry point. Looks for pending reports, attached images(if enabled), and uploads if available.
    // System notice(via toast) is shown upon transaction completion if configured.
    public boolean uploadPendingReports() {
        int successCount = 0, errorCount = 0;
        String reportResultNotice = "";
        ArrayList<SyncReport> uploadResults = new ArrayList<>();

        // The cast relies on the SyncContext implementation also being a Context; the cache folder
        // sits under the app's private files directory.
        File localDir = ((Context) context).getFilesDir();
        File localCacheDir = new File(localDir, "transaction_cache/");

        try {
            if (!localCacheDir.exists()) {
                localCacheDir.mkdir();
            }

            // If the folder still does not exist, listFiles returns null and the pass skips to
            // handing an empty result list to the context.
            File[] localFiles = localCacheDir.listFiles();
            if (localFiles != null) {
                for (File report : localFiles) {
                    if(!report.isDirectory()) {
                        // Skip images if configured
                        if(skipImages && getReportType(report).equals("image")) continue;
                        SyncReport result = uploadReport(report, getReportType(report), isPrimaryReportFile(report));
                        // Add the result to the upload results list
                        uploadResults.add(result);

                        // Check response codes to determine the next action
                        if (result.getStatusCode().equals(200) || result.getStatusCode().equals(409)) {
                            // For images, a 200 or 409 alone does not delete the file. The name
                            // must contain a UUID followed by .jpg, and the HEAD check must
                            // confirm the image on the server; otherwise the file stays for a
                            // later pass. Images never add to successCount.
                            if(getReportType(report).equals("image")) {
                                // Only delete the image once the server confirms it has it
                                String reportName = report.getName();
                                Pattern pattern = Pattern.compile("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}\\.jpg");
                                Matcher matcher = pattern.matcher(reportName);
                                boolean matched = matcher.find();
                                if (matched) {
                                    String uuid = matcher.group(0).replace(".jpg", "");
                                    if (isImageAvailable(uuid)) report.delete();
                                }
                            } else {
                                // (200 Accepted) OR (409 Conflict)
                                successCount++;
                                report.delete();
                            }
                        } else {
                            if(!getReportType(report).equals("image")) errorCount++;
                            // The file stays in the cache for the next pass. A 554 ends the loop
                            // and leaves the remaining files, but the notice and the hand-off to
                            // the context still run.
                            result.writeLog();

                            // Stop processing on 554
                            if (result.getStatusCode().equals(554)) break;
                        }
                    }
                }
                // Notify upon transaction finish (by upload results)
                if(notifyOnFinish) {
                    // Successes take precedence: one gives "1 report uploaded successfully", three
                    // give "3 reports uploaded successfully". The failure notice appears only when
                    // nothing succeeded and a non-image failed, and no toast is shown when both
                    // counts are zero.
                    if(successCount > 0) {
                        reportResultNotice = ""
                                + successCount + " report"
                                + (successCount == 1 ? " uploaded successfully" : "s uploaded successfully");
                    } else if(errorCount > 0) {
                        reportResultNotice = "Could not upload reports";
                    }
                    if(reportResultNotice.length() > 0) {
                        // The lambda needs an effectively final copy because reportResultNotice is
                        // reassigned above.
                        String finalReportResultNotice = reportResultNotice;
                        activity.runOnUiThread(() -> showToast(finalReportResultNotice));
                    }
                }
            }
        } catch (SecurityException e) {
            // A SecurityException ends the scan, but results collected so far are still handed to
            // the context.
            Log.e("ReportSync", "Security Exception accessing local files: ", e);
        }
        // Hand the results to the sync context; true runs another pass
        return context.onReportsReceived(uploadResults);
    }

    /**
     * Streams one file as a single file[] part to the upload URL and returns a SyncReport holding
     * the file, status code, collected headers and any error text. The caller decides from that
     * report whether to delete the local file.
     */
    public SyncReport uploadReport(File file, String reportType, boolean isPrimaryFile) {
        HttpURLConnection connection = null;
        DataOutputStream outputStream;
        FileInputStream reportFile = null;

        String attachmentName = file.getName();
        String auth, TWO_HYPHENS = "--", BOUNDARY = UUID.randomUUID().toString(), CRLF = "\r\n", headers;

        SyncReport report = new SyncReport((Context) this.context);
        report.setFile(file);

        try {
            reportFile = new FileInputStream(file);
            URL url = new URL(config.getUploadUrl() + "?report_type=" + reportType);
            connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Chunked streaming sends the body as it is written instead of buffering the whole
            // file to compute a Content-Length.
            connection.setChunkedStreamingMode(1024); //Send in chunks of 1KB to ease memory usage
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            connection.setRequestProperty("X-Report-Type",reportType);
            connection.setRequestProperty("X-app-version-code", String.valueOf(100));
            connection.setRequestProperty("uploaded_file", attachmentName);

            auth = config.getUsername() + ":" + config.getPassword();
            auth = Base64.encodeToString(auth.getBytes("UTF-8"), Base64.NO_WRAP);
            connection.setRequestProperty("Authorization", "Basic " + auth);
            // Write the multipart body directly to the connection stream
            outputStream = new DataOutputStream(connection.getOutputStream());
            // The body follows multipart syntax: the opening boundary, the part header, a blank
            // line, the raw file bytes, CRLF, then the boundary closed by two hyphens.
            outputStream.writeBytes(TWO_HYPHENS + BOUNDARY + CRLF);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"file[]\"; filename=\"" + attachmentName + "\"" + CRLF);
            outputStream.writeBytes(CRLF);
            byte[] streamBuffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = reportFile.read(streamBuffer,0,1024)) > 0) {
                outputStream.write(streamBuffer,0,bytesRead);
            }
            outputStream.writeBytes(CRLF);
            outputStream.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + CRLF);
            // Grab status code and header
            report.setStatusCode(connection.getResponseCode());
            report.setUploadUrl(config.getUploadUrl());
            headers = "\n\n";
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The entry with a null key is the status line, such as "HTTP/1.1 200 OK", so it
                // is written without a label. X-Error-Description is matched ignoring case, while
                // X-report-id and X-mismatch must match exactly.
                if (header.getKey() == null) headers += header.getValue().get(0) + "\n";
                else for(String headerValue: header.getValue()) {
                    headers += formatHeaderLine(headers, header.getKey(), headerValue);
                    if(header.getKey().equalsIgnoreCase("X-Error-Description")) report.setResponseText(headerValue);
                    if(header.getKey().equals("X-report-id")) report.setReportLabel(headerValue);
                    if(header.getKey().equals("X-mismatch")) report.setNote(headerValue);
                }
            }
            headers += "\n\n" + connection.getResponseMessage();
            // Only a 200 on a primary file sets success here; a 409 or a non-primary file leaves
            // it untouched.
            if (connection.getResponseCode() == 200 && isPrimaryFile) report.setSuccess(isPrimaryFile);
            //Append an explanation for known server status codes.
            if (connection.getResponseCode() == 550) {
                headers = headers
                        + "A trailer with this ID already exists and the configuration does "
                        + "not match!  Verify the number of axles, brake type and tire type are correct.";
            } else if (connection.getResponseCode() == 551) {
                headers = headers
                        + "The specified trailer and/or carrier did not exist and you are not authorized to create new records.";
            } else if (connection.getResponseCode() == 552) {
                headers = headers
                        + "This Android device is not authorized for this account.  Please contact "
                        + "Acme tech support at 1-800-555-0199 or e-mail 'support@acme.example'.";
            } else if (connection.getResponseCode() == 553) {
                headers = headers
                        + "Your cloud subscription allows only tire inspection reports."
                        + "  To upgrade your account, please contact Acme sales at 1-800-555-0199.";
            }
            report.setResponseBody(headers);
            reportFile.close();
            outputStream.flush();
            //Finally close the output stream.
            outputStream.close();
        } catch (IOException e) {
            // On an I/O failure the stack trace is stored as exception text, and this method sets
            // no status code.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            report.setExceptionText(sw.toString());
            e.printStackTrace();
            // dropping the connection releases its stream without ending a cut-short body
            if (connection != null) connection.disconnect();
        } finally {
            try { if (reportFile != null) reportFile.close(); } catch (IOException ignored) { }
        }
        return report;
    }

    // Repeats upload passes while the sync context asks for another
    public void run() {
        // Each pass rescans the cache folder, so files left by a failed pass are retried for as
        // long as the context returns true.
        while(uploadPendingReports()) {

        }
    }
}
