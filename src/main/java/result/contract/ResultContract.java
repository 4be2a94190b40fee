/*
 * Base of the activity-result contracts: a subclass turns an input into the Intent to launch and
 * turns the returned code and Intent into a result. getSynchronousResult may return a SyncResult
 * to answer without launching; the default returns null.
 */
package result.contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultContract {

    public abstract Intent createIntent(Context context, Object input);

    public SyncResult getSynchronousResult(Context context, Object input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    public abstract Object parseResult(int resultCode, Intent intent);

    public static final class SyncResult {
        private final Object value;

        public SyncResult(Object value) {
            this.value = value;
        }

        public final Object getValue() {
            return value;
        }
    }
}
