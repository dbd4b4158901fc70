/* Stand-in for Minecraft's EntityRenderState (class_10017): the display name and where its label goes. */
package net.minecraft;

public class class_10017 {

    public class_2561 field_53337;
    public class_243 field_53338;
}
