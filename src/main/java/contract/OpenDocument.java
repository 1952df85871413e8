/*
 * Contract for picking a document: the input is an array of MIME types and the output is the
 * chosen Uri.
 */
package contract;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenDocument extends ActivityResultContract {
   @Override
   public Intent createIntent(Context context, Object input) {
      return buildIntent(context, (String[]) input);
   }

   @Override
   public SynchronousResult getSynchronousResult(Context context, Object input) {
      return checkSynchronousResult(context, (String[]) input);
   }

   public Intent buildIntent(Context context, String[] input) {
      Intent intent = (new Intent("android.intent.action.OPEN_DOCUMENT")).putExtra("android.intent.extra.MIME_TYPES", input).setType("*/*");
      return intent;
   }

   public final SynchronousResult checkSynchronousResult(Context context, String[] input) {
      return null;
   }

   @Override
   public final Uri parseResult(int resultCode, Intent intent) {
      Uri uri = null;
      // -1 is RESULT_OK; any other code, or a missing intent, yields null.
      if(resultCode != -1) {
         intent = null;
      }

      return intent != null ? intent.getData() : uri;
   }
}
