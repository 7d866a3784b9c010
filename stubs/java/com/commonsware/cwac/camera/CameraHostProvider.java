// Stand-in for the CWAC-Camera library (com.commonsware.cwac.camera, not served): an activity that
// hands out the host of its camera view.
package com.commonsware.cwac.camera;

public interface CameraHostProvider {

    CameraHost getCameraHost();
}
