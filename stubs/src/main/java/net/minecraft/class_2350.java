// Stand-in for Minecraft's Direction (net.minecraft.util.math.Direction): the four horizontal ones.
package net.minecraft;

public enum class_2350 {
    /**
     * Up and down are absent, unlike Minecraft's six directions.
     */
    field_11043("north", 0, -1), field_11035("south", 0, 1), field_11039("west", -1, 0), field_11034("east", 1, 0);

    private final String name;
    final int dx, dz;

    class_2350(String name, int dx, int dz) {
        this.name = name;
        this.dx = dx;
        this.dz = dz;
    }

    @Override
    public String toString() { return name; }

    public enum class_2351 {
        field_11048("x"), field_11052("y");

        private final String name;

        class_2351(String name) { this.name = name; }

        @Override
        public String toString() { return name; }
    }
}
