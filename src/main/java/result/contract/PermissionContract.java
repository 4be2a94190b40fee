/*
 * Activity-result contract that requests several runtime permissions at once and returns a map
 * from each permission name to whether it was granted. createIntent builds the request intent
 * through the factory held in INSTANCE. getSynchronousResult answers without launching when every
 * permission is already granted. parseResult turns the returned intent's extras into the map. The
 * Object overloads cast their input to String[].
 */
package result.contract;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.ranges.RangesKt;

public final class PermissionContract extends ResultContract {

    public static final PermissionContractFactory INSTANCE = new PermissionContractFactory(null);

    public PermissionContract() {}

    @Override
    public Intent createIntent(Context context, Object input) {
        return createIntent(context, (String[]) input);
    }

    @Override
    public ResultContract.SyncResult getSynchronousResult(Context context, Object input) {
        return getSynchronousResult(context, (String[]) input);
    }

    public Intent createIntent(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return INSTANCE.createRequestIntent(input);
    }

    public ResultContract.SyncResult getSynchronousResult(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // An empty request is answered at once with MapsKt.emptyMap(), so nothing is launched.
        if (input.length == 0) {
            return new ResultContract.SyncResult(MapsKt.emptyMap());
        }
        for (String permission : input) {
            // 0 is PackageManager.PERMISSION_GRANTED. A single missing permission returns null, as
            // the base class does, so no synchronous answer is given.
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                return null;
            }
        }
        // Sized as a HashMap for input.length entries, but never below 16; e.g. 3 permissions give
        // mapCapacity 4, raised to 16, while 30 give 40.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
        // LinkedHashMap keeps the request order of the permissions.
        Map granted = new LinkedHashMap(capacity);
        for (String permission : input) {
            Pair pair = TuplesKt.to(permission, Boolean.TRUE);
            granted.put(pair.getFirst(), pair.getSecond());
        }
        return new ResultContract.SyncResult(granted);
    }

    @Override
    public Map parseResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK; any other result code, such as a cancel, yields MapsKt.emptyMap().
        if (resultCode != -1) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        // Both extras must be present; if either one is missing, MapsKt.emptyMap() is returned.
        if (grantResults == null || permissions == null) {
            return MapsKt.emptyMap();
        }
        ArrayList granted = new ArrayList(grantResults.length);
        for (int grantResult : grantResults) {
            // A grant code of 0 (PERMISSION_GRANTED) maps to true; any other code, such as -1 for
            // denied, maps to false.
            granted.add(Boolean.valueOf(grantResult == 0));
        }
        // Null names are dropped before zipping, and zip stops at the shorter list, so pairing is
        // by position after removal. For example, [A, null, B] with [0, -1, 0] gives A→true and
        // B→false. Duplicate names keep the last result.
        return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permissions), granted));
    }

    public static final class PermissionContractFactory {

        /**
         * The DefaultConstructorMarker argument is ignored; it only selects this public constructor.
         */
        public PermissionContractFactory(DefaultConstructorMarker marker) {
            this();
        }

        private PermissionContractFactory() {}

        public final Intent createRequestIntent(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            // The array goes under the same PERMISSIONS extra key that parseResult reads back from
            // the result intent.
            Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return intent;
        }
    }
}
