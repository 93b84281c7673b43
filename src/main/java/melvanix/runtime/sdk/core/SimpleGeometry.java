/*
 * Abstract base that gives every geometry an overlap test against an IEnvelope.
 */
package melvanix.runtime.sdk.core;

import melvanix.runtime.sdk.definition.IEnvelope;

public abstract class SimpleGeometry {
    public abstract Boolean overlap(IEnvelope env);
}
