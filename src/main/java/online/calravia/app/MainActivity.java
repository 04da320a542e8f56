/*
 * Starts the Capacitor bridge, registering the update plugin before super.onCreate so that the
 * bridge loads it.
 */
package online.calravia.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(UpdateLauncherPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
