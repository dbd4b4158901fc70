/* Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the online player list. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class class_634 {

    private final List<class_640> players = new ArrayList<>();

    public Collection<class_640> method_2880() {
        return players;
    }

    /** Sets the listed players; each UUID is derived from the nick. */
    public void setPlayers(List<String> nicks) {
        players.clear();
        for (String nick : nicks) {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + nick).getBytes(StandardCharsets.UTF_8));
            players.add(new class_640(new GameProfile(id, nick)));
        }
    }
}
