/*
 * Registers, under the "media" authority, a provider that answers every call with nothing. call
 * gives an empty Bundle, query and insert give null, and delete and update report zero rows. Tests
 * need only call install before they reach the camera path.
 */
package melvanix.runtime.sdk.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's media provider (test helper of the dialog tests). Android scans a
 * file:// camera output through it before the camera starts; this one finds no media row.
 */
public class DialogMediaStandIn extends ContentProvider {
	public static void install() {
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		// create attaches the provider to Robolectric's content resolver under the given
		// authority, so resolver calls for "media" reach this class.
		Robolectric.buildContentProvider(DialogMediaStandIn.class).create(info);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		return new Bundle();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
