package res;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class StringArrays {
    private StringArrays() {
    }

    public static final int appearances = R.array.appearances;
    public static final int pic_formats = R.array.pic_formats;
}
