/*
 * IResourceProvider whose getBitmap always returns null.
 */
package tgos;

import android.graphics.Bitmap;

public class TestOverlat implements IResourceProvider {

	@Override
	public Bitmap getBitmap() {
		return null;
	}
	
}
