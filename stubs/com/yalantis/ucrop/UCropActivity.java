// Stand-in for uCrop's UCropActivity (com.yalantis.ucrop, not served): no cropping here; it ends at once, cancelled, with no result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/** The caller reads the cropped file's path only from a result, so a cancelled end changes nothing. */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "Image cropping is not available in this build", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
