package textstyle;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * Turns a text view's underline or strike-through on and off through its paint flags.
 */
public final class TextPaintUtil {

    private TextPaintUtil() {
    }

    public static void setUnderline(TextView textView, boolean underline) {
        setPaintFlag(textView, Paint.UNDERLINE_TEXT_FLAG, underline);
    }

    public static void setStrikeThrough(TextView textView, boolean strikeThrough) {
        setPaintFlag(textView, Paint.STRIKE_THRU_TEXT_FLAG, strikeThrough);
    }

    private static void setPaintFlag(TextView textView, int flag, boolean on) {
        int flags = textView.getPaintFlags();
        textView.setPaintFlags(on ? flags | flag : flags & ~flag);
    }
}
