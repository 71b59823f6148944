/*
 * Turns the flashlight on using the first back-facing camera that reports a flash unit. doAction
 * stores the CameraManager in the field that getCameraId reads, so getCameraId must only be called
 * after doAction has set it. getCameraId walks the camera list and skips any camera whose flash or
 * facing information is missing, false or not back. If none is left, it throws
 * CameraAccessException, which doAction reports with the same toast as a failing setTorchMode.
 */
package com.melvoza.android.fingerprintgestures.specialactions;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.widget.Toast;

public class TorchOn extends ActionService {

    /**
     * Set at the start of doAction and read by getCameraId; null before then.
     */
    CameraManager mCameraManager;

    public TorchOn() {
        super();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void doAction() {


        mCameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);

        try {
            String cameraId = getCameraId();
            mCameraManager.setTorchMode(cameraId, true);
        } catch (CameraAccessException e) {
            Toast.makeText(this, "Torch is being used by another process or doesn't exist.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getCameraId() throws CameraAccessException {
        String[] ids = mCameraManager.getCameraIdList();
        for (String id : ids) {
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);

            // Both values are boxed because a camera may omit these keys, so they are checked for
            // null before unboxing.
            Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            Integer lensDirection = characteristics.get(CameraCharacteristics.LENS_FACING);

            if (flashAvailable == null) {
                continue;
            }
            if (!flashAvailable) {
                continue;
            }

            if (lensDirection == null) {
                continue;
            }
            if (lensDirection != CameraCharacteristics.LENS_FACING_BACK) {
                continue;
            }

            return id;
        }
        // Reached when the list is empty or no camera passed every check, for example a device
        // whose only flash is on a front camera.
        throw new CameraAccessException(CameraAccessException.CAMERA_ERROR, "No back camera with a flash");
    }
}
