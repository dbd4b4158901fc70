/* Bootstrap of the stand-in loader's Mixin service: names the service; nothing to prepare. */
package stubs.launch;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class StandInMixinBootstrap implements IMixinServiceBootstrap {

    @Override
    public String getName() {
        return "StandInLauncher";
    }

    @Override
    public String getServiceClassName() {
        return StandInMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
