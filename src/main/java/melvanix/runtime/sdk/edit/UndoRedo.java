/*
 * Keeps undo and redo stacks of ICommand objects for edits to one shared point list. Each Insert
 * method only records a command built against the current container; the caller applies the edit
 * itself. Undo pops a command, reverts it and moves it to the redo stack. Redo does the reverse,
 * and both then notify the optional listener. Any new insert empties the redo stack.
 */
package melvanix.runtime.sdk.edit;

import java.util.ArrayList;
import java.util.Stack;

import melvanix.runtime.sdk.definition.PointD;

public class UndoRedo {
	public interface UndoRedoChangedListener {
		void onChanged();
	}
	
	private UndoRedoChangedListener _EnableDisableUndoRedo = null;
	private Stack<ICommand> _Undocommands = null;// store items for undo Operation
	private Stack<ICommand> _Redocommands = null; // store items for redo Operation
	/**
	 * Live vertex list handed to each new command; set it with setContainer before any Insert
	 * call, because commands keep the list they were built with.
	 */
	private ArrayList<PointD> _RealPoint = null;
	
	public UndoRedo() {
		_Undocommands = new Stack<ICommand>();
		_Redocommands = new Stack<ICommand>();
	}

	
	public void setContainer(ArrayList<PointD> point){
		_RealPoint = point;
	}
	
	public ArrayList<PointD> getContainer(){
		return _RealPoint;
	}
	
	public void setChangedListener(UndoRedoChangedListener pListener){
		_EnableDisableUndoRedo = pListener;
	}
	
	public UndoRedoChangedListener getChangedListener(){
		return _EnableDisableUndoRedo;
	}
	
	public void clear() {
		_Undocommands.clear();
		_Redocommands.clear();
	}

	/**
	 * Runs up to levels commands; once the stack is empty, further iterations do nothing, so
	 * levels 5 with two redo entries executes two. The listener fires even when nothing ran.
	 */
	public void Redo(int levels) {
		ICommand command = null;
		for (int i = 1; i <= levels; i++) {
			if (_Redocommands.size() != 0) {
				command = _Redocommands.pop();
				command.Execute();
				_Undocommands.push(command);
			}
		}
		if(_EnableDisableUndoRedo != null)
			_EnableDisableUndoRedo.onChanged();
	}

	public void Undo(int levels) {
		ICommand command = null;
		for (int i = 1; i <= levels; i++) {
			if (_Undocommands.size() != 0) {
				command = _Undocommands.pop();
				command.UnExecute();
				_Redocommands.push(command);
			}
		}
		if(_EnableDisableUndoRedo != null)
			_EnableDisableUndoRedo.onChanged();
	}
	
	/**
	 * Does not call Execute: the vertex is assumed already inserted, and the recorded command only
	 * replays or reverts it. A new edit makes the redo history invalid, hence the clear.
	 */
	public void InsertCommandForAddVertex(int index, PointD point) {
		ICommand cmd = new AddVertexCommand(_RealPoint,index,point);
		_Undocommands.push(cmd);
		_Redocommands.clear();
	}
	
	public void InsertCommandForRemoveVertex(int index, PointD point) {
		ICommand cmd = new RemoveVertexCommand(_RealPoint,index,point);
		_Undocommands.push(cmd);
		_Redocommands.clear();
	}
	
	public void InsertCommandForMoveVertex(int index, PointD point) {
		ICommand cmd = new MoveVertexCommand(_RealPoint,index,point);
		_Undocommands.push(cmd);
		_Redocommands.clear();
	}
	/**
	 * The container's current contents become the undo state, so call this before the container is
	 * updated with the new points.
	 */
	public void InsertCommandForMoveOrResizeFeature(ArrayList<PointD> point) {
		ICommand cmd = new MoveOrResizeFeatureCommand(_RealPoint,point);
		_Undocommands.push(cmd);
		_Redocommands.clear();
	}
	/**
	 * Rotation reuses the full-snapshot command, so it is undone exactly like a move or resize.
	 */
	public void InsertCommandForRotateFeature(ArrayList<PointD> point) {
		ICommand cmd = new MoveOrResizeFeatureCommand(_RealPoint,point);
		_Undocommands.push(cmd);
		_Redocommands.clear();
	}
	
	public boolean IsUndoPossible() {
		if (_Undocommands.size() != 0)
			return true;
		else
			return false;
	}

	public boolean IsRedoPossible() {
		if (_Redocommands.size() != 0)
			return true;
		else
			return false;
	}
}
