/*
 * Holds an optional context and offers write, which resolves a path under external storage, makes
 * its folders, writes the text and reports whether it succeeded.
 */
package melvanix.runtime.sdk.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import android.content.Context;
import android.os.Environment;

/**
 * Writes text files under external storage, where the library keeps its other files. The context
 * may be null; nothing here needs it.
 */
public class FileUtilities {

	Context _Context = null;

	public FileUtilities(Context context) {
		_Context = context;
	}

	/**
	 * Writes text as UTF-8 to path taken relative to external storage, e.g. "/SGSFCOMs.temp",
	 * replacing an existing file and creating missing folders. A failure is reported through
	 * Design.ExportException and returns false; it never throws.
	 */
	public boolean write(String path, String text) {
		Writer writer = null;
		try {
			// File(parent, child) joins the two, so a leading "/" in path still lands under
			// external storage.
			File file = new File(Environment.getExternalStorageDirectory(), path);
			File folder = file.getParentFile();
			// FileOutputStream fails when the folder is missing, so the folder is made first.
			if (folder != null && !folder.isDirectory())
				folder.mkdirs();
			writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
			writer.write(text);
			return true;
		} catch (Exception ex) {
			Design.ExportException("FileUtilities.write", ex.toString());
			return false;
		} finally {
			// Closed on both paths; a failure while closing is ignored and does not change the
			// result.
			try {
				if (writer != null)
					writer.close();
			} catch (Exception ex) {
			}
		}
	}
}
