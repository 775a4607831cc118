/*
 * Reads, writes, lists and moves files in app-private storage for saved reports and queued
 * transactions. saveTransaction writes a payload as the id plus .json, or plus P.json when
 * preserved, in transaction_cache, and copies attachments into a folder named by the bare id. The
 * list and count methods find those .json files, and restoreTransaction moves a folder's
 * attachments up beside them. readTextFile and writeTextFile handle report text under a relative
 * subfolder, and migrateFromExternalStorage moves or deletes content left in older
 * external-storage folders.
 */
package app.inspection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

/**
 * Static helpers for app-private storage under getFilesDir(), mostly in telmevio/<relativePath>
 * and transaction_cache.
 */
public abstract class LocalFiles {

	/**
	 * Builds the path only; nothing here creates the folder.
	 */
	public static String getTelmevioDirectory(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/telmevio";
	}

	public static String getTelmevioPath(Context context, String pathSuffix) {
		return getTelmevioDirectory(context) + '/' + pathSuffix;
	}

	// keep only ASCII letters and digits
	public static String stripNonAlphanumeric( String text ) {

		// Null gives an empty string, and A-1 b gives A1b.
		String ret = "";

		if ( text != null ) {

			for ( int i = 0; i < text.length(); i++ ) {

				char c = text.charAt( i );
				if ( ( c >= 'A' && c <= 'Z' ) || ( c >= 'a' && c <= 'z' ) || ( c >= '0' && c <= '9' ) )
					ret = ret + c;

			}

		}

		return ret;

	}

	public static void copyFileToDirectory( String fileName, File destinationDirectory ) {

		try {
			// Only the part after the last slash names the copy, and a name with no slash is used
			// whole. An existing file of that name is overwritten, and IO errors are ignored.
			String appOutFile = fileName.substring( fileName.lastIndexOf( "/" ) + 1 );

			try ( FileInputStream reports_in = new FileInputStream( fileName );
			      FileOutputStream reports_out = new FileOutputStream( destinationDirectory + "/" + appOutFile ) ) {

			int transfer;
			byte[] barray = new byte[2048];

			while ( ( transfer = reports_in.read( barray ) ) != -1 )
				reports_out.write( barray, 0, transfer );

			reports_in.close();

			reports_out.flush();
			reports_out.close();
			}

		}
		catch ( IOException e ) {
		}

	}

	static public boolean deleteTelmevioFile(Context context, String fileName, String relativePath) {

		// Returns File.delete's result, so it is false also when the file is missing.
		String report = new File( context.getFilesDir(), "telmevio/" + relativePath ).getAbsolutePath()
				+ "/" + fileName;

		File log_file = new File( report );
		return log_file.delete();

	}

	static public ArrayList listFilesInFolder(Context context, String relativePath) {
		ArrayList ret = new ArrayList();

		try {

			File cache_dir = new File(context.getFilesDir(), "telmevio/" + relativePath);

			// listFiles gives null for a missing folder, which throws in the loop and is caught,
			// so the result is then an empty list.
			File[] files = cache_dir.listFiles();

			for (File file : files) {

				if (file.isFile()) {

					ret.add(file.getName());

				}

			}
			Collections.sort(ret);

		}
		catch ( Exception e ) {

			e.printStackTrace();

		}

		return ret;

	}

	public static int countTransactionFiles(Context context) {

		int ret = 0;

		try {

			File cache_dir = new File(context.getFilesDir(), "transaction_cache");

			// Counts every entry ending in .json, folders included, and gives 0 for a missing
			// folder because the null from listFiles is caught; countJsonTransactions counts only
			// plain files.
			for (File file : cache_dir.listFiles()) {
				if (file.getName().endsWith(".json")) {
					ret++;
				}
			}

		}
		catch ( Exception e ) {
			e.printStackTrace();
		}

		return ret;

	}

	public static String getLogDirectory(Context context) {

		String ret;

		// Creates the folder on first use, so the returned path exists once mkdirs succeeds.
		File log_dir = new File(context.getFilesDir(), "telmevio/log/");
		if ( !log_dir.exists() ) {
			log_dir.mkdirs();
		}
		ret = log_dir.getAbsolutePath();

		return ret;

	}

	public static String readTextFile(Context context, String fileName, String relativePath) {

		try {
			StringBuffer sb = new StringBuffer();

			// The folder is created even when the file then turns out to be missing; that throws
			// FileNotFoundException and returns null.
			File directory = new File(context.getFilesDir(), "telmevio/" + relativePath);
			if (!directory.exists()) {
				directory.mkdirs();
			}

			String filePath = directory.getAbsolutePath() + '/' + fileName;
			BufferedReader reader = new BufferedReader(new FileReader( filePath ));

			String line;
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing newline, so line endings are normalized and non-empty
				// text ends with one.
				sb.append( line + "\n" );
			}
			reader.close();

			return sb.toString();

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}

