package event;

import com.prisario.photoeditor.entity.FrameBean;

/**
 * Posted on the app bus when a frame has been picked; a null frame means none.
 */
public class SelectedFrameEvent {
    private final FrameBean.Frame frame;

    public SelectedFrameEvent(FrameBean.Frame frame) {
        this.frame = frame;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }
}
