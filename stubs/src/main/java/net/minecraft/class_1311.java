// Stand-in for Minecraft's SpawnGroup (net.minecraft.entity.SpawnGroup), with the names the mod matches.
package net.minecraft;

public enum class_1311 {
    field_6302("monster"), field_6294("creature"), field_6303("ambient"), field_6300("water_creature"), field_17715("misc");

    private final String name;

    class_1311(String name) { this.name = name; }

    public String method_6133() { return name; }
}
