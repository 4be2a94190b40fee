/*
 * Activity-result contract that launches the Intent it is given unchanged and wraps the returned
 * code and data in an androidx ActivityResult. The Object overload of createIntent casts its input
 * to Intent, so any other input type throws ClassCastException.
 */
package result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PassthroughContract extends ResultContract {

    /**
     * INSTANCE holds a PassthroughContractFactory, not a contract; the factory has no members.
     */
    public static final PassthroughContract.PassthroughContractFactory INSTANCE = new PassthroughContractFactory(null);

    public PassthroughContract() {}

    @Override
    public Intent createIntent(Context context, Object input) {
        return createIntent(context, (Intent) input);
    }

    public Intent createIntent(Context context, Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // resultCode is not checked, so cancels and failures are passed on for the caller to read.
        return new ActivityResult(resultCode, intent);
    }

    public static final class PassthroughContractFactory {

        /**
         * The DefaultConstructorMarker argument is unused; this delegates to the private constructor.
         */
        public PassthroughContractFactory(DefaultConstructorMarker marker) {
            this();
        }

        private PassthroughContractFactory() {
        }
    }
}
