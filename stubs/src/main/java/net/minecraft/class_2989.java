// Stand-in for Minecraft's ServerAdvancementLoader: the server's advancements.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;

public class class_2989 {
    public final Collection<class_8779> advancements = new ArrayList<>();

    public Collection<class_8779> method_12893() { return advancements; }
}
