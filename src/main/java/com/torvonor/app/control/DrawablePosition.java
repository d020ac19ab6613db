/*
 * Names the side of a CustomEditText whose compound drawable was tapped.
 */
package com.torvonor.app.control;

public enum DrawablePosition {
    TOP, BOTTOM, LEFT, RIGHT
}
