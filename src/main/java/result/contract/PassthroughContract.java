package result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import i1.h_2;
import i1.l_2;

/**
 * Launches an Intent the caller built and hands back the raw result code and data as an
 * ActivityResult.
 */
public final class PassthroughContract extends ResultContract {

    public static final PassthroughContract.PassthroughContractFactory INSTANCE = new PassthroughContractFactory(null);

    public PassthroughContract() {}

    @Override
    public Intent createIntent(Context context, Object input) {
        return createIntent(context, (Intent) input);
    }

    /**
     * The input is returned unchanged; context is only null-checked.
     */
    public Intent createIntent(Context context, Intent input) {
        l_2.e(context, "context");
        l_2.e(input, "input");
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }

    public static final class PassthroughContractFactory {

        /**
         * The h_2 argument is unused; this delegates to the private constructor.
         */
        public PassthroughContractFactory(h_2 marker) {
            this();
        }

        private PassthroughContractFactory() {
        }
    }
}
