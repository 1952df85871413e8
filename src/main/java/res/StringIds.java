/*
 * Holds int constants aliasing string resource ids. The private constructor prevents instances.
 */
package res;

import com.prisario.collagemakeart.R;

/** Resource ids under the names the code uses. */
public final class StringIds {
    private StringIds() {
    }

    public static final int at_least_one_photo = R.string.at_least_one_photo;
    /**
     * networkUnavailable maps to network_unavailable; the other three keep their resource names.
     */
    public static final int networkUnavailable = R.string.network_unavailable;
    public static final int photo_not_found = R.string.photo_not_found;
    public static final int select_limit_format = R.string.select_limit_format;
}
