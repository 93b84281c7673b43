/*
 * Adds no members; the constructor only forwards the map to TGUiSettings.
 */
package tgos;

public class TGOSMapOptions extends TGUiSettings{

	
	public TGOSMapOptions(TGOnlineMap togsMap) {		
		super(togsMap);
	}
	
	
}
