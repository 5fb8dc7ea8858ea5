/*
 * Holds the world settings as public mutable fields: spawn caps, spawn radius and difficulty for
 * "overworld", "nether", "end" and an extra "afk" bucket, plus boolean game rules, AFK delays,
 * anti-lag settings and per-dimension time locks. Callers reach the per-dimension numbers through
 * get and set, and the game rules through getRule and setRule; each one maps a string key onto a
 * field through nested switches, and set also clamps the value. resetAll and resetDimension write
 * back the same values as the field initializers. WorldConfigManager keeps one instance, builds it
 * from JSON with Gson, and saves it after its own set and reset calls.
 */
package com.menu.world;

/**
 * Structure JSON persistée dans menu_world_config.json.
 * Contient les caps de spawn, le rayon et la difficulté par dimension,
 * ainsi que les règles de jeu, les réglages AFK, anti-lag et le verrouillage du temps.
 */
public class WorldConfig {

    // ── Valeurs par défaut (reset dimension) ─────────────────────
    public static final int DEFAULT_HOSTILE     = 70;
    /**
     * Fields left out of a loaded JSON keep these initializer values, because Gson builds the
     * object with the implicit no-arg constructor before it fills fields.
     */
    public static final int DEFAULT_PASSIVE     = 10;
    public static final int DEFAULT_AQUATIC     = 15;
    public static final int DEFAULT_AMBIENT     = 15;
    public static final int DEFAULT_UNDERGROUND = 8;
    public static final int DEFAULT_RADIUS      = 64;
    /**
     * Difficulty uses the 0 to 3 scale noted on overworldDifficulty, so 2 means Normal; set clamps
     * difficulty into that range.
     */
    public static final int DEFAULT_DIFFICULTY  = 2;
    /**
     * set applies these bounds to every category except radius and difficulty, so a cap of -5 is
     * stored as 0 and 5000 is stored as 2000.
     */
    public static final int MIN = 0, MAX = 2000;
    /**
     * set uses these only for radius: 300 becomes 256 and 3 becomes 8; DEFAULT_RADIUS (64) already
     * lies inside the range.
     */
    public static final int MIN_RADIUS = 8, MAX_RADIUS = 256;

    // ── Overworld — mob cap & radius & difficulty ─────────────────
    public int overworldHostile     = DEFAULT_HOSTILE;
    public int overworldPassive     = DEFAULT_PASSIVE;
    public int overworldAquatic     = DEFAULT_AQUATIC;
    public int overworldAmbient     = DEFAULT_AMBIENT;
    public int overworldUnderground = DEFAULT_UNDERGROUND;
    public int overworldRadius      = DEFAULT_RADIUS;
    public int overworldDifficulty  = DEFAULT_DIFFICULTY; // 0=Peaceful 1=Easy 2=Normal 3=Hard

    // ── Nether — mob cap & radius & difficulty ────────────────────
    public int netherHostile    = DEFAULT_HOSTILE;
    public int netherPassive    = DEFAULT_PASSIVE;
    public int netherAmbient    = DEFAULT_AMBIENT;
    public int netherRadius     = DEFAULT_RADIUS;
    public int netherDifficulty = DEFAULT_DIFFICULTY;

    // ── End — mob cap & radius & difficulty ──────────────────────
    public int endHostile    = DEFAULT_HOSTILE;
    public int endPassive    = DEFAULT_PASSIVE;
    public int endRadius     = DEFAULT_RADIUS;
    public int endDifficulty = DEFAULT_DIFFICULTY;

    // ── AFK — mob cap & radius ───────────────────────────────────
    public int afkHostile  = 0;
    public int afkPassive  = 0;
    public int afkAmbient  = 0;
    public int afkRadius   = DEFAULT_RADIUS;

    // ── AFK — difficulty ─────────────────────────────────────────
    public int     afkDifficulty    = 0; // 0 = Peaceful par défaut en AFK

    // ── GameRules ────────────────────────────────────────────────
    public boolean keepInventory       = false;
    public boolean doDaylightCycle     = true;
    public boolean doMobLoot           = true;
    public boolean doMobSpawning       = true;
    public boolean doWeatherCycle      = true;
    public boolean naturalRegeneration = true;
    public boolean doFireTick          = true;
    public boolean pvp                 = true;
    public boolean doMobGriefing       = true;
    public boolean doInsomnia          = true;
    public boolean deathPenalty        = false;

    // ── AFK — délais ─────────────────────────────────────────────
    public int afkCooldownSeconds = 30;
    public int autoAfkMinutes     = 10;

    // ── Anti-lag ─────────────────────────────────────────────────
    public boolean antiLagEnabled          = true;
    public int     antiLagTpsThreshold     = 16;
    public int     antiLagReductionPercent = 50;

    // ── Time lock ────────────────────────────────────────────────
    public boolean overworldTimeLocked = false;
    public int     overworldLockedTime = 6000;
    public boolean netherTimeLocked    = false;
    public int     netherLockedTime    = 0;
    public boolean endTimeLocked       = false;
    public int     endLockedTime       = 0;

