/*
 * Callback that receives the new rotation as an int.
 */
package com.privalio.rotationmanager;

public interface OrientationListener {
	public abstract void onRotationChanged(int rotation);
}
