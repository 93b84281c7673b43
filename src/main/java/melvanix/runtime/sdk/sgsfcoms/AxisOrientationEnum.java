/*
 * Axis directions, each with an integer code in the public type field.
 */
package melvanix.runtime.sdk.sgsfcoms;

public enum AxisOrientationEnum
{
	Other(0),
    North(1),
    South(2),
    East(3),
    West(4),
    Up(5),
    Down(6);
	
	public int type; 
	private AxisOrientationEnum(int type_) { type = type_; } 
}
