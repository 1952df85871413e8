package operation;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's undo history. A new operation empties the redo side.
 */
public class OperationManager {
    private static final OperationManager INSTANCE = new OperationManager();

    private final Deque<Operation> undoStack = new ArrayDeque<>();
    private final Deque<Operation> redoStack = new ArrayDeque<>();

    public static OperationManager getInstance() {
        return INSTANCE;
    }

    public void addOperation(Operation operation) {
        undoStack.push(operation);
        redoStack.clear();
    }

    /**
     * Takes back the last operation; does nothing when there is none.
     */
    public void undo() {
        Operation operation = undoStack.poll();
        if (operation != null) {
            operation.undo();
            redoStack.push(operation);
        }
    }

    public void redo() {
        Operation operation = redoStack.poll();
        if (operation != null) {
            operation.redo();
            undoStack.push(operation);
        }
    }
}
