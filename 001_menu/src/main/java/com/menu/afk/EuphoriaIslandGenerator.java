/*
 * Builds a fixed island scene around the origin of a server world. A shared height function,
 * getIslandHeight, shapes the terrain and gives the base height for each structure. generate runs
 * the steps in a fixed order: terrain first, then the gate, the path, the pagoda, trees, flowers
 * and lanterns. Later steps read blocks back from the world, so the order matters: trees only fill
 * empty cells and flowers need the surface block and empty space above. Nothing is random from run
 * to run, because trees use a fixed seed and flowers follow a fixed spiral.
 */
package com.menu.afk;

import java.util.Random;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2320;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2465;
import net.minecraft.class_2482;
import net.minecraft.class_2510;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_2760;
import net.minecraft.class_2771;
import net.minecraft.class_3218;
import net.minecraft.class_3749;

/**
 * Bangunkan AFK Island ala Euphoria: terrain, torii, jalur, pagoda,
 * pohon, bunga dan lentera di sekitar titik (0, 0).
 */
public final class EuphoriaIslandGenerator {

    /**
     * Private constructor, so the class holds only static members and cannot be instantiated.
     */
    private EuphoriaIslandGenerator() {}

    // ------------------------------------------------------------------ //
    //  Tinggi permukaan pulau pada koordinat (dx, dz) relatif ke center  //
    // ------------------------------------------------------------------ //
    static final int SEA_Y    = 61;
    /**
     * The terrain step clears columns upward from this level, and getIslandHeight adds the hill
     * and wave heights on top of it.
     */
    static final int ISLAND_Y = 62;   // surface level
    static final int CENTER_Y = 71;   // puncak bukit pagoda
    /**
     * Columns at a horizontal distance of 55 or more from the origin are skipped by the terrain
     * step, and getIslandHeight returns SEA_Y for them.
     */
    static final int ISLAND_R = 55;   // radius

    /** Hitung tinggi permukaan blok rumput di posisi (x, z) relatif ke center. */
    static int getIslandHeight(int dx, int dz) {
        double dist = Math.sqrt(dx * dx + dz * dz);
        // At or beyond the radius the height is flat sea level, whatever the wave terms would
        // give.
        if (dist >= ISLAND_R) return SEA_Y;
        // t falls from 1 at the centre to 0 at the rim. The exponent 0.55 is below 1, so the top
        // stays broad and the slope steepens toward the edge. For example, dist 27.5 gives t 0.5
        // and h = 9 × 0.5^0.55 ≈ 6.15.
        double t = 1.0 - dist / ISLAND_R;
        double h = 9.0 * Math.pow(t, 0.55);
        // The two terms together stay within ±2.0. At (0, 0) both sine factors are 0, so the
        // centre height is exactly 62 + 9 = 71.
        double wave = 1.2 * Math.sin(dx * 0.18) * Math.cos(dz * 0.22)
                    + 0.8 * Math.cos(dx * 0.27 + 0.5) * Math.sin(dz * 0.15);
        return (int) Math.round(ISLAND_Y + h + wave);
    }

    // ================================================================== //
    //  GENERATE                                                           //
    // ================================================================== //

    public static void generate(class_3218 world) {
        // Terrain must come first, because the later steps place blocks relative to the surface it
        // builds and read its blocks back.
        buildTerrain(world);
        // The gate stands at z = -42, one block above the surface there. This is just outside the
        // path, which spans z -40..4.
        buildTorii(world, new class_2338(0, getIslandHeight(0, -42) + 1, -42));
        buildPath(world);
        // The pagoda base is one block above the surface at z = 5. The path ends at z = 4, right
        // at the pagoda.
        buildPagoda(world, new class_2338(0, getIslandHeight(0, 5) + 1, 5));
        // Trees are placed before flowers. A flower is then skipped wherever a trunk or leaves
        // already fill the cell above the surface.
        placeTrees(world);
        placeFlowers(world);
        placeLanterns(world);
    }

    // ================================================================== //
    //  TERRAIN                                                            //
    // ================================================================== //

