package pl.garnolio;

/**
 * Stan dopisywany do {@link net.minecraft.class_640} - zapamiętany nick gracza.
 */
public interface GarnoLioState {

    /**
     * Returns the nick last stored with tierypl$setPlayer.
     */
    String tierypl$getPlayer();

    /**
     * Stores the nick that tierypl$getPlayer returns.
     */
    void tierypl$setPlayer(String player);
}
