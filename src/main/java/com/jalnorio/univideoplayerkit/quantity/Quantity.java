/*
 * Holds one mutable, process-wide flag, DISPLAY_SPEED, which starts as true.
 */
package com.jalnorio.univideoplayerkit.quantity;

public class Quantity {
    public static boolean DISPLAY_SPEED = true;
}
