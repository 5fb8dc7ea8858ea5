// Stand-in for Minecraft's EntityAttributeInstance (net.minecraft.entity.attribute.EntityAttributeInstance): base value plus added modifiers.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    public double base;
    public final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(double base) { this.base = base; }

    public double value() {
        double v = base;
        for (class_1322 m : modifiers.values()) v += m.value();
        return v;
    }

    public double method_6201() { return base; }

    public class_1322 method_6199(class_2960 id) { return modifiers.get(id); }

    public boolean method_6200(class_2960 id) { return modifiers.remove(id) != null; }

    /**
     * A modifier whose id is already held replaces it here, where Minecraft throws instead.
     */
    public void method_26837(class_1322 modifier) { modifiers.put(modifier.id(), modifier); }
}
