// Stand-in for Minecraft's Advancement (net.minecraft.advancement.Advancement): its display, if any.
package net.minecraft;

import java.util.Optional;

public record class_161(Optional<class_185> comp_1913) {
}
