package com.prineVio.ichframework.livehelp.common;

/**
 * Hands live help a camera host.
 */
public interface CameraHostProvider {
    CameraHost getCameraHost();
}
