/* Stand-in for Minecraft's InGameHud (class_329): the chat and the action-bar message. */
package net.minecraft;

public class class_329 {

    private final class_338 chat = new class_338();
    private class_2561 overlayMessage;

    public class_338 method_1743() {
        return chat;
    }

    public void method_1758(class_2561 message, boolean tinted) {
        overlayMessage = message;
    }

    public class_2561 overlayMessage() {
        return overlayMessage;
    }
}
