package melvanix.runtime.sdk.controls;

//Interface to be implemented in order to support the drag-drop callback
interface DragDropListener {
    /**
     * Receives the x and y position during a drag and at the drop.
     */
    void onDrag(int x, int y);
    void onDrop(int x, int y);
}
