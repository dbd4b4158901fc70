/* Stand-in for Minecraft's CameraRenderState (class_12075): nothing is drawn, so it holds nothing. */
package net.minecraft;

public class class_12075 {
}