    private static void buildTerrain(class_3218 world) {
        // This scans a 115 × 115 square, 2 × (55 + 2) + 1 per side. The circular check below drops
        // the corners and the two-block margin.
        for (int dx = -ISLAND_R - 2; dx <= ISLAND_R + 2; dx++) {
            for (int dz = -ISLAND_R - 2; dz <= ISLAND_R + 2; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist >= ISLAND_R) continue;

                // topY can fall below ISLAND_Y near the rim, where h is small and the wave is
                // negative. In that case the clearing and dirt loops below do nothing.
                int topY = getIslandHeight(dx, dz);

                // kosongkan ruang dari ISLAND_Y sampai topY + 1
                for (int y = ISLAND_Y; y <= topY + 1; y++)
                    set(world, new class_2338(dx, y, dz), class_2246.field_10124.method_9564());

                // permukaan rumput
                set(world, new class_2338(dx, topY, dz),
                        class_2246.field_10219.method_9564());

                // subsurface: dirt
                for (int y = topY - 1; y >= Math.max(ISLAND_Y, topY - 4); y--)
                    set(world, new class_2338(dx, y, dz),
                            class_2246.field_10566.method_9564());

                // di bawah permukaan laut: ganti pasir / air dengan batu
                for (int y = SEA_Y; y >= 10; y--) {
                    // The scan runs from sea level down to y = 10. Each block is read back first,
                    // so only the two block kinds tested on the next line are replaced.
                    class_2680 bs = world.method_8320(new class_2338(dx, y, dz));
                    if (bs.method_27852(class_2246.field_10102) || bs.method_27852(class_2246.field_10382)) {
                        set(world, new class_2338(dx, y, dz), class_2246.field_10340.method_9564());
                    }
                }
            }
        }
    }

    // ================================================================== //
    //  TORII GATE                                                         //
    // ================================================================== //

    private static void buildTorii(class_3218 world, class_2338 base) {
        // Every write replaces the previous one at the same spot. The beams at y = 4 overwrite the
        // top of the posts, and then the slabs at x = ±3 and the lanterns at x = ±2 overwrite
        // those beam blocks.
        class_2680 yLog = class_2246.field_42732.method_9564()
                .method_11657(class_2465.field_11459, class_2350.class_2351.field_11052);
        // This uses the same block as yLog with a different axis value. yLog is used for the
        // upright posts and xLog for the beams running along x.
        class_2680 xLog = class_2246.field_42732.method_9564()
                .method_11657(class_2465.field_11459, class_2350.class_2351.field_11048);

        // tiang (5 tinggi, spasi 6)
        for (int y = 0; y <= 4; y++) {
            set(world, base.method_10069(-3, y, 0), yLog);
            set(world, base.method_10069( 3, y, 0), yLog);
        }
        // balok atas (lebar 9)
        for (int x = -4; x <= 4; x++) {
            set(world, base.method_10069(x, 5, 0), xLog);
            set(world, base.method_10069(x, 4, 0), xLog);
        }
        // balok bawah
        for (int x = -3; x <= 3; x++)
            set(world, base.method_10069(x, 3, 0), xLog);

        // slab di atas tiang
        set(world, base.method_10069(-3, 4, 0),
                class_2246.field_42746.method_9564().method_11657(class_2482.field_11501, class_2771.field_12679));
        set(world, base.method_10069(3, 4, 0),
                class_2246.field_42746.method_9564().method_11657(class_2482.field_11501, class_2771.field_12679));

        // lentera gantung
        set(world, base.method_10069(-2, 4, 0), class_2246.field_16541.method_9564()
                .method_11657(class_3749.field_16545, true));
        set(world, base.method_10069(2, 4, 0), class_2246.field_16541.method_9564()
                .method_11657(class_3749.field_16545, true));
    }

    // ================================================================== //
    //  PATH dari pantai ke pagoda                                         //
    // ================================================================== //

    private static void buildPath(class_3218 world) {
        // jalur lurus dari belakang torii ke pagoda
        for (int dz = -40; dz <= 4; dz++) {
            // The height of the centre column is used for all five blocks in this row. The path
            // surface is therefore flat across its width even where the terrain at dx ±1 or ±2 is
            // higher or lower.
            int y = getIslandHeight(0, dz);
            double dist = Math.sqrt(0 * 0 + dz * dz);
            if (dist >= ISLAND_R) continue;
            // path 3 blok lebar, ruang di atasnya dikosongkan
            for (int dx = -1; dx <= 1; dx++) {
                // The path block replaces the surface block at height y, and the cell above is
                // cleared. Flowers later skip |dx| ≤ 2, so none grow back on the path.
                class_2338 p = new class_2338(dx, y, dz);
                set(world, p, class_2246.field_10056.method_9564());
                set(world, p.method_10084(), class_2246.field_10124.method_9564());
            }
            // blok aksen di tepi
            set(world, new class_2338(-2, y, dz),
                    class_2246.field_9989.method_9564());
            set(world, new class_2338(2, y, dz),
                    class_2246.field_9989.method_9564());
        }
    }

    // ================================================================== //
    //  PAGODA                                                             //
    // ================================================================== //

    private static void buildPagoda(class_3218 world, class_2338 base) {
        // platform 7x7
        for (int dx = -3; dx <= 3; dx++)
            for (int dz = -3; dz <= 3; dz++)
                set(world, base.method_10069(dx, -1, dz), class_2246.field_42751.method_9564());

        // tiang di empat sudut (4 tinggi)
        for (int dx = -3; dx <= 3; dx++)
            for (int dz = -3; dz <= 3; dz++)
                for (int dy = 0; dy <= 3; dy++) {
                    // Every corner is also an edge, so the condition reduces to corner. Posts
                    // stand only at the four corners (±3, ±3), with heights 0..3.
                    boolean edge = (Math.abs(dx) == 3 || Math.abs(dz) == 3);
                    boolean corner = (dx == -3 || dx == 3) && (dz == -3 || dz == 3);
                    if (edge && corner)
                        set(world, base.method_10069(dx, dy, dz),
                                class_2246.field_42732.method_9564()
                                        .method_11657(class_2465.field_11459, class_2350.class_2351.field_11052));
                }

        // floor lantai 2 (y=4)
        for (int dx = -3; dx <= 3; dx++)
            for (int dz = -3; dz <= 3; dz++)
                set(world, base.method_10069(dx, 4, dz), class_2246.field_42751.method_9564());

        // tier 1 roof (y=4..7)
        buildRoofTier(world, base.method_10069(0, 4, 0), 4, 0);

        // kolom tier 2 (y=5..7), 5x5
        for (int dy = 5; dy <= 7; dy++)
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++)
                    if (Math.abs(dx) == 2 || Math.abs(dz) == 2)
                        set(world, base.method_10069(dx, dy, dz), class_2246.field_42751.method_9564());

        // floor lantai 3
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                set(world, base.method_10069(dx, 8, dz), class_2246.field_42751.method_9564());

        // tier 2 roof (y=8..10)
        buildRoofTier(world, base.method_10069(0, 8, 0), 3, 0);

        // finial
        set(world, base.method_10069(0, 11, 0), class_2246.field_16541.method_9564());

        // lantern dalam pagoda
        set(world, base.method_10069(0, 0, 0), class_2246.field_16541.method_9564());

        // blok hias di sekeliling lentera
        set(world, base.method_10069(-1, 0, -1), class_2246.field_10393.method_9564());
        set(world, base.method_10069( 1, 0, -1), class_2246.field_10393.method_9564());
        set(world, base.method_10069(-1, 0,  1), class_2246.field_10393.method_9564());
        set(world, base.method_10069( 1, 0,  1), class_2246.field_10393.method_9564());
    }

    /** Roof berbentuk piramida bertingkat dari tangga. radius = setengah lebar lapisan terbawah. */
    private static void buildRoofTier(class_3218 world, class_2338 base, int radius, int yOff) {
        // Each layer is a square ring one block narrower than the layer below it. With radius 4
        // and the base at pagoda height 4, the ring half-widths are 4, 3, 2, 1 at heights 4..7.
        // The tier-2 columns written afterward overwrite the size-2 ring at height 6.
        for (int layer = 0; layer < radius; layer++) {
            int size = radius - layer;
            int y    = yOff + layer;
            for (int dx = -size; dx <= size; dx++)
                for (int dz = -size; dz <= size; dz++) {
                    // This keeps only cells on the ring's border. A ring of size 1 excludes (0,
                    // 0), and that hole is filled by the top block at yOff + radius - 1.
                    if (Math.abs(dx) != size && Math.abs(dz) != size) continue;
                    // The facing comes from the dominant axis. Where |dx| equals |dz|, on the
                    // diagonals, the tie goes to the z branch.
                    class_2350 face = Math.abs(dx) > Math.abs(dz)
                            ? (dx > 0 ? class_2350.field_11034 : class_2350.field_11039)
                            : (dz > 0 ? class_2350.field_11035 : class_2350.field_11043);
                    // The stair state is built fresh per cell because the facing changes. The
                    // second property is the same for every stair.
                    class_2680 stair = class_2246.field_42744.method_9564()
                            .method_11657(class_2510.field_11571, face)
                            .method_11657(class_2510.field_11572, class_2760.field_12617);
                    set(world, base.method_10069(dx, y, dz), stair);
                }
        }
        // blok puncak
        set(world, base.method_10069(0, yOff + radius - 1, 0),
                class_2246.field_42729.method_9564());
    }

    // ================================================================== //
    //  TREES — tersebar di seluruh pulau                                  //
    // ================================================================== //

    // posisi pohon: dx, dz offset dari center
    private static final int[][] TREE_XZ = {
        {-28,-18},{-34,  4},{-16, 32},{-42, 22},{ -9,-38},
        { 26,-22},{ 32,  6},{ 14, 30},{ 38,-12},{ 11,-36},
        {-13, -9},{ 17, 11},{-26, 28},{ 28,-26},{  4, 34},
        {-38, -6},{ 36, -8},{ -4,-44},{-22, 42},{ 22, 40}
    };

    /**
     * The Random is seeded once and consumed only in placeTree, for entries that pass both checks.
     * Reordering TREE_XZ or adding an entry that is skipped or kept therefore changes the heights
     * of the trees after it.
     */
    private static void placeTrees(class_3218 world) {
        Random rand = new Random(1165347582L);
        for (int[] xz : TREE_XZ) {
            int dx = xz[0], dz = xz[1];
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Trees keep five blocks back from the rim. For example, (-42, 22) has dist ≈ 47.4,
            // which is under 50, so it is kept.
            if (dist >= ISLAND_R - 5) continue;
            int surfY = getIslandHeight(dx, dz);
            // jangan tanam di area torii / path
            if (Math.abs(dx) <= 2 && dz >= -44 && dz <= 6) continue;
            // The trunk starts one block above the surface, so the surface block itself is left in
            // place.
            placeTree(world, new class_2338(dx, surfY + 1, dz), rand);
        }
    }

    private static void placeTree(class_3218 world, class_2338 base, Random rand) {
        // nextInt(3) yields 0..2, so trunks are 4, 5 or 6 blocks tall.
        int trunkH = 4 + rand.nextInt(3); // 4-6 tinggi
        for (int y = 0; y < trunkH; y++)
            set(world, base.method_10086(y),
                    class_2246.field_42729.method_9564().method_11657(class_2465.field_11459, class_2350.class_2351.field_11052));
        // kanopi 5x5, sudut hanya di dua lapisan tengah
        class_2338 top = base.method_10086(trunkH);
        // The canopy spans from one block below the trunk top to two blocks above it. Corner
        // columns (±2, ±2) get leaves only at dy 0 and 1.
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -1; dy <= 2; dy++)
                for (int dz = -2; dz <= 2; dz++) {
                    if (Math.abs(dx) == 2 && Math.abs(dz) == 2 && (dy < 0 || dy > 1)) continue;
                    class_2338 lp = top.method_10069(dx, dy, dz);
                    // Only empty cells receive leaves. This leaves the top trunk block at dy = -1
                    // intact and keeps trees from overwriting each other or other structures.
                    if (world.method_8320(lp).method_26215())
                        set(world, lp, class_2246.field_42731.method_9564()
                                .method_11657(class_2397.field_11200, true)
                                .method_11657(class_2397.field_11199, 1));
                }
    }

    // ================================================================== //
    //  FLOWERS — bunga tumbuh liar di grass                               //
    // ================================================================== //

    // bunga satu blok
    private static final class_2248[] FLOWERS = {
        class_2246.field_10226, class_2246.field_10315, class_2246.field_10548,
        class_2246.field_10573, class_2246.field_10554
    };
    // gunakan double-tall di beberapa tempat
    private static final class_2248[] TALL_FLOWERS = {
        class_2246.field_10003, class_2246.field_10378
    };

    private static void placeFlowers(class_3218 world) {
        int count = 0;
        // The loop stops after 3000 attempts or 180 placed flowers, whichever comes first. count
        // rises only when a flower is placed.
        for (int attempt = 0; attempt < 3000 && count < 180; attempt++) {
            double angle = attempt * 2.399963; // golden angle distribution
            // sqrt(attempt / 3000) spreads the points evenly by area out to 48.4 blocks. For
            // example, attempt 750 gives r = 0.5 × 48.4 = 24.2.
            double r = Math.sqrt((double) attempt / 3000) * 48.4;
            // The cast truncates toward zero. Nearby attempts, especially near the centre, can
            // land on the same column, and the empty-cell check below then skips the repeat.
            int dx = (int) (Math.cos(angle) * r);
            int dz = (int) (Math.sin(angle) * r);
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist >= ISLAND_R - 4) continue;
            // skip area torii/pagoda/path
            if (Math.abs(dx) <= 2 && dz >= -44 && dz <= 6) continue;
            int surfY = getIslandHeight(dx, dz);
            class_2338 above = new class_2338(dx, surfY + 1, dz);
            // The column is skipped where the block at surfY is no longer the one the terrain step
            // placed, such as under the pagoda platform or at other changed surfaces.
            if (!world.method_8320(new class_2338(dx, surfY, dz)).method_27852(class_2246.field_10219)) continue;
            if (!world.method_8320(above).method_26215()) continue;
            // Every seventh attempt tries a two-block flower, which needs two empty cells. For
            // example, attempt 14 passes 14 % 7 == 0 and picks TALL_FLOWERS[0].
            if (attempt % 7 == 0 && world.method_8320(above.method_10084()).method_26215()) {
                class_2248 tf = TALL_FLOWERS[attempt % TALL_FLOWERS.length];
                // The lower and upper halves are written as separate blocks with different values
                // of the same property. They use the same flag value as set.
                world.method_8652(above, tf.method_9564()
                        .method_11657(class_2320.field_10929, class_2756.field_12607), 3);
                world.method_8652(above.method_10084(), tf.method_9564()
                        .method_11657(class_2320.field_10929, class_2756.field_12609), 3);
            } else {
                // attempt % 5 cycles through the five single flowers in the order attempts
                // succeed.
                class_2248 f = FLOWERS[attempt % FLOWERS.length];
                set(world, above, f.method_9564());
            }
            count++;
        }
    }

    // ================================================================== //
    //  LANTERNS — sepanjang path kiri kanan                               //
    // ================================================================== //

    private static void placeLanterns(class_3218 world) {
        // Posts stand at dz = -38, -32, …, 2, which is seven positions. Each is at x = ±3, just
        // outside the accent blocks at ±2, with the light source on top.
        for (int dz = -38; dz <= 2; dz += 6) {
            double dist = Math.sqrt(0 * 0 + dz * dz);
            if (dist >= ISLAND_R) continue;
            // The centre column's height is used for both sides, matching the flat path rows built
            // by buildPath.
            int y = getIslandHeight(0, dz);
            // lentera di kiri dan kanan path, di atas tiang
            set(world, new class_2338( 3, y + 1, dz), class_2246.field_42747.method_9564());
            set(world, new class_2338( 3, y + 2, dz), class_2246.field_16541.method_9564());
            set(world, new class_2338(-3, y + 1, dz), class_2246.field_42747.method_9564());
            set(world, new class_2338(-3, y + 2, dz), class_2246.field_16541.method_9564());
        }
    }

    /**
     * All block writes in this class pass through here with the same flag value, except the
     * two-block flowers, which call the world directly with that same value.
     */
    private static void set(class_3218 world, class_2338 pos, class_2680 state) {
        world.method_8652(pos, state, 3);
    }
}
