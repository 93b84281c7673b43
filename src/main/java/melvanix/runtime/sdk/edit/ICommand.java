/*
 * Contract for a reversible edit: Execute applies it and UnExecute reverts it, and UndoRedo calls
 * them as it moves commands between its stacks.
 */
package melvanix.runtime.sdk.edit;

public interface ICommand {
	abstract public void Execute();
	abstract public void UnExecute();
}