    // ── Value getters ─────────────────────────────────────────────────────────

    public int get(String dim, String category) {
        return switch (dim) {
            case "overworld" -> switch (category) {
                case "hostile"     -> overworldHostile;
                case "passive"     -> overworldPassive;
                case "aquatic"     -> overworldAquatic;
                case "ambient"     -> overworldAmbient;
                case "underground" -> overworldUnderground;
                case "radius"      -> overworldRadius;
                case "difficulty"  -> overworldDifficulty;
                default            -> 0;
            };
            case "nether" -> switch (category) {
                case "hostile"    -> netherHostile;
                case "passive"    -> netherPassive;
                case "ambient"    -> netherAmbient;
                case "radius"     -> netherRadius;
                case "difficulty" -> netherDifficulty;
                default           -> 0;
            };
            case "end" -> switch (category) {
                case "hostile"    -> endHostile;
                case "passive"    -> endPassive;
                case "radius"     -> endRadius;
                case "difficulty" -> endDifficulty;
                default           -> 0;
            };
            case "afk" -> switch (category) {
                case "hostile"    -> afkHostile;
                case "passive"    -> afkPassive;
                case "ambient"    -> afkAmbient;
                case "radius"     -> afkRadius;
                case "difficulty" -> afkDifficulty;
                default           -> 0;
            };
            default -> 0;
        };
    }

    /**
     * An unknown rule name returns true, so a misspelled name reads the same as an enabled rule; a
     * null name throws NullPointerException.
     */
    public boolean getRule(String rule) {
        return switch (rule) {
            case "keepInventory"    -> keepInventory;
            case "doDaylightCycle"  -> doDaylightCycle;
            case "doMobLoot"        -> doMobLoot;
            case "doMobSpawning"    -> doMobSpawning;
            case "doWeatherCycle"   -> doWeatherCycle;
            case "naturalRegeneration" -> naturalRegeneration;
            case "doFireTick"       -> doFireTick;
            case "pvp"              -> pvp;
            case "doMobGriefing"    -> doMobGriefing;
            case "doInsomnia"       -> doInsomnia;
            case "deathPenalty"     -> deathPenalty;
            default                 -> true;
        };
    }

    /** Définit une règle booléenne (sans persister). */
    public boolean setRule(String rule, boolean value) {
        // An unknown name returns false before any field is written; true means exactly one field
        // was assigned. Nothing is clamped, since the values are booleans.
        switch (rule) {
            case "keepInventory"       -> keepInventory       = value;
            case "doDaylightCycle"     -> doDaylightCycle     = value;
            case "doMobLoot"           -> doMobLoot           = value;
            case "doMobSpawning"       -> doMobSpawning       = value;
            case "doWeatherCycle"      -> doWeatherCycle      = value;
            case "naturalRegeneration" -> naturalRegeneration  = value;
            case "doFireTick"          -> doFireTick           = value;
            case "pvp"                 -> pvp                  = value;
            case "doMobGriefing"       -> doMobGriefing        = value;
            case "doInsomnia"          -> doInsomnia           = value;
            case "deathPenalty"        -> deathPenalty         = value;
            default                    -> { return false; }
        }
        return true;
    }

    /** Définit une valeur (clamped). Retourne false si dim/cat inconnu. */
    public boolean set(String dim, String category, int value) {
        // The clamp range is picked from the category alone, before the dimension is checked. For
        // example, difficulty 5 becomes 3, radius 1 becomes 8, and hostile 2500 becomes 2000. An
        // unknown category is still clamped with MIN/MAX and then rejected below. A null category
        // throws NullPointerException at equals.
        int clamped = category.equals("radius")
            ? Math.max(MIN_RADIUS, Math.min(MAX_RADIUS, value))
            : category.equals("difficulty")
                ? Math.max(0, Math.min(3, value))
                : Math.max(MIN, Math.min(MAX, value));
        // The valid dimension/category pairs match get exactly, so set followed by get returns the
        // clamped value. Each default branch returns false with no field changed, including an
        // unknown dimension.
        switch (dim) {
            case "overworld" -> {
                switch (category) {
                    case "hostile"     -> overworldHostile     = clamped;
                    case "passive"     -> overworldPassive     = clamped;
                    case "aquatic"     -> overworldAquatic     = clamped;
                    case "ambient"     -> overworldAmbient     = clamped;
                    case "underground" -> overworldUnderground = clamped;
                    case "radius"      -> overworldRadius      = clamped;
                    case "difficulty"  -> overworldDifficulty  = clamped;
                    default            -> { return false; }
                }
            }
            case "nether" -> {
                switch (category) {
                    case "hostile"    -> netherHostile    = clamped;
                    case "passive"    -> netherPassive    = clamped;
                    case "ambient"    -> netherAmbient    = clamped;
                    case "radius"     -> netherRadius     = clamped;
                    case "difficulty" -> netherDifficulty = clamped;
                    default           -> { return false; }
                }
            }
            case "end" -> {
                switch (category) {
                    case "hostile"    -> endHostile    = clamped;
                    case "passive"    -> endPassive    = clamped;
                    case "radius"     -> endRadius     = clamped;
                    case "difficulty" -> endDifficulty = clamped;
                    default           -> { return false; }
                }
            }
            case "afk" -> {
                switch (category) {
                    case "hostile"    -> afkHostile    = clamped;
                    case "passive"    -> afkPassive    = clamped;
                    case "ambient"    -> afkAmbient    = clamped;
                    case "radius"     -> afkRadius     = clamped;
                    case "difficulty" -> afkDifficulty = clamped;
                    default           -> { return false; }
                }
            }
            default -> { return false; }
        }
        // Reached only after one field has been assigned.
        return true;
    }

