/*
 * Toggles the flashlight without keeping its own state. Registering a TorchCallback makes the
 * camera service report the current torch mode of each flash unit, and the first report sets that
 * camera's torch to the opposite state. Both callbacks unregister the listener first, so only one
 * report is acted on.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.widget.Toast;

public class TorchToggle extends ActionService {

    public TorchToggle() {
        super();
    }

    @Override
    public void doAction() {


        final CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeUnavailable(String cameraId) {
                cameraManager.unregisterTorchCallback(this);
                super.onTorchModeUnavailable(cameraId);
                Toast.makeText(TorchToggle.this, "Torch is unavailable.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                // Unregistering before setTorchMode keeps the mode change it causes from coming
                // back here and toggling the torch again.
                cameraManager.unregisterTorchCallback(this);
                super.onTorchModeChanged(cameraId, enabled);
                try {
                    cameraManager.setTorchMode(cameraId,
                            !enabled);
                } catch (CameraAccessException e) {
                    Toast.makeText(TorchToggle.this, "Camera is being accessed by another process.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };

        // A null handler delivers the callbacks on the current thread's looper, here the main
        // thread that runs onCreate.
        cameraManager.registerTorchCallback(torchCallback, null);

    }

}
