/*
 * Reversible change of one vertex position, storing the new point and the position it replaces.
 */
package melvanix.runtime.sdk.edit;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.PointD;

public class MoveVertexCommand implements ICommand {
	private ArrayList<PointD> _RealPoint = null;
	private int _Index = -1;
	private PointD _Point = null;
	private PointD _OldPoint = null;
	
	public MoveVertexCommand(ArrayList<PointD> realPoint, int nIndex, PointD point){
		this._RealPoint = realPoint;
		this._Index = nIndex;
		this._Point = new PointD(point.X,point.Y);
		// Only an in-range index records the previous position, and it is read at construction, so
		// build the command before the vertex moves.
		if(_Index >=0 && _Index < this._RealPoint.size())
			this._OldPoint = new PointD(this._RealPoint.get(_Index).X,this._RealPoint.get(_Index).Y);
		
	}

	@Override
	public void Execute() {
		// set replaces the point in place, so the list size and the other vertex indices stay the
		// same.
		_RealPoint.set(_Index, new PointD(_Point.X, _Point.Y));
	}

	@Override
	public void UnExecute() {
		_RealPoint.set(_Index, new PointD(_OldPoint.X, _OldPoint.Y));
	}
}
