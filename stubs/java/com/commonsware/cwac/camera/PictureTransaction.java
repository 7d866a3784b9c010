// Stand-in for the CWAC-Camera library (com.commonsware.cwac.camera, not served): one picture taking,
// with the host that receives the picture.
package com.commonsware.cwac.camera;

public class PictureTransaction {

    final CameraHost host;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }
}
