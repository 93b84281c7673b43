/*
 * Records a whole-geometry change as two point snapshots and swaps the shared list's contents
 * between them on redo and undo.
 */
package melvanix.runtime.sdk.edit;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.PointD;

public class MoveOrResizeFeatureCommand implements ICommand {
	private ArrayList<PointD> _RealPoint = null;
	private ArrayList<PointD> _NewPoint = null;
	private ArrayList<PointD> _OldPoint = null;
	
	public MoveOrResizeFeatureCommand(ArrayList<PointD> realPoint,	ArrayList<PointD> changedPoint){
		// Keeps a reference, not a copy, so Execute and UnExecute rewrite the caller's live list.
		this._RealPoint = realPoint;
		
		//赋值原始几何数据
		this._OldPoint = new ArrayList<PointD>();
		// The old snapshot is taken from realPoint at construction, so the command must be built
		// before realPoint is changed.
		for (PointD pt : realPoint) {
			this._OldPoint.add(new PointD(pt.X, pt.Y));
		}

		//赋值新已更改顶点集合
		this._NewPoint = new ArrayList<PointD>();
		for (PointD pt : changedPoint) {
			this._NewPoint.add(new PointD(pt.X, pt.Y));
		}
	}

	@Override
	public void Execute() {
		if(_NewPoint != null){
			// Clears and refills the list with fresh PointD copies, so it never shares point
			// objects with either snapshot and later in-place edits cannot corrupt them.
			_RealPoint.clear();
			for (PointD pt : _NewPoint) {
				_RealPoint.add(new PointD(pt.X, pt.Y));
			}
		}
	}

	@Override
	public void UnExecute() {
		if(_OldPoint != null){
			_RealPoint.clear();
			for (PointD pt : _OldPoint) {
				_RealPoint.add(new PointD(pt.X, pt.Y));
			}
		}
	}
}