	public static boolean writeTextFile(Context context, String fileName, String content, String relativePath) {

		try {
			File directory = new File(context.getFilesDir(), "telmevio/" + relativePath);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			File file = new File(directory, fileName);

			if ( !file.exists() ) {
				file.createNewFile();
			}

			// FileWriter truncates existing content; the result is file.exists(), true after a
			// completed write.
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);

			try {
				bw.append(content);

				bw.flush();
			}
			finally {
				bw.close();
			}

			return file.exists();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	static public boolean downloadToFile(HttpURLConnection urlConnection, String outputFilePath) {
		try {
			File file = new File( outputFilePath );
			// Any existing file is deleted first. Copying stops when read returns 0 or -1, and
			// every exception is logged and returns false.
			file.delete();
			file.createNewFile();

			try ( FileOutputStream fileOutput = new FileOutputStream(file);
			      InputStream inputStream = urlConnection.getInputStream() ) {

			byte[] buffer = new byte[2048];
			int bufferLength = 0;

			while ( ( bufferLength = inputStream.read( buffer ) ) > 0 ) {
				fileOutput.write( buffer, 0, bufferLength );
			}

			inputStream.close();

			fileOutput.flush();
			fileOutput.close();
			}

			return true;
		}
		catch ( Exception e ) {
			Log.e( "Download File", "doInBackground:", e );
			return false;
		}

	}

	public static ArrayList listTransactionFiles( Context context ) {
		ArrayList ret = new ArrayList();
		try {

			context.getFilesDir();
			File cache_dir = new File(context.getFilesDir(), "transaction_cache/");

			File[] files = cache_dir.listFiles();

			for (File file : files) {

				// Both plain and P-marked transaction files match, and they come back sorted by
				// name.
				if (file.isFile() && file.getName().endsWith(".json")) {

					ret.add(file.getName());

				}

			}
			Collections.sort(ret);

		}
		catch ( Exception e ) {

			e.printStackTrace();

		}

		return ret;

	}

	// move any selected transaction and its attachments to main cache folder for transfer
	public static void restoreTransaction(Context context, String transactionName) throws IOException {

		// T123P.json has its dot at index 5, and the P before it moves pos to 4, so the folder
		// read is T123, the one saveTransaction made for id T123. A name with no dot, or one
		// starting with a dot, does nothing.
		int pos = transactionName.lastIndexOf( '.' );
		if ( pos > 0 ) {

			// strip the preserve marker from the folder name
			if ( transactionName.charAt( pos - 1 ) == 'P' ) pos--;

			String source_folder = transactionName.substring( 0, pos );

			File file = context.getFilesDir();
			File cache_dir = new File( file, "transaction_cache" );

			File source_dir = new File( cache_dir + "/" + source_folder );

			if ( source_dir.exists() ) {

				// Only plain files are moved; the folder delete succeeds only if the folder is
				// then empty, so any subfolder keeps it in place.
				File[] sub_files = source_dir.listFiles();

				for ( File sub_file : sub_files )
					if ( !sub_file.isDirectory() ) moveFile( sub_file, cache_dir );

				source_dir.delete();

			}

		}

	}

	private static void moveFile( File previous, File next_folder ) throws IOException {

		// Copies, then deletes the source, overwriting a same-named target. An IOException
		// propagates before the delete and leaves the source in place.
		File next_file = new File( next_folder + "/" + previous.getName() );
		try ( FileInputStream stream = new FileInputStream( previous );
		      FileOutputStream outputStream = new FileOutputStream( next_file ) ) {

			int transfer;
			byte[] buff = new byte[2048];

			while ( ( transfer = stream.read( buff ) ) != -1 )
				outputStream.write( buff, 0, transfer );

			outputStream.flush();
		}

		// clean up source file
		previous.delete();

	}

	/**
	 * Deletes depth-first so each folder is empty when its own delete runs; a plain file is
	 * deleted directly, because listFiles returns null for it.
	 */
	private static void deleteRecursively( File targetObject ) {

		if ( targetObject.listFiles() != null ) {
			for ( File deleteObject : targetObject.listFiles() ) {

				if ( deleteObject.isFile() )
					deleteObject.delete();

				else
					deleteRecursively( deleteObject );

			}
		}
		targetObject.delete();

	}

	public static boolean migrateFromExternalStorage(Context context) {

		boolean ret = true;

		// Steps run in order, and the first IOException from moveFile stops the rest and returns
		// false, while earlier moves stay done.
		File previousStorage = Environment.getExternalStorageDirectory();
		File transactionCacheRoot = new File( context.getFilesDir(), "transaction_cache" );

		File transactionCache = new File( previousStorage, "transaction_cache/" );
		try {

			// read items from the existing cache folder if any
			if ( transactionCache.exists() && transactionCache.listFiles() != null ) {

				// Plain files move into the private transaction cache, and subfolders are deleted
				// rather than moved.
				transactionCacheRoot.mkdirs();
				for ( File cacheItem : transactionCache.listFiles() ) {

					// if not directory, move to device based storage
					if ( cacheItem.isFile() ) {

						moveFile( cacheItem, transactionCacheRoot );

					} else {

						deleteRecursively( cacheItem );

					}

				}

				transactionCache.delete();

			}

			// read items from the existing previous reports folder if any
			transactionCache = new File( previousStorage, "telmevio/previous/" );
			if ( transactionCache.exists() && transactionCache.listFiles() != null ) {

				transactionCacheRoot = new File( getTelmevioPath( context, "previous" ) );
				transactionCacheRoot.mkdirs();

				// 90 days is 7,776,000,000 milliseconds, more than an int holds, so the L keeps
				// the arithmetic in long.
				long threshold = System.currentTimeMillis() - 90L * 24 * 60 * 60 * 1000;

				for ( File cacheItem : transactionCache.listFiles() ) {

					// files less than 90 days old are moved, everything else deleted
					if ( cacheItem.isFile() && (cacheItem.lastModified() > threshold ) ) {

						moveFile( cacheItem, transactionCacheRoot );

					} else {

						deleteRecursively( cacheItem );

					}

				}

				transactionCache.delete();

			}

			// remove the old log folder
			transactionCache = new File( previousStorage, "telmevio/log/" );
			deleteRecursively( transactionCache );

			// remove the old root folder if empty
			transactionCache = new File( previousStorage, "telmevio/" );
			// File.delete removes only an empty folder, so the old root stays if anything else
			// remains in it.
			transactionCache.delete();

		}
		catch ( IOException e ) {

			ret = false;

		}

		return ret;

	}

	public static int countJsonTransactions(Context context) {

		int ret = 0;

		File completedTransactions = new File( context.getFilesDir(), "transaction_cache/" );

		// read items from the existing cache folder if any
		if ( completedTransactions.exists() && completedTransactions.listFiles() != null )
			;

		else return 0;

		for ( File cacheItem : completedTransactions.listFiles() ) {

			if ( cacheItem.isFile() && cacheItem.getName().endsWith( ".json" ) )
				ret++;

		}

		return ret;

	}

	// write json payload to a transaction file, copying attachments alongside
	public static void saveTransaction( Context context, String transactionID, ArrayList attached_items,
	                                    String payload, boolean preserve, boolean test ) {

		File file = context.getFilesDir();
		File cache_dir = new File( file, "transaction_cache/" );
		// A null payload returns before any file work.
		if ( payload == null ) return;

		try {

			// check if cache directory not yet present
			if ( !cache_dir.exists() )
				cache_dir.mkdirs();

			// restoreTransaction strips the P marker to find the attachment folder, which is named
			// by the bare id.
			file = new File( cache_dir, transactionID +
					( preserve ? "P" : "" ) + ".json" );
			if ( !file.exists() )
				file.createNewFile();

			try ( FileOutputStream ous = new FileOutputStream( file ) ) {
				// Uses the platform default charset and replaces any earlier content of the file.
				ous.write( payload.getBytes() );
			}

			// Test saves skip attachments. Because of the short-circuit, attached_items is read
			// only when test is false, and it must then be non-null.
			if ( !test && attached_items.size() > 0 ) {

				// preserve attachments for any later transfer
				File content_folder = new File( cache_dir, transactionID );
				if ( !content_folder.exists() )
					content_folder.mkdirs();

				ListIterator ite = attached_items.listIterator();
				String filenm;

				while ( ite.hasNext() ) {

					filenm = ( String )ite.next();
					// Each entry must be a String path; copyFileToDirectory ignores its own
					// failures, so one missing attachment does not stop the rest.
					LocalFiles.copyFileToDirectory( filenm, content_folder );

				}

			}

		}
		catch ( Exception e ) {
			e.printStackTrace();
		}

	}

	public static Intent buildManualViewIntent(Activity activity) {

		Intent ret = null;

		// Returns null when the manual is missing. Otherwise FileProvider builds the content URI,
		// which needs the authority to match a provider declared for the app, and the read grant
		// lets the viewer open it.
		String manualPath = LocalFiles.getTelmevioPath(activity.getApplicationContext(), "manual.pdf" );
		File existing = new File(manualPath);

		if ( existing.exists() ) {

			ret = new Intent( Intent.ACTION_VIEW );

			Uri attachment =
					FileProvider.getUriForFile( activity, "com.telmevio.verifier1010.telmevio_dot.fileprovider", existing );
			ret.putExtra( Intent.EXTRA_STREAM, attachment );
			ret.setDataAndType(
					attachment,
					"application/pdf" );
			ret.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );

		} else
			Log.e( "View File Externally",
				"File \'" + manualPath + "\' does not exist!" );

		return ret;

	}

}
