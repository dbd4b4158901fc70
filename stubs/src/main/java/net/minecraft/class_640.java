/* Stand-in for Minecraft's PlayerListEntry (class_640). */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {

    /**
     * Only the profile is kept, whereas Minecraft's entry also tracks latency, game mode and skin.
     */
    private final GameProfile profile;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile method_2966() {
        return profile;
    }
}
