/*
 * Registers a settings button in Mod Menu, using the ConfigScreen constructor as the factory that
 * builds the screen.
 */
package pl.garnolio.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import pl.garnolio.gui.ConfigScreen;

/** Przycisk ustawień w Mod Menu. */
public class ModMenuCompat implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ConfigScreen::new;
    }
}
