/*
 * A plain holder of a slice's label and its colour as a packed ARGB int, read by WheelView when
 * drawing.
 */
package com.zentetix.diamondtopup.spin;

/**
 * One slice of the wheel: its label and its colour.
 */
public class SpinItem {
    public String text;
    public int color;
}
