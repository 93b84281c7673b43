/*
 * Accepts regular files whose lowercased name starts with prefix + separator and ends with ext; a
 * null or empty part matches any name.
 */
package melvanix.runtime.sdk.utility;

import java.io.File;
import java.io.FileFilter;

public class PrefixFileFilter implements FileFilter{
	private String prefixString = null;
	private String separatorString = null;
	private String extString = null;

	public PrefixFileFilter() {
		prefixString = "";
		separatorString = "";
		extString = "";
	}

	/**
	 * A null argument becomes "", which disables that part of the match.
	 */
	public PrefixFileFilter(String prefix, String separator, String ext) {
		if (prefix != null)
			prefixString = prefix;
		else
			prefixString = "";

		if (separator != null)
			separatorString = separator;
		else
			separatorString = "";

		if (ext != null)
			extString = ext;
		else
			extString = "";
	}

	/**
	 * Directories are always rejected. Only the file name is lowercased, so a pattern containing
	 * uppercase letters never matches. For example, with "log", "_", ".txt", the name "LOG_1.TXT"
	 * becomes "log_1.txt" and is accepted.
	 */
	public boolean accept(File file) {
		if (file.isFile()) {
			String filename = file.getName().toLowerCase();
			String strHead = prefixString + separatorString;

			boolean bPrefixOK = false;
			if (strHead.length() <= 0) {
				bPrefixOK = true;
			}

			if (filename.startsWith(prefixString + separatorString)) {
				bPrefixOK = true;
			}

			if (bPrefixOK) {
				if (extString.length() <= 0) {
					return true;
				} else if (filename.endsWith(extString)) {
					return true;
				}
			}
		}
		return false;
	}
}
