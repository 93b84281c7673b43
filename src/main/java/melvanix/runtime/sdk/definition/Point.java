/*
 * Mutable pair of integer pixel coordinates whose fields callers read and write directly.
 */
package melvanix.runtime.sdk.definition;

/**
 * Integer screen point (pixels); the no-arg constructor leaves x and y at 0.
 */
public class Point {
	public int x;
	public int y;

	public Point() {
		super();
	}

	public Point(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}
}
