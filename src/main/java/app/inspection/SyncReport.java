/*
 * Records the outcome of one file upload (status code, response body, optional exception text,
 * target file and URL), and writeLog appends it as a text block to report-sync.log in the log
 * directory. Callers fill it through the setters. setFile must be called before buildReport or
 * getFileName, which read the file's name, size and modification time.
 */
package app.inspection;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SyncReport {
	/**
	 * Stays -1 until setStatusCode is called, so a block for a request that never got a status
	 * shows -1.
	 */
	private Integer statusCode = -1;
	private String responseBody = "";
	private String exceptionText = null;
	private boolean success;
	private String reportLabel;
	private String note;
	private String responseText;
	private Context context;

	private File file;
	private String uploadUrl;

	public SyncReport(Context context) {
		this.context = context;
	}

	/**
	 * Returns "title: message" plus a newline; the earlier text is not used, and the caller does
	 * the appending.
	 */
	private String formatLine(String previousLines, String title, String message) {
		String line = "";

		line += title + ": " + message + "\n";

		return line;
	}

	public String getResponseText() {
		return responseText;
	}

	public Integer getStatusCode() {
		return statusCode;
	}

	public String getNote() {
		return note;
	}

	public String getReportLabel() {
		return reportLabel;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public String getFileName() {
		return file.getName();
	}

	/**
	 * Both timestamps are UTC with minute precision and share one format; a null URL is written as
	 * the text "null".
	 */
	public String buildReport() {
		String report = "";

		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		String now = DateFormat.format("yyyy-MM-dd'T'HH:mm'Z'", c).toString();
		Date modDate = new Date(file.lastModified());
		SimpleDateFormat fDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
		fDate.setTimeZone(TimeZone.getTimeZone("UTC"));

		report += formatLine(report, "HTTP-STATUS-CODE", getStatusCode().toString());
		report += formatLine(report, "DATE", now);
		report += formatLine(report, "FILE-SIZE", Long.valueOf(file.length()).toString());
		report += formatLine(report, "FILE-NAME", file.getName());
		report += formatLine(report, "FILE-MODIFY-TIME", fDate.format(modDate));
		report += formatLine(report, "UPLOAD-URL", uploadUrl);
		report += formatLine(report, "RESPONSE", getResponseBody());

		// The exception line appears only when setExceptionText was given non-null text.
		if (exceptionText != null) {
			report += formatLine(report, "EXCEPTION", exceptionText);
		}

		report += "\n--------------------------------------------------------------------------------\n";

		return report;
	}

	public boolean isSuccess() {
		return success;
	}

	public void writeLog() {
		FileWriter fw = null;

		try {
			// The true argument opens the file for appending, so each call adds one block after
			// the earlier ones. IOExceptions are printed, not thrown, and the writer is closed in
			// finally even when append fails.
			fw = new FileWriter(LocalFiles.getLogDirectory(context) + "/report-sync.log", true);

			fw.append(buildReport());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}

	public void setExceptionText(String e) {
		this.exceptionText = e;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setNote(String message) {
		this.note = message;
	}

	public void setSuccess(boolean b) {
		this.success = b;
	}

	public void setReportLabel(String reportLabel) {
		this.reportLabel = reportLabel;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
