/*
 * Holds int constants that alias drawable resource ids under the names the code uses. The private
 * constructor keeps the class from being instantiated.
 */
package res;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class DrawableIds {
    private DrawableIds() {
    }

    /**
     * The eight penIcon constants map one-to-one to pen_icon0 through pen_icon7, in the same
     * order.
     */
    public static final int penIcon0 = R.drawable.pen_icon0;
    public static final int penIcon1 = R.drawable.pen_icon1;
    public static final int penIcon2 = R.drawable.pen_icon2;
    public static final int penIcon3 = R.drawable.pen_icon3;
    public static final int penIcon4 = R.drawable.pen_icon4;
    public static final int penIcon5 = R.drawable.pen_icon5;
    public static final int penIcon6 = R.drawable.pen_icon6;
    public static final int penIcon7 = R.drawable.pen_icon7;
}
