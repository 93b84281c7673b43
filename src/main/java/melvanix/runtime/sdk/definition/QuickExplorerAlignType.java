/*
 * Four corner positions: left or right, combined with top or bottom.
 */
package melvanix.runtime.sdk.definition;

public enum QuickExplorerAlignType {
	LeftTop, RightTop, LeftBottom, RightBottom
}
