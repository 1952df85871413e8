/*
 * Contract for launching an IntentSenderRequest and returning its result code and data as an
 * ActivityResult.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

public final class StartIntentSenderForResult extends ActivityResultContract {
   public static final StartIntentSenderForResult.Companion companion = new StartIntentSenderForResult.Companion();

   @Override
   public Intent createIntent(Context context, Object input) {
      return buildIntent(context, (IntentSenderRequest) input);
   }

   public Intent buildIntent(Context context, IntentSenderRequest input) {
      // The request is packed as an extra under the INTENT_SENDER_REQUEST key, on an intent with
      // the matching action.
      Intent intent = (new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")).putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", input);
      return intent;
   }

   @Override
   public ActivityResult parseResult(int resultCode, Intent intent) {
      // The result code is kept as it is, so callers check it themselves.
      return new ActivityResult(resultCode, intent);
   }

   public static final class Companion {
      public Companion() {
      }
   }
}