    /** Remet toutes les valeurs aux défauts. */
    public void resetAll() {
        // This list has to mirror the field initializers one by one; a new field added above but
        // not here will keep its current value on a full reset.
        overworldHostile     = DEFAULT_HOSTILE;
        overworldPassive     = DEFAULT_PASSIVE;
        overworldAquatic     = DEFAULT_AQUATIC;
        overworldAmbient     = DEFAULT_AMBIENT;
        overworldUnderground = DEFAULT_UNDERGROUND;
        overworldRadius      = DEFAULT_RADIUS;
        overworldDifficulty  = DEFAULT_DIFFICULTY;
        netherHostile        = DEFAULT_HOSTILE;
        netherPassive        = DEFAULT_PASSIVE;
        netherAmbient        = DEFAULT_AMBIENT;
        netherRadius         = DEFAULT_RADIUS;
        netherDifficulty     = DEFAULT_DIFFICULTY;
        endHostile           = DEFAULT_HOSTILE;
        endPassive           = DEFAULT_PASSIVE;
        endRadius            = DEFAULT_RADIUS;
        endDifficulty        = DEFAULT_DIFFICULTY;
        // AFK values are reset to literal 0 to match their initializers, not to the DEFAULT
        // constants.
        afkHostile           = 0;
        afkPassive           = 0;
        afkAmbient           = 0;
        afkRadius            = DEFAULT_RADIUS;
        afkDifficulty        = 0;
        // GameRules
        keepInventory        = false;
        doDaylightCycle      = true;
        doMobLoot            = true;
        doMobSpawning        = true;
        doWeatherCycle       = true;
        naturalRegeneration  = true;
        doFireTick           = true;
        pvp                  = true;
        doMobGriefing        = true;
        doInsomnia           = true;
        deathPenalty         = false;
        // The AFK delays and anti-lag settings are reset only here, never per dimension.
        afkCooldownSeconds   = 30;
        autoAfkMinutes       = 10;
        antiLagEnabled           = true;
        antiLagTpsThreshold      = 16;
        antiLagReductionPercent  = 50;
        // Time lock — reset to defaults
        overworldTimeLocked      = false;
        overworldLockedTime      = 6000;
        netherTimeLocked         = false;
        netherLockedTime         = 0;
        endTimeLocked            = false;
        endLockedTime            = 0;
    }

    /** Remet une dimension aux défauts. */
    public void resetDimension(String dim) {
        // Only the caps, radius and difficulty of the named bucket change; game rules, delays,
        // anti-lag and time locks stay as they are. An unknown or misspelled dimension matches no
        // case and silently changes nothing, because the method returns no status.
        switch (dim) {
            case "overworld" -> {
                overworldHostile     = DEFAULT_HOSTILE;
                overworldPassive     = DEFAULT_PASSIVE;
                overworldAquatic     = DEFAULT_AQUATIC;
                overworldAmbient     = DEFAULT_AMBIENT;
                overworldUnderground = DEFAULT_UNDERGROUND;
                overworldRadius      = DEFAULT_RADIUS;
                overworldDifficulty  = DEFAULT_DIFFICULTY;
            }
            case "nether" -> {
                netherHostile     = DEFAULT_HOSTILE;
                netherPassive     = DEFAULT_PASSIVE;
                netherAmbient     = DEFAULT_AMBIENT;
                netherRadius      = DEFAULT_RADIUS;
                netherDifficulty  = DEFAULT_DIFFICULTY;
            }
            case "end" -> {
                endHostile      = DEFAULT_HOSTILE;
                endPassive      = DEFAULT_PASSIVE;
                endRadius       = DEFAULT_RADIUS;
                endDifficulty   = DEFAULT_DIFFICULTY;
            }
            // "afk" is treated as a dimension here, the same as in get and set, and its caps go
            // back to 0.
            case "afk" -> {
                afkHostile    = 0;
                afkPassive    = 0;
                afkAmbient    = 0;
                afkRadius     = DEFAULT_RADIUS;
                afkDifficulty = 0;
            }
        }
    }
}
