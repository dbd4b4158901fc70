/* Stand-in for Mod Menu's mods screen: each mod with a `modmenu` entrypoint, with a button that opens
   its config screen. */
package com.terraformersmc.modmenu.gui;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7842;

public class ModsScreen extends class_437 {

    private final class_437 parent;

    public ModsScreen(class_437 parent) {
        super(class_2561.method_43470("Mods"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int y = 30;
        // Only mods that declare a modmenu entrypoint are listed here, whereas Mod Menu lists
        // every loaded mod.
        for (var mod : FabricLoader.getInstance().getEntrypointContainers("modmenu", ModMenuApi.class)) {
            method_37063(new class_7842(20, y + 6, 200, 9, class_2561.method_43470(mod.modName()), field_22793));
            method_37063(class_4185.method_46430(class_2561.method_43470("Config"), b -> field_22787.method_1507(
                    mod.entrypoint().getModConfigScreenFactory().create(this))).method_46434(240, y, 80, 20).method_46431());
            y += 24;
        }
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
