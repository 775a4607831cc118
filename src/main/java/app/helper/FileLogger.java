/*
 * Writes timestamped lines to a log file that is created when the logger is built. On close it
 * copies that file into the app's "transaction_cache" directory, or deletes it when nothing was
 * written. write and close do nothing once the writer is null, which happens after a failed
 * creation or a completed close.
 */
package app.helper;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import app.inspection.LocalFiles;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
    private BufferedWriter writer;
    private SimpleDateFormat dateFormat;
    private File logFile;
    private Context context;

    public FileLogger(MainActivity activity) {
        this.context = activity;
        this.dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        File baseDir;

        // External storage is used only when printEnabled is set and the API level is below 30;
        // otherwise the app's private files directory holds the log.
        if (!activity.printEnabled) {
            baseDir = activity.getFilesDir();
        } else if (Build.VERSION.SDK_INT >= 30) {
            baseDir = activity.getFilesDir();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }

        File logDir = new File(baseDir, "telmevio/log/");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        // The name is built from month, day, hour and minute, so two loggers created in the same
        // minute open the same file and the later FileWriter truncates it.
        String fileName = new SimpleDateFormat("MMdd.HHmm").format(new Date()) + ".log";
        this.logFile = new File(logDir, fileName);

        try {
            if (!this.logFile.exists()) {
                this.logFile.createNewFile();
            }

            this.writer = new BufferedWriter(new FileWriter(this.logFile));
        } catch (IOException exc) {
            Log.e("LCLogger","Failed to create log file", exc);
            this.writer = null;
        }

    }

    public void close() {
        if (this.writer != null) {
            try {
                this.writer.close();
                // Checked after close, so buffered text that close flushed counts toward the
                // length.
                if (this.logFile.length() > 0) {
                    File cacheDir = new File(context.getFilesDir(), "transaction_cache/");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdir();
                    }

                    LocalFiles.copyFileToDirectory(this.logFile.getAbsolutePath(), cacheDir);
                } else {
                    this.logFile.delete();
                }

                this.logFile = null;
                this.writer = null;
            } catch (IOException exc) {
                Log.e("LCLogger","Failed to close log file", exc);
            }
        }

    }

    public void write(String msg) {
        if (this.writer != null) {
            try {
                this.writer.write(this.dateFormat.format(new Date()) + ":  " + msg + "\n");
            } catch (IOException exc) {
                Log.e("LCLogger","Failed to write to log file", exc);
            }
        }

    }
}
