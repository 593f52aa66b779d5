package com.solterio.ashape;

import com.solterio.ashape.shapes.AShape;

import java.io.Serializable;

/**
 * Decides whether a shape should be visible, typically based on the shape bounds.
 */
public interface Visibility extends Serializable {

    /**
     * Returns true if the given shape should be visible. This is typically computed based on bounds and bounds alone.
     *
     * @param atObject The object that we want to say something about. Typically the shape bounds is used for this.
     * @return true if this shape is visible.
     * @see com.solterio.ashape.shapes.AShape#getShapeBounds()
     */
    boolean getVisiblity(AShape atObject);


    // ****************************************************
    //  Common types
    // ****************************************************


    /**
     * Never visible.
     */
    Visibility FALSE = new Visibility() {
        // These are anonymous classes without readResolve, so a deserialized copy is a new object.
        // Comparing it with FALSE or TRUE using == fails.
        private static final long serialVersionUID = 1L;
        public final boolean getVisiblity(AShape atObject) {
            return false;
        }
    };

    /**
     * Always visible.
     */
    Visibility TRUE = new Visibility() {
        // Same as FALSE: a deserialized copy is not the same object as this constant.
        private static final long serialVersionUID = 1L;
        public final boolean getVisiblity(AShape atObject) {
            return true;
        }
    };


}
