package result.contract;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionContractTest {
    @Test
    public void grantedPermissionsAnswerAtOnceInRequestOrder() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO);
        PermissionContract contract = new PermissionContract();
        Map<?, ?> map = (Map<?, ?>) contract.getSynchronousResult(app, new String[]{RECORD_AUDIO, CAMERA}).getValue();
        assertEquals(Arrays.asList(RECORD_AUDIO, CAMERA), new ArrayList<>(map.keySet()));
        assertEquals(Arrays.asList(true, true), new ArrayList<>(map.values()));
        assertEquals(Collections.emptyMap(), contract.getSynchronousResult(app, new String[0]).getValue());
        assertNull(contract.getSynchronousResult(app, new String[]{CAMERA, READ_CONTACTS}));
    }

    @Test
    public void parseResultMapsGrantResults() {
        PermissionContract contract = new PermissionContract();
        Intent data = new Intent()
                .putExtra(RequestMultiplePermissions.EXTRA_PERMISSIONS, new String[]{CAMERA, RECORD_AUDIO})
                .putExtra(RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS, new int[]{0, -1});
        Map<?, ?> map = contract.parseResult(Activity.RESULT_OK, data);
        assertEquals(2, map.size());
        assertEquals(true, map.get(CAMERA));
        assertEquals(false, map.get(RECORD_AUDIO));
        assertEquals(Collections.emptyMap(), contract.parseResult(Activity.RESULT_CANCELED, data));
    }
}
