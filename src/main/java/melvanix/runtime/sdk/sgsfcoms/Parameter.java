/*
 * Pairs a named numeric value with an optional unit. Each field has a plain getter and setter, so
 * the object stays mutable after construction.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IParameter;
import melvanix.runtime.sdk.definition.IUnit;

public class Parameter implements IParameter {
	double _Value = 0.0;
	/**
	 * Stays null unless setValueUnit is called, because no constructor takes a unit.
	 */
	IUnit _ValueUnit = null;
	String _Name = "";

	public Parameter() {
		super();
	}

	public Parameter(double value) {
		super();

		_Value = value;
	}

	public Parameter(String name, double value) {
		super();

		_Name = name;
		_Value = value;
	}

	public double getValue() {
		return _Value;
	}

	public void setValue(double value) {
		_Value = value;
	}

	public IUnit getValueUnit() {
		return _ValueUnit;
	}

	public void setValueUnit(IUnit unit) {
		_ValueUnit = unit;
	}

	public void setName(String name) {
		_Name = name;
	}

	public String getName() {
		return _Name;
	}
}
