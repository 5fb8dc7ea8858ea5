/*
 * Builds one sample of each nested payload record of MenuNetwork by reflection and checks that it
 * decodes back equal. The inventory payload and the null cases are checked by hand. Every round
 * trip also asserts that decoding consumed all written bytes, so an encoder that writes more than
 * its decoder reads fails here.
 */
package com.menu.network;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.RecordComponent;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import org.junit.jupiter.api.Test;

/** The payload codecs: every type survives encode then decode, nulls get their substitutes, bogus list counts are clamped. */
class MenuNetworkTest {
    /**
     * Shared by every sample call and never reset, so each leaf value differs from the ones before
     * it; only equality after the round trip matters, not the exact numbers.
     */
    private int n;

    @Test
    @SuppressWarnings("unchecked")
    void everyPayloadRoundTripsThroughItsCodec() throws Exception {
        int types = 0;
        for (Class<?> c : MenuNetwork.class.getDeclaredClasses()) {
            // The inventory payload is left out of the reflective loop and checked field by field
            // further down.
            if (!class_8710.class.isAssignableFrom(c) || c == MenuNetwork.PossessInventoryPayload.class) continue;
            Object sample = sample(c);
            assertEquals(sample, roundTrip((class_9139<class_2540, Object>) c.getField("CODEC").get(null), sample), c.getSimpleName());
            types++;
        }
        // Pins how many payload types the loop reached (22, inventory excluded), so adding or
        // removing a payload class means updating this number.
        assertEquals(22, types);

        var inv = roundTrip(MenuNetwork.PossessInventoryPayload.CODEC, new MenuNetwork.PossessInventoryPayload(List.of(
                new MenuNetwork.SlotEntry(4, new class_1799(class_1802.field_8071, 3)), new MenuNetwork.SlotEntry(9, class_1799.field_8037))));
        assertEquals(4, inv.slots().get(0).slot());
        assertSame(class_1802.field_8071, inv.slots().get(0).stack().method_7909());
        assertEquals(3, inv.slots().get(0).stack().method_7947());
        assertEquals(9, inv.slots().get(1).slot());
        assertTrue(inv.slots().get(1).stack().method_7960());

        var ext = new MenuNetwork.ExtCmdEntry("a", List.of("b"), "/a b", null, null, true, null);
        // The two null text fields come back as empty strings and the null description as the
        // French placeholder, so decoding yields no nulls here.
        assertEquals(new MenuNetwork.ExtCmdEntry("a", List.of("b"), "/a b", "", "", true, "Pas de description fournie."),
                roundTrip(MenuNetwork.ExternalCommandsPayload.CODEC, new MenuNetwork.ExternalCommandsPayload(List.of(ext))).commands().get(0));
        // A null version decodes as "1.0.0", and the other nulls as empty strings.
        assertEquals(new MenuNetwork.SubmitPatchnotePayload("", "1.0.0", ""),
                roundTrip(MenuNetwork.SubmitPatchnotePayload.CODEC, new MenuNetwork.SubmitPatchnotePayload(null, null, null)));
    }

    @Test
    void bogusListCountsAreClamped() {
        // A count of -1 decodes to an empty list instead of failing.
        assertEquals(List.of(), MenuNetwork.RanksPayload.CODEC.decode(new class_2540().method_10804(-1)).entries());
        class_2540 huge = new class_2540();
        // A string followed by a count of Integer.MAX_VALUE with no entries behind it: decoding
        // runs out of bytes and throws IndexOutOfBoundsException.
        huge.method_10814("x").method_10804(Integer.MAX_VALUE);
        assertThrows(IndexOutOfBoundsException.class, () -> MenuNetwork.LogPayload.CODEC.decode(huge));
    }

    private static <T> T roundTrip(class_9139<class_2540, T> codec, T value) {
        class_2540 buf = new class_2540();
        codec.encode(buf, value);
        T copy = codec.decode(buf);
        assertEquals(0, buf.readableBytes());
        return copy;
    }

    /** A payload or entry with distinct values in every component (lists of two entries). */
    private Object sample(Type t) throws Exception {
        // A List gets two samples of its element type, each drawing fresh counter values, so the
        // two entries differ.
        if (t instanceof ParameterizedType p) return List.of(sample(p.getActualTypeArguments()[0]), sample(p.getActualTypeArguments()[0]));
        Class<?> c = (Class<?>) t;
        n++;
        // Worked values for the n-th leaf: int n, long n*1_000_000_007, float n+0.5, and a boolean
        // that is true when n has an even number of set bits (n=3 gives true, n=4 gives false).
        if (c == int.class) return n;
        if (c == long.class) return n * 1_000_000_007L;
        if (c == float.class) return n + 0.5f;
        if (c == boolean.class) return Integer.bitCount(n) % 2 == 0;
        if (c == String.class) return "s" + n;
        // Any other class is taken as a record, its components are sampled in order and its
        // canonical constructor is called. A non-record would get null from getRecordComponents
        // and fail.
        RecordComponent[] rc = c.getRecordComponents();
        Object[] args = new Object[rc.length];
        for (int i = 0; i < rc.length; i++) args[i] = sample(rc[i].getGenericType());
        return c.getDeclaredConstructor(Arrays.stream(rc).map(RecordComponent::getType).toArray(Class[]::new)).newInstance(args);
    }
}
