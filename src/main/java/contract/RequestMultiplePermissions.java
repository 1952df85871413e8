/*
 * Contract that requests several runtime permissions and returns a map from each permission name
 * to whether it was granted. checkPermissions lets the caller skip launching when the answer is
 * already known. parseResult reads the names and grant codes back from the result intent.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public final class RequestMultiplePermissions extends ActivityResultContract {
   public static final RequestMultiplePermissions.Companion companion = new RequestMultiplePermissions.Companion();

   @Override
   public Intent createIntent(Context context, Object input) {
      return buildIntent(context, (String[]) input);
   }

   @Override
   public SynchronousResult getSynchronousResult(Context context, Object input) {
      return checkPermissions(context, (String[]) input);
   }

   public Intent buildIntent(Context context, String[] input) {
      return companion.createRequestIntent(input);
   }

   public SynchronousResult checkPermissions(Context context, String[] permissions) {
      // An empty request needs no launch and yields an empty map.
      if(permissions.length == 0) {
         return new SynchronousResult(MapsKt.emptyMap());
      }

      SynchronousResult result;
      for(String permission : permissions) {
         // Any permission not granted (0 is PERMISSION_GRANTED) returns null, so the whole request
         // is launched.
         if(ContextCompat.checkSelfPermission(context, permission) != 0) {
            result = null;
            return result;
         }
      }

      // every permission is already granted
      int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(permissions.length), 16);
      // LinkedHashMap keeps the input order, and the capacity is at least 16. Duplicate names
      // collapse to one entry.
      Map map = new LinkedHashMap<>(capacity);
      for(String permission : permissions) {
         Pair<String, Boolean> pair = TuplesKt.to(permission, Boolean.TRUE);
         map.put(pair.getFirst(), pair.getSecond());
      }

      result = new SynchronousResult(map);
      return result;
   }

   @Override
   public Map parseResult(int resultCode, Intent intent) {
      if(resultCode != -1) {
         return MapsKt.emptyMap();
      }
      if(intent == null) {
         return MapsKt.emptyMap();
      }

      String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
      int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
      // If either array is missing the result is an empty map, as it is for a non-OK code or a
      // null intent above.
      if(grantResults != null && permissions != null) {
         Collection grantStates = new ArrayList<>(grantResults.length);
         for(int grantResult : grantResults) {
            grantStates.add(grantResult == 0);
         }

         // Nulls are dropped from the names before zipping, and zip stops at the shorter list:
         // names [A, B] with results [0, -1] give {A=true, B=false}.
         return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permissions), grantStates));
      }

      return MapsKt.emptyMap();
   }

   public static final class Companion {
      public Companion() {
      }

      public final Intent createRequestIntent(String[] input) {
         // Puts the permission names under the same extra key that parseResult reads back.
         Intent intent = (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
         return intent;
      }
   }
}
