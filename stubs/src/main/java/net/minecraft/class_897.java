/* Stand-in for Minecraft's EntityRenderer (class_897): fills the render state from the entity, then
   submits its name label. */
package net.minecraft;

public abstract class class_897<T extends class_1297, S extends class_10017> {

    public void method_62354(T entity, S state, float tickDelta) {
        state.field_53337 = entity.method_5476();
        state.field_53338 = new class_243(0.0, 2.3, 0.0);
    }

    /** Renders the state; here only its label. */
    public void method_3936(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        if (state.field_53337 != null) {
            method_3926(state, matrices, queue, camera);
        }
    }

    protected void method_3926(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        queue.method_73482(matrices, state.field_53338, 0, state.field_53337, true, 0xF000F0, 0.0, camera);
    }
}
