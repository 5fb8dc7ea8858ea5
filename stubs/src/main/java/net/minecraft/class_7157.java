// Stand-in for Minecraft's CommandRegistryAccess (net.minecraft.command.CommandRegistryAccess), handed to Fabric's CommandRegistrationCallback; the mod reads nothing from it.
package net.minecraft;

public final class class_7157 {
}
