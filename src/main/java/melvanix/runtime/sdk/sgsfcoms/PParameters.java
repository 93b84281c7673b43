/*
 * Wraps a single SRP value in a public field, set directly or through the constructor.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.SRP;

public class PParameters {
	
	public SRP Projection;

	public PParameters() {
		super();
	}

	public PParameters(SRP projection) {
		super();
		Projection = projection;
	}

}
