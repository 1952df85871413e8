/*
 * Base for activity result contracts: createIntent builds the launch intent, and parseResult
 * converts the returned code and intent. getSynchronousResult defaults to null, meaning the intent
 * must be launched.
 */
package contract;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract {

   public static final class SynchronousResult {
      public final Object value;

      public SynchronousResult(Object value) {
         this.value = value;
      }

      public final Object getValue() {
         return this.value;
      }
   }

   public abstract Intent createIntent(Context context, Object input);

   public SynchronousResult getSynchronousResult(Context context, Object input) {
      return null;
   }

   public abstract Object parseResult(int resultCode, Intent intent);
}
