/*
 * Contract whose input is the Intent to launch, passed through unchanged, and whose output wraps
 * the result code and data intent in an ActivityResult. getSynchronousResult is inherited and
 * returns null.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class StartActivityForResult extends ActivityResultContract {
   public static final StartActivityForResult.Companion companion = new StartActivityForResult.Companion();

   @Override
   public Intent createIntent(Context context, Object input) {
      return buildIntent(context, (Intent) input);
   }

   public Intent buildIntent(Context context, Intent input) {
      return input;
   }

   @Override
   public ActivityResult parseResult(int resultCode, Intent intent) {
      return new ActivityResult(resultCode, intent);
   }

   public static final class Companion {
      public Companion() {
      }
   }
}
