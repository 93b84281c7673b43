/*
 * Reversible removal of one vertex, keeping a copy of it so undo can put it back.
 */
package melvanix.runtime.sdk.edit;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.PointD;

public class RemoveVertexCommand implements ICommand {
	private ArrayList<PointD> _RealPoint = null;
	private int _Index = -1;
	private PointD _Point = null;
	
	public RemoveVertexCommand(ArrayList<PointD> realPoint, int nIndex, PointD point){
		this._RealPoint = realPoint;
		this._Index = nIndex;
		this._Point = new PointD(point.X,point.Y);
	}

	@Override
	public void Execute() {
		if(_RealPoint != null)
			_RealPoint.remove(_Index);
		
	}

	@Override
	public void UnExecute() {
		if(_RealPoint != null)
			_RealPoint.add(_Index, new PointD(_Point.X, _Point.Y));
		
	}
}
