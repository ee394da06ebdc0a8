/*
 * Stand-in for the Pollfish survey library's positions, which no registry here serves.
 */
package com.pollfish.constants;

public enum Position {
	BOTTOM_LEFT
}
