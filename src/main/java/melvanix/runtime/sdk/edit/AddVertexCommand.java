/*
 * Reversible insertion of one vertex into a shared point list.
 */
package melvanix.runtime.sdk.edit;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.PointD;

public class AddVertexCommand implements ICommand {
	private ArrayList<PointD> _RealPoint = null;
	private int _Index = -1;
	private PointD _Point = null;
	
	public AddVertexCommand(ArrayList<PointD> realPoint, int nIndex, PointD point){
		this._RealPoint = realPoint;
		this._Index = nIndex;
		// Copies the point so later changes to the caller's object do not alter what gets
		// inserted.
		this._Point = new PointD(point.X, point.Y);
	}

	@Override
	public void Execute() {
		if(_RealPoint != null)
			_RealPoint.add(_Index, new PointD(_Point.X, _Point.Y));
	}

	@Override
	public void UnExecute() {
		if(_RealPoint != null)
			_RealPoint.remove(_Index);
	}
}
