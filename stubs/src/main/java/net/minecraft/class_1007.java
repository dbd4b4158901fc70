/* Stand-in for Minecraft's PlayerEntityRenderer (class_1007): its label method hands on to the
   entity renderer's. */
package net.minecraft;

public class class_1007 extends class_922<class_1657, class_10055> {

    @Override
    protected void method_3926(class_10055 state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        method_4213(state, matrices, queue, camera);
    }

    protected void method_4213(class_10055 state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        super.method_3926(state, matrices, queue, camera);
    }
}
