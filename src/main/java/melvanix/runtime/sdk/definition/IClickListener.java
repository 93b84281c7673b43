package melvanix.runtime.sdk.definition;

import android.view.View;

/**
 * Receives clicks on the map view together with the touch position.
 */
public interface IClickListener {
	  /**
		 * Called when a MapView has touched and click it.
		 * @param v Map view.
		 * @param X Touch x.
		 * @param Y Touch y.
		 */
	 void onClick(View v , float X , float Y);
}
