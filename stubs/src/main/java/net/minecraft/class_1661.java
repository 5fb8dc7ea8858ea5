// Stand-in for Minecraft's PlayerInventory (net.minecraft.entity.player.PlayerInventory): slots 0-35 main, 36-39 armor, 40 offhand.
package net.minecraft;

public class class_1661 {
    public final class_2371<class_1799> field_7547 = new class_2371<>(36, class_1799.field_8037);
    public final class_2371<class_1799> armor = new class_2371<>(4, class_1799.field_8037);
    public final class_2371<class_1799> offHand = new class_2371<>(1, class_1799.field_8037);
    public int selectedSlot;

    private class_2371<class_1799> part(int slot) { return slot < 36 ? field_7547 : slot < 40 ? armor : offHand; }

    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    public int method_5439() { return 41; }

    public class_1799 method_5438(int slot) { return part(slot).get(index(slot)); }

    public void method_5447(int slot, class_1799 stack) { part(slot).set(index(slot), stack); }

    public void method_5448() {
        for (int i = 0; i < method_5439(); i++) method_5447(i, class_1799.field_8037);
    }

    public class_2499 method_7384(class_2499 list) {
        for (int i = 0; i < method_5439(); i++) {
            if (method_5438(i).method_7960()) continue;
            class_2487 nbt = (class_2487) method_5438(i).method_57376(null, new class_2487());
            // Slot is stored as the plain 0 to 40 index in an int, where Minecraft writes a byte
            // with armor at 100 and offhand at 150.
            nbt.method_10569("Slot", i);
            list.add(nbt);
        }
        return list;
    }

    public void method_7397(class_2499 list) {
        method_5448();
        for (class_2520 e : list) {
            class_2487 nbt = (class_2487) e;
            class_1799.method_57360(null, nbt).ifPresent(s -> method_5447(nbt.method_10550("Slot"), s));
        }
    }
}
