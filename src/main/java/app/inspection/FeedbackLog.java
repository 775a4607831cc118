/*
 * Writes one feedback entry as a small JSON object to its own file in the app's transaction_cache
 * folder. saveFeedbackLog takes the body from buildJsonBody and builds the file name from a
 * timestamp, and both fall back to the current time when no date is set.
 */
package app.inspection;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackLog {

	/** Log format:
	 * {
	 *     "date": "yyyy-MM-dd HH:mm:ss",
	 *     "subject": "...",
	 *     "content": "..."
	 * }
	 */

	private Date date;
	private String subject;
	private String content;

	/**
	 * A null subject or content leaves its key out, because JSONObject.put with a null value
	 * removes the key.
	 */
	private String buildJsonBody() throws JSONException {

		JSONObject payload = new JSONObject();

		// log date, or now when not set
		SimpleDateFormat f = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		Date d = getDate();
		if (d == null) {
			d = new Date();
		}
		String tiempo = f.format(d);
		payload.put("date", tiempo);

		payload.put( "subject", getSubject() );
		payload.put( "content", getContent() );

		return payload.toString();

	}

	public void saveFeedbackLog(Context context) {

		try {
			// The name carries milliseconds while the body's date stops at seconds, so names are
			// finer-grained than the stored date.
			SimpleDateFormat f = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSSS" );
			Date d = getDate();
			if (d == null) {
				d = new Date();
			}
			String tiempo = f.format(d);

			String body = buildJsonBody();
			String filename = String.format("feedback_%s.log", tiempo);

			File file = context.getFilesDir();
			file = new File(file, "transaction_cache/" + filename);

			// check if cache directory not yet present
			if ( !file.getParentFile().exists() ) {
				file.getParentFile().mkdirs();
			}

			// FileWriter truncates any file of the same name, and IO or JSON failures are only
			// printed, so the caller gets no sign that nothing was written.
			FileWriter fw = new FileWriter( file.getAbsoluteFile() );
			BufferedWriter bw = new BufferedWriter( fw );

			try {
				bw.append( body );

				bw.flush();
			}
			finally {
				bw.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getContent() {
		return content;
	}

	public Date getDate() {
		return date;
	}

	public String getSubject() {
		return subject;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
