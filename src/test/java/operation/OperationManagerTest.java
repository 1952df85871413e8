/*
 * Checks the undo and redo history of the shared OperationManager singleton with Step operations
 * that only append each call to a common log, so the log's order shows which operation every undo
 * or redo reached.
 */
package operation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class OperationManagerTest {

    private static class Step implements Operation {
        private final List<String> log;
        private final String name;

        Step(List<String> log, String name) {
            this.log = log;
            this.name = name;
        }

        @Override
        public void undo() {
            log.add("undo " + name);
        }

        @Override
        public void redo() {
            log.add("redo " + name);
        }
    }

    @Test
    public void undoTakesBackTheLastOperationAndANewOneEndsRedo() {
        OperationManager manager = OperationManager.getInstance();
        List<String> log = new ArrayList<>();
        manager.addOperation(new Step(log, "a"));
        manager.addOperation(new Step(log, "b"));
        manager.undo();
        manager.redo();
        manager.undo();
        manager.addOperation(new Step(log, "c"));
        // Adding c after undoing b left nothing to redo, so this redo logs nothing; the two undos
        // that follow reach c and then a.
        manager.redo();
        manager.undo();
        manager.undo();
        assertEquals(List.of("undo b", "redo b", "undo b", "undo c", "undo a"), log);
    }
}
