/*
 * Holds the description of one attribute field (name, type, length and precision), each with a
 * getter and setter; the shorter constructors leave type null and length and precision at 0.
 */
package melvanix.runtime.sdk.core;

import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.SGOFT;

public class Field implements IField{

	String _Name;
	@Override
	public String getName() {
		return _Name;
	}

	@Override
	public void setName(String name) {
		_Name=name;
	}

	SGOFT _Type;
	@Override
	public SGOFT getType() {
		return _Type;
	}

	@Override
	public void setType(SGOFT type) {
		_Type=type;
	}

	long _Length;
	@Override
	public long getLength() {
		return _Length;
	}

	@Override
	public void setLength(long length) {
		_Length=length;
	}

	long _Precision;
	@Override
	public long getPrecision() {
		return _Precision;
	}

	@Override
	public void setPrecision(long precision) {
		_Precision=precision;
	}
	public Field()
	{
		
	}
	public Field(String name)
	{
		_Name=name;
	}
	
	public Field(String name,SGOFT type, long length, long precision )
	{
		_Name=name;
		_Type=type;
		_Length=length;
		_Precision=precision;
	}

}
