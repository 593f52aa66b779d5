/*
 * Serializable contract that maps a float argument to an object and reports a frame count.
 */
package com.solterio.ashape.animation.animations;

import java.io.Serializable;

public interface Animation extends Serializable
{

	Object getObject(float f);

	int getFrameCount();
}
