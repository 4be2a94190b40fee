package result.contract;

import W0.k_2;
import W0.o_2;

import X0.C_2;
import X0.g_2;
import X0.m_2;

import android.content.Context;
import android.content.Intent;

import i1.h_2;
import i1.l_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import m1.f_2;

/**
 * Requests several permissions at once; output maps each permission name to whether it was
 * granted.
 */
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
        l_2.e(context, "context");
        l_2.e(input, "input");
        return INSTANCE.createRequestIntent(input);
    }

    public ResultContract.SyncResult getSynchronousResult(Context context, String[] input) {
        l_2.e(context, "context");
        l_2.e(input, "input");
        // An empty request is answered at once with C_2.d(), so nothing is launched.
        if (input.length == 0) {
            return new ResultContract.SyncResult(C_2.d());
        }
        // One permission still not granted is enough to need the request intent, so there is no
        // synchronous result.
        for (String permission : input) {
            if (androidx.core.content.a_2.a(context, permission) != 0) {
                return null;
            }
        }
        int capacity = f_2.b(C_2.a(input.length), 16);
        // Every permission is already granted here; LinkedHashMap keeps the order in which they
        // were requested.
        Map linkedHashMap = new LinkedHashMap(capacity);
        for (String str : input) {
            k_2 pair = o_2.a(str, Boolean.TRUE);
            linkedHashMap.put(pair.c(), pair.d());
        }
        return new ResultContract.SyncResult(linkedHashMap);
    }

    @Override
    public Map parseResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK; any other result code, such as a cancel, yields C_2.d().
        if (resultCode != -1) {
            return C_2.d();
        }
        if (intent == null) {
            return C_2.d();
        }
        String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        // Both extras must be present; if either one is missing, C_2.d() is returned.
        if (intArrayExtra == null || stringArrayExtra == null) {
            return C_2.d();
        }
        ArrayList arrayList = new ArrayList(intArrayExtra.length);
        // Only a grant value of 0 counts as granted, so grant results {0, -1} become [true,
        // false].
        for (int i : intArrayExtra) {
            arrayList.add(Boolean.valueOf(i == 0));
        }
        return C_2.j(m_2.t(g_2.j(stringArrayExtra), arrayList));
    }

    public static final class PermissionContractFactory {

        /**
         * The h_2 argument is ignored; it only selects this public constructor.
         */
        public PermissionContractFactory(h_2 marker) {
            this();
        }

        private PermissionContractFactory() {}

        public final Intent createRequestIntent(String[] input) {
            l_2.e(input, "input");
            // The permissions extra uses the same key that parseResult reads back.
            Intent putExtra = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            l_2.d(putExtra, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return putExtra;
        }
    }
}
