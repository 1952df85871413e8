package operation;

/**
 * One change that OperationManager can take back and make again.
 */
public interface Operation {
    void undo();

    void redo();
}
