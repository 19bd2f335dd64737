package com.prineVio.ichframework.livehelp.common;

/**
 * The camera settings live help works with.
 */
public interface CameraHost {
}
