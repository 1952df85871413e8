/*
 * Custom hook: returning true stops ThemeManager's default tag handling for that view.
 */
package theme;

import android.view.View;

public interface TagInterpreter {

    boolean interpretTag(ThemeColors themeColors, Object object, View view);

}
