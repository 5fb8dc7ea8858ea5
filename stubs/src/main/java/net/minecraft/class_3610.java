// Stand-in for Minecraft's FluidState: water or none.
package net.minecraft;

public class class_3610 {
    static final class_3610 EMPTY = new class_3610(false), WATER = new class_3610(true);

    private final boolean water;

    private class_3610(boolean water) { this.water = water; }

    /**
     * Any tag other than the water one gives false here.
     */
    public boolean method_15767(class_6862<?> tag) { return water && tag == class_3486.field_15517; }

    public boolean method_15769() { return !water; }
}
