/*
 * A list of features that is also a forward-only cursor. NextFeature returns elements in index
 * order from the first, and returns null once past the last or at once on an empty list.
 */
package melvanix.runtime.sdk.core;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureCursor;

public class FeatureCursor extends ArrayList<IFeature> implements IFeatureCursor
{
	int posi = -1;

	@Override
	public IFeature NextFeature()
	{

		if (posi < size() - 1)
		{
			posi++;
			return get(posi);
		}
		return null;
	}

}
