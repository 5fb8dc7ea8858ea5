/*
 * Draws and drives a full-screen staff menu: a header, a navigation rail filtered by rank, and one
 * of twelve content pages chosen by navPage, all sharing one set of text fields and two buttons.
 * Server payloads arrive through the receive methods. They fill static maps and arrays (player
 * states, ban details, world config, entity counts, patchnotes, external commands) that outlive
 * the screen, plus instance lists such as rank entries and warns. Each frame, the render method
 * repositions, shows or hides the shared widgets for the current page, then draws that page from
 * the current state. Clicks, wheel and keys are hit-tested again with the drawing's layout
 * arithmetic, so both sides must change together; actions leave as "menu ..." commands through
 * sendCmd.
 */
package com.menu.client.gui;

import com.menu.client.ClientConfig;
import com.menu.network.MenuNetwork;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_640;
import org.lwjgl.glfw.GLFW;

/**
 * Marked for the client environment only. Instance fields start fresh each time a MenuScreen is
 * constructed, while the public static fields keep their values between openings. The static
 * receive methods write those static fields, and any open instance reads them on its next frame,
 * so server data survives closing and reopening the menu.
 */
@Environment(EnvType.CLIENT)
public class MenuScreen extends class_437 {

    // ── Dimensions (constantes de base) ─────────────────────────────────────
    private static final int NW       = 110;
    /**
     * Base sizes in pixels for a 420-pixel-wide menu. The scaled helpers below multiply each one
     * by W()/420 with integer division and then apply a floor, so at W()=840 a row base of RH=14
     * becomes 28, and at W()=300 it becomes 10.
     */
    private static final int TH       = 28;
    private static final int RH       = 14;
    private static final int SH       = 16;
    private static final int NIH      = 17;
    private static final int CH_H     = 46;
    private static final int P        = 7;

    // ── Couleurs ─────────────────────────────────────────────────────────────
    private static final int C_BG      = 0xFF0D1117;
    /**
     * Colors are packed ARGB ints whose top byte is alpha: 0xFF values are opaque, while C_SEL
     * (alpha 0x33) and C_HOVER (alpha 0x18) are translucent layers drawn over a row background.
     * Many draw methods write the same values as literals instead of these names, so changing a
     * constant here does not restyle every page.
     */
    private static final int C_SIDEBAR = 0xFF0D1117;
    private static final int C_SURFACE = 0xFF161B22;
    private static final int C_CARD    = 0xFF1C2128;
    private static final int C_BORDER  = 0xFF30363D;
    private static final int C_ACCENT  = 0xFF58A6FF;
    private static final int C_SEL     = 0x3358A6FF;
    private static final int C_HOVER   = 0x18FFFFFF;
    private static final int C_TEXT    = 0xFFE6EDF3;
    private static final int C_MUTED   = 0xFF8B949E;
    private static final int C_FAINT   = 0xFF3D444D;
    private static final int C_DANGER  = 0xFFF85149;
    private static final int C_SUCCESS = 0xFF3FB950;
    private static final int C_ORANGE  = 0xFFFFA657;
    private static final int C_INFO    = 0xFF79C0FF;
    private static final int C_PURPLE  = 0xFFD2A8FF;
    private static final int C_GRAY    = 0xFF8B949E;
    private static final int C_ADMIN   = 0xFFFF7B72;
    private static final int C_MODO    = 0xFFFFA657;

    // ── Responsive scaled getters ─────────────────────────────────────────────
    // Layout helpers scale from a 420px base width; sc() is clamped to [0.55..1.0] × menuScalePercent.
    private int   W()       { int base=Math.min(this.field_22789-12,Math.max(280,(int)(this.field_22789*0.88f))); float mf=ClientConfig.get().menuScalePercent/100.0f; return Math.max(280,Math.min((int)(base*mf),this.field_22789-8)); }
    /**
     * W() and H() take 88% of field_22789 and 90% of field_22790, keep a floor of 280 and 180 and
     * a margin from the edge, then apply menuScalePercent and clamp again. For field_22789=854 at
     * 100%: 854*0.88 = 751.52 gives 751, min(842, 751) = 751, so W() is 751. At 120% the product
     * 901 is capped at 854-8 = 846.
     */
    private int   H()       { int base=Math.min(this.field_22790-8,Math.max(180,(int)(this.field_22790*0.90f))); float mf=ClientConfig.get().menuScalePercent/100.0f; return Math.max(180,Math.min((int)(base*mf),this.field_22790-6)); }
    /**
     * Text scale: field_22789/854 clamped to 0.55..1.0, times menuScalePercent/100, clamped again
     * to the same range. At width 854 and 80% this gives 0.8. At width 427 the first clamp lifts
     * 0.5 to 0.55, and at 120% that becomes 0.66. Because of the upper clamp, a percent above 100
     * never draws text larger than the unscaled size.
     */
    private float sc()      { float s=Math.max(0.55f,Math.min(1.0f,this.field_22789/854.0f)); float mf=ClientConfig.get().menuScalePercent/100.0f; return Math.max(0.55f,Math.min(1.0f,s*mf)); }
    /**
     * lx() and ly() center the W() by H() panel. With field_22789=854 and W()=751, lx() =
     * (854-751)/2 = 51.
     */
    private int   lx()      { return (this.field_22789-W())/2; }
    private int   ly()      { return (this.field_22790-H())/2; }
    /**
     * cx() is the left edge of the content area just right of the nav rail and cw() is its width.
     * ch() is the panel's bottom edge in screen coordinates, not a height, which is why draw
     * methods compare y values against ch directly.
     */
    private int   cx()      { return lx()+navW(); }
    private int   cw()      { return W()-navW(); }
    private int   ch()      { return ly()+H(); }
    /**
     * x1() and x2() split the Commandes page into three columns: 35% of cw() for commands, 27% for
     * players and the rest for the summary. At W()=751, navW() = 110*751/420 = 196, so cw() = 555,
     * x1() = cx()+194 and x2() = x1()+149.
     */
    private int   x1()      { return cx()+cw()*35/100; }
    private int   x2()      { return x1()+cw()*27/100; }

    // ── Scaled layout helpers ─────────────────────────────────────────────────
    private int pad()       { return Math.max(4, P * W() / 420); }
    /**
     * At W()=751 these give pad()=12, rowH()=25, srchH()=28, topH()=50, navIH()=30 and cardH()=82.
     * colH() uses the same base RH as rowH(), so column header bars and rows are always equally
     * tall. The floors keep rows and padding usable when the panel shrinks to its 280-pixel
     * minimum.
     */
    private int rowH()      { return Math.max(10, RH * W() / 420); }
    private int srchH()     { return Math.max(12, SH * W() / 420); }
    private int colH()      { return Math.max(10, RH * W() / 420); }
    private int topH()      { return Math.max(20, TH * W() / 420); }
    private int navIH()     { return Math.max(12, NIH * W() / 420); }
    private int cardH()     { return Math.max(24, CH_H * W() / 420); }
    /**
     * The rail is 110 base pixels scaled the same way, never below 60. cx() and cw() both derive
     * from it, so a wider rail narrows every page's content area.
     */
    private int navW()      { return Math.max(60, NW * W() / 420); }

    // ── Navigation ────────────────────────────────────────────────────────────
    private static final String[] NAV_ICONS  = {"⌂","⚔","☺","⚠","★","⛔","⚙","✦","🌍","📊","📋","🧩"};
    /**
     * NAV_ICONS and NAV_LABELS are indexed by page 0..11 and are used whole only for FONDATEUR.
     * navLabelsForRank and navIconsForRank repeat subsets of these strings, and getNavLabel
     * matches labels by exact French text, so renaming a label means changing each copy.
     */
    private static final String[] NAV_LABELS = {"Tableau de bord","Commandes","Joueurs","Avertissements","Grades","Bannissements","Paramètres","Personnalisations","Monde","Statistiques","Patchnote","Extensions"};

    // ── État ──────────────────────────────────────────────────────────────────
    // onglet actif
    // page par défaut : Commandes
    /**
     * The page index matches the render switch. An index outside 0..11 draws no page content.
     * The screen opens on page 1 (Commandes). Page 0 (dashboard) is the only page that triggers
     * periodic refreshes.
     */
    private int navPage = 1;

    // ── Commandes ─────────────────────────────────────────────────────────────
    // {id, libellé, catégorie, actif_si_connu, commandeInverse, hint_valeur}
    private static final Object[][] COMMANDS = {
        {"kick",      "Kick",      "Sanctions",  null,     null,       "Raison"},
        {"ban",       "Ban",       "Sanctions",  "banned", "Unban",    "Durée|Raison\n(ex: 2h|spam)"},
        {"mute",      "Mute",      "Sanctions",  "muted",  "Unmute",   "Durée|Raison\n(ex: 30m|pub)"},
        {"warn",      "Warn",      "Sanctions",  null,     null,       "Raison"},
        {"jail",      "Jail",      "Prison",     "jailed", "Unjail",   "Durée|Raison\n(ex: 1h|farm)"},
        {"freeze",    "Freeze",    "Prison",     "frozen", "Unfreeze", "Durée\n(ex: 10m — vide=infini)"},
        {"ignite",    "Ignite",    "Prison",     "ignited","Unignite", "Durée ticks\n(ex: 200 — vide=100)"},
        {"slap",      "Slap",      "Combat",     null,     null,       "Force|Dégâts\n(ex: 2.5|3)"},
        {"kill",      "Kill ☠",    "Combat",     null,     null,       null},
        {"tp",        "TP",        "Téléport",   null,     null,       null},
        {"tphere",    "TPHere",    "Téléport",   null,     null,       null},
        {"heal",      "Heal",      "Soins",      null,     null,       "PV (1-20, vide=max)"},
        {"feed",      "Feed",      "Soins",      null,     null,       "Faim (1-20, vide=max)"},
        {"god",       "God",       "Soins",      "god",    "Ungod",    null},
        {"time",      "Time",      "World",      null,     null,       "Heure (ticks 0-24000)"},
        {"weather",   "Weather",   "World",      null,     null,       null},
        {"gamerule",  "GameRule",  "World",      null,     null,       "règle valeur\n(ex: keepInventory true)"},
        {"gamemode",  "Gamemode",  "World",      null,     null,       "Mode\n(survival/creative/adventure)"},
        {"inv",       "Inventaire","Info",       null,     null,       null},
        {"logs",      "Logs",      "Info",       null,     null,       null},
        {"broadcast", "Broadcast", "Info",       null,     null,       "Message"},
        {"afk",       "AFK",       "Personnel",  "afk",    "UnAFK",    null},
        {"possess",   "Possess",   "Personnel",  "possess","UnPossess","Joueur cible"},
    };

    /**
     * The "Custom..." entry is not a ready choice by itself. A time or weather command with it
     * selected only becomes runnable once the parameter field holds non-blank text.
     * "Custom..." is handled separately: it clears the parameter instead of filling it.
     */
    private static final String[] TIME_SUBS = {"day","night","noon","midnight","Custom..."};
    /**
     * Weather options are drawn from this list in the players column while weather is selected,
     * and clicking one copies its text into the parameter field. The same three words are sent by
     * the Monde page's weather buttons.
     */
    private static final String[] WEATHER_SUBS = {"clear","rain","thunder"};

    /**
     * Commands here are run on the world, not on a player. The final enable check treats time,
     * weather, gamerule and broadcast as ready only once their input is filled in.
     * These commands take no target player and run even when no player is selected.
     * broadcast is listed here even though its category is Info.
     */
    private static final Set<String> WORLD_CMDS = Set.of("time","weather","gamerule","broadcast");

    // ── Static player state (persists across screen open/close) ──────────────
    // These maps are static, so they outlive the screen and are shared by every MenuScreen
    // instance. receiveAllPlayers keeps them up to date.
    /**
     * État join : playerName → Set("muted","jailed","frozen","banned"). Keys are matched by exact
     * name, unlike the rank lookup, which ignores case. A name with no entry reads as having no
     * states.
     */
    public static final Map<String,Set<String>> PLAYER_STATES = new HashMap<>();
    /**
     * Looked up by the same name as PLAYER_STATES. A missing entry is shown as "?".
     * This is read only when the player's state set contains "banned".
     */
    public static final Map<String,String> BAN_BY     = new HashMap<>();
    /**
     * BAN_REASON uses the same keys as BAN_BY. receiveAllPlayers writes both for entries reported
     * as banned and removes both for the others; the bans page and the profile modal show "?" for
     * a missing name.
     */
    public static final Map<String,String> BAN_REASON = new HashMap<>();
    public static final Map<String,Long>   BAN_EXPIRY = new HashMap<>();

    /* ── Scroll des pages ── */
    private int   plrScroll         = 0;
    /**
     * cmdScroll is an index into the rows built by buildCmdRows, category headers included, not a
     * pixel offset. The wheel handler moves it one row per notch, up to the row count minus the
     * rows that fit between the list top and ch.
     */
    private int   cmdScroll         = 0;
    // Scroll indépendant par onglet — persiste quand on change d'onglet
    /**
     * Scroll offset for each page, indexed by navPage 0..11; the settings page uses slot 6,
     * patchnotes slot 10 and extensions slot 11. One slot per navigation page: the size must match
     * the length of NAV_LABELS and grow with it when pages are added, or indexing by page fails.
     */
    private final int[] pageScrollY = new int[12]; // scroll par page navPage (0..11)
    /* ── Page commandes ── */
    // Sélection dans le panneau de commandes
    // -1 = liste, 0+ = détail commande
    private int   selectedCmdIdx    = -1;
    // Joueur sélectionné pour contexte automatique dans les commandes
    // null = pas de contexte, sinon le nom du joueur ciblé
    private String selectedPlayer   = null;
    // sub-option for time/weather, or "Custom..."
    private String subCmdSelected   = null; // sous-commande choisie (pour WORLD_CMDS)
    // ── Profil joueur ─────────────────────────────────────────────────────────
    /** Joueur dont on a ouvert le profil (null = fermé). */
    private String profilePlayer    = null;  // joueur dont le profil est ouvert
    /** Ordonnée de la rangée des boutons d'action rapide du profil. */
    private int    profileBtnY      = 0;

    // ── Cooldown AFK ───────────────────────────────────────────────────────────
    public static long AFK_LEAVE_TIMESTAMP = 0; // quand le joueur a quitté son AFK

    /** Secondes de cooldown restantes après sortie d'AFK (0 = disponible immédiatement). */
    public static int afkCooldownRemaining() {
        // A cooldown of zero or less, or no recorded leave time, means no wait. Otherwise whole
        // elapsed seconds are subtracted: with a 30-second cooldown and a leave 12.7 seconds ago,
        // elapsed is 12 and 18 is returned. After 30 seconds the result is floored at 0.
        if (AFK_COOLDOWN_SECONDS <= 0 || AFK_LEAVE_TIMESTAMP == 0) return 0;
        long elapsed = (System.currentTimeMillis() - AFK_LEAVE_TIMESTAMP) / 1000L;
        int remaining = AFK_COOLDOWN_SECONDS - (int) elapsed;
        return Math.max(0, remaining);
    }

    // ── État ──────────────────────────────────────────────────────────────────
    /* ── Joueurs en ligne ── */
    private final List<String> playerList      = new ArrayList<>();
    /* ── Catégories de commandes ── */
    private final List<String> categories      = new ArrayList<>();
    /**
     * One flag per category, seeded false by the constructor. buildCmdRows still lists a collapsed
     * category's header but skips its commands, and a click on the header flips the flag.
     */
    private final Map<String,Boolean> catCollapsed = new HashMap<>();
    /* ── Dashboard ── */
    /** Dashboard data received from server */
    private MenuNetwork.DashboardPayload dashData = null;
    /**
     * Index of the first leaderboard entry drawn. The click handler walks entries from the same
     * index and from the same leaderTop, so the clicked entry matches the drawn one.
     */
    private int dashLeaderScroll = 0;
    private int leaderTop = 0; // coordonnée Y du classement (pour le calcul de scroll)
    /**
     * Starts at 0, so the first tick on the dashboard after opening always sends a refresh: any
     * current time minus 0 is far above 10 000 ms.
     */
    private long lastDashRefresh = 0;
    // Données joueurs / warns / rangs
    /* ── Page all players ── */
    // All known players, in insertion order
    /**
     * Insertion-ordered map of name to online flag. A name missing here is drawn as online.
     * Insertion order is kept so the rows stay in a stable order.
     */
    private final LinkedHashMap<String,Boolean> allPlayersMap = new LinkedHashMap<>();
    /* ── Page warnlist ── */
    private final List<MenuNetwork.WarnSummaryPayload.PlayerWarnEntry> warnData = new ArrayList<>();
    // ── Page Grades ───────────────────────────────────────────────────────────
    private List<MenuNetwork.RanksPayload.RankEntry> rankEntries = new ArrayList<>();
    /**
     * Set by a click in the Grades list, which also opens the dropdown. The dropdown drawing,
     * canSaveRank and receiveRanks all act only while it is non-null.
     */
    private String selectedRankPlayer  = null;
    /** Rang actuel du joueur sélectionné */
    private String selectedRankCurrent = null;
    /**
     * Indexes the merged list of rank entries followed by unranked known players, as built in
     * drawRanksPage. It is reset to 0 whenever the rank search text changes.
     */
    private int    rankScroll          = 0;
    private int    bansScroll          = 0;  // scroll for ban panel
    private boolean rankDropOpen       = false; // dropdown open state
    /** Rang choisi pour le joueur sélectionné, en attente de confirmation */
    private String pendingRankSelection = null;  // grade choisi dans le dropdown mais pas encore appliqué

    // ── Personnalisations ──────────────────────────────────────────────────────
    private int afkCustomizeBtnX, afkCustomizeBtnY;
    /**
     * The two AFK buttons keep their positions in fields. drawAFKCustomizationPage recomputes them
     * on each draw and the click handler reads the stored values, so a click lands correctly only
     * after the page has been drawn at the current size.
     */
    private int afkCustomizeBtnW = 180;
    private int afkCustomizeBtnH = 20;
    private int afkSpawnBtnX,     afkSpawnBtnY;
    private int afkSpawnBtnW     = 180;
    private int afkSpawnBtnH     = 20;

    // ── Paramètres (reçus du serveur) ─────────────────────────────────────────
    // chat | centre
    public static String BROADCAST_MODE = "chat";
    /**
     * STAFF_PREFIX is used as the settings field's placeholder when the screen is built and is
     * sent with "menu setprefix" on save. A blank field on save keeps the current value.
     */
    public static String STAFF_PREFIX   = "[Staff]";
    /**
     * Rang du joueur local.
     * Read on every frame by drawNav to choose the visible pages, labels and icons.
     */
    public static String MY_RANK        = "";
    // fr | en
    public static String LANG           = "fr";

    // ── Patchnote ─────────────────────────────────────────────────────────────
    public static String PATCHNOTE_CONTENT = "";
    /**
     * These strings mirror the newest patchnote. receivePatchnote sets them with null turned into
     * an empty string, and receivePatchnoteList overwrites them from the first list entry whenever
     * the list is not empty.
     */
    public static String PATCHNOTE_AUTHOR  = "";
    public static String PATCHNOTE_VERSION = "";
    public static String PATCHNOTE_DATE    = "";
    // ── Patchnotes ───────────────────────────────────────────────────────────
    public static final List<MenuNetwork.PatchnoteEntry> PATCHNOTE_LIST = new ArrayList<>();
    // possession active ?
    public static boolean IS_POSSESSING = false;

    // ── Extensions ────────────────────────────────────────────────────────────
    // External commands (from mod)
    public static final List<MenuNetwork.ExtCmdEntry> EXT_COMMANDS = new ArrayList<>();
    /**
     * When cmdTab is 1, drawSummary, execute and the wheel over the commands column use the
     * external command list, indexed by selectedExtCmdIdx, instead of COMMANDS.
     */
    private int   cmdTab            = 0;   // 0 = Commandes intégrées, 1 = Extensions
    /**
     * Moved one entry per wheel notch while cmdTab is 1, capped at EXT_COMMANDS.size() minus the
     * rows that fit below the header.
     */
    private int   extCmdScroll      = 0;
    /**
     * Index into EXT_COMMANDS used by the Commandes page path; -1 means none, and any index
     * outside the list is treated as no selection. The Extensions page keeps its own selection in
     * selectedExtCmd.
     */
    private int   selectedExtCmdIdx = -1;
    /**
     * Keyed by modId alone. Two groups whose keys share a modId but have different mod names share
     * one collapse flag.
     */
    private final Map<String,Boolean> extGroupCollapsed = new HashMap<>();
    /**
     * Set by clicking a command row on page 11. Rows are marked selected by comparing names, so
     * two external commands with the same name both show as selected.
     */
    private MenuNetwork.ExtCmdEntry selectedExtCmd = null;

    // ── Patchnote edit mode ────────────────────────────────────────────────────
    private boolean     patchnoteEditorOpen = false;
    /**
     * The editor state is used by the key and character handlers only while patchnoteEditorOpen is
     * true. pnEditorCursor indexes pnEditorText, and the value -1 routes typed characters into
     * pnEditorVersion instead.
     */
    private final StringBuilder pnEditorText = new StringBuilder();
    private String pnEditorVersion = "1.0.0";
    private int pnEditorScroll = 0;
    // position in pnEditorText, -1 = editing the version
    private int pnEditorCursor = 0; // caret pos in pnEditorText

    // ── Monde ──────────────────────────────────────────────────────────────────
    // Same layout as receiveWorldConfig: mob caps 0-12, radii 13-16, difficulties 17-20
    /**
     * Config monde :
     *  [0-4]  Overworld (hos,pas,aqu,amb,underground)  défaut vanilla 70,10,15,15,8
     *  [5-7]  Nether    (hos,pas,amb)                  défaut 70,10,15
     *  [8-9]  End       (hos,pas)                      défaut 70,10
     *  [10-12] AFK      (hos,pas,amb)                  défaut 0,0,0
     *  [13-16] rayon de spawn par dimension (OW, Nether, End, AFK), défaut 64
     * There are 21 entries. Indices 17 to 20 hold the difficulty of Overworld, Nether, End and
     * AFK, so the defaults are 2, 2, 2 and 0, read as button indices 0 to 3.
     * La page Stats y lit les caps d'entités par dimension.
     */
    public static int[] WORLD_CFG = {70, 10, 15, 15, 8, 70, 10, 15, 70, 10, 0, 0, 0, 64, 64, 64, 64, 2, 2, 2, 0};
    // keepInventory, doDaylightCycle, doMobLoot, doMobSpawning, doWeatherCycle, naturalRegeneration,
    // doFireTick, pvp, doMobGriefing, doInsomnia, deathPenalty
    public static boolean[] WORLD_RULES = {false, true, true, true, true, true, true, true, true, true, false};
    // Dimension actuellement sélectionnée (0=OW 1=Nether 2=End 3=AFK)
    private int worldDimTab = 0;
    // Sous-page de la page Monde (0=Spawn 1=Monde 2=Règles)
    private int worldSubPage = 0;

    // ── Widgets ───────────────────────────────────────────────────────────────
    // Field refs for world inputs
    private final class_342[] worldInputFields = new class_342[6];

    // ── Config monde (reçue du serveur) ───────────────────────────────────────
    public static void receiveWorldConfig(MenuNetwork.WorldConfigPayload p) {
        // A new array is built each time rather than filled in place. drawStatsPage reads caps at
        // fixed positions from it and the Monde page reads difficulty at 17 + worldDimTab, so
        // adding a field means shifting each of those indices.
        WORLD_CFG = new int[]{
            p.owHostile(), p.owPassive(), p.owAquatic(), p.owAmbient(), p.owUnderground(),
            p.nHostile(),  p.nPassive(),  p.nAmbient(),
            p.eHostile(),  p.ePassive(),
            p.afkHostile(), p.afkPassive(), p.afkAmbient(),
            p.owRadius(),  p.nRadius(),  p.eRadius(),  p.afkRadius(),
            p.owDiff(),    p.nDiff(),    p.eDiff(),    p.afkDiff()
        };
        // The eleven flags follow the order of ruleNames in drawWorldRegles and in the click
        // handler, which both use the same index i to read and toggle WORLD_RULES.
        WORLD_RULES = new boolean[]{p.keepInventory(), p.doDaylightCycle(), p.doMobLoot(),
            p.doMobSpawning(), p.doWeatherCycle(), p.naturalRegeneration(),
            p.doFireTick(), p.pvp(), p.doMobGriefing(), p.doInsomnia(), p.deathPenalty()};
    }

    // ── Mob counts ────────────────────────────────────────────────────────────
    // Layout: owHostile, owPassive, owAquatic, owAmbient, nHostile, nPassive, nAmbient, eHostile, ePassive, afkHostile, afkPassive, afkAmbient
    /** Compteurs d'entités [12 valeurs] : OW hostile/passive/aquatic/ambient, N ..., E ..., Eu .. */
    public static int[] ENTITY_COUNTS = new int[12];
    /** Timestamp de la dernière réception des compteurs (ms) — 0 = jamais. */
    public static long ENTITY_COUNTS_TS = 0L;

    public static void receiveEntityCounts(MenuNetwork.EntityCountPayload p) {
        // The twelve counts follow the ecIdx table in drawStatsPage: Overworld 0-3, Nether 4-6,
        // End 7-8 and AFK 9-11. There is no underground count at all, and aquatic exists only for
        // the Overworld.
        ENTITY_COUNTS = new int[]{
            p.owHostile(), p.owPassive(), p.owAquatic(), p.owAmbient(),
            p.nHostile(),  p.nPassive(),  p.nAmbient(),
            p.eHostile(),  p.ePassive(),
            p.afkHostile(), p.afkPassive(), p.afkAmbient()
        };
        // This timestamp is what drawStatsPage turns into the age label; it is set right after the
        // new array is in place.
        ENTITY_COUNTS_TS = System.currentTimeMillis();
    }

    // ── Anti-lag ──────────────────────────────────────────────────────────────
    public static boolean ANTI_LAG_ENABLED  = true;
    /**
     * These values are only displayed on the Stats page; receiveWorldConfigExt overwrites all of
     * them together.
     */
    public static int     ANTI_LAG_TPS      = 16;
    public static int     ANTI_LAG_PERCENT  = 50;
    public static boolean ANTI_LAG_ACTIVE   = false;
    // ── Timelock ──────────────────────────────────────────────────────────────
    public static boolean OW_TIME_LOCKED       = false;
    public static boolean N_TIME_LOCKED        = false;
    public static boolean E_TIME_LOCKED        = false;
    // ── AFK — cooldown et auto-AFK (fondateur seulement) ─────────────────────
    public static int     AFK_COOLDOWN_SECONDS = 30;
    public static int     AUTO_AFK_MINUTES     = 10;

    public static void receiveWorldConfigExt(MenuNetwork.WorldConfigExtPayload p) {
        // AFK_COOLDOWN_SECONDS set here changes afkCooldownRemaining at once, since the remaining
        // time is computed on each call from AFK_LEAVE_TIMESTAMP.
        ANTI_LAG_ENABLED     = p.antiLagEnabled();
        ANTI_LAG_TPS         = p.antiLagTps();
        ANTI_LAG_PERCENT     = p.antiLagPercent();
        ANTI_LAG_ACTIVE      = p.antiLagCurrentlyActive();
        OW_TIME_LOCKED       = p.owTimeLocked();
        N_TIME_LOCKED        = p.nTimeLocked();
        E_TIME_LOCKED        = p.eTimeLocked();
        AFK_COOLDOWN_SECONDS = p.afkCooldownSeconds();
        AUTO_AFK_MINUTES     = p.autoAfkMinutes();
    }

    public static void receivePatchnote(MenuNetwork.PatchnotePayload p) {
        // Each null becomes an empty string, so later concatenation and isEmpty checks on these
        // fields never meet null.
        PATCHNOTE_CONTENT = p.content() != null ? p.content() : "";
        PATCHNOTE_AUTHOR  = p.author()  != null ? p.author()  : "";
        PATCHNOTE_VERSION = p.version() != null ? p.version() : "";
        PATCHNOTE_DATE    = p.date()    != null ? p.date()    : "";
    }

    public static void receivePatchnoteList(MenuNetwork.PatchnoteListPayload p) {
        // The list is cleared before the null checks, so a null payload or null entry list leaves
        // PATCHNOTE_LIST empty while the four top-entry strings keep their previous values.
        PATCHNOTE_LIST.clear();
        if (p != null && p.entries() != null) {
            PATCHNOTE_LIST.addAll(p.entries());
            // Sync top entry to PATCHNOTE_CONTENT/AUTHOR/VERSION/DATE
            if (!PATCHNOTE_LIST.isEmpty()) {
                MenuNetwork.PatchnoteEntry top = PATCHNOTE_LIST.get(0);
                // Unlike receivePatchnote, these copies take the entry's fields without replacing
                // null.
                PATCHNOTE_CONTENT = top.content();
                PATCHNOTE_AUTHOR  = top.author();
                PATCHNOTE_VERSION = top.version();
                PATCHNOTE_DATE    = top.date();
            }
        }
    }

    public void openPatchnoteEditor() {
        // Replaces this screen with a new PatchnoteEditorScreen. Callers set
        // PatchnoteEditorScreen.editingId, and for an edit the patchnote strings, before calling.
        class_310 mc = class_310.method_1551();
        if (mc != null) {
            mc.method_1507(new PatchnoteEditorScreen());
        }
    }

    /** Page demandée par openOnPage : le rang ne la remplace pas (-1 : aucune). */
    private int requestedPage = -1;

    /**
     * Setting both fields means applyNavForRank, which runs in method_25426 and again in
     * onMyRankReceived, ends on this page instead of the rank's default page.
     */
    public void openOnPage(int page) { this.navPage = page; this.requestedPage = page; }

    public static void receiveExtCmds(MenuNetwork.ExternalCommandsPayload p) {
        // Clearing first means a null payload or null list leaves EXT_COMMANDS empty. Existing
        // selections, by index or by entry, are not reset here.
        EXT_COMMANDS.clear();
        if (p != null && p.commands() != null) EXT_COMMANDS.addAll(p.commands());
    }

    // ── Champs ────────────────────────────────────────────────────────────────
    /* ── Recherche ── */
    private class_342 cmdSearch, plrSearch, paramField, rankSearchField, playerPageSearch,
                      warnSearch, bansSearch;
    // ── PAGE JOUEURS ──────────────────────────────────────────────────────────
    private int playerPageScroll = 0;
    // ── PAGE WARNS ────────────────────────────────────────────────────────────
    private int warnPageScroll   = 0;
    /**
     * When non-null, the warnings page shows this player's warns instead of the player list. The
     * search callback and the Retour header both clear it.
     */
    private String selectedWarnPlayer = null;
    /**
     * executeBtn is created in method_25426, so a non-null value there tells a later call that the
     * screen is being rebuilt rather than opened for the first time.
     */
    private class_4185 executeBtn, saveRankBtn;
    /* ── Settings text fields ── */
    private class_342 settingsPrefixField;

    /**
     * Categories are collected in first-seen order from COMMANDS, which fixes the order of
     * category headers in buildCmdRows; each starts expanded.
     */
    public MenuScreen() {
        super(class_2561.method_43470("Menu Mod"));
        for (Object[] c : COMMANDS) {
            String cat = (String) c[2];
            if (!categories.contains(cat)) { categories.add(cat); catCollapsed.put(cat, false); }
        }
    }

    // largeurs colonnes (dynamiques)
    private int cmdW() { return cw() * 35/100; }
    /**
     * cmdW() and plrW() use the same 35% and 27% as x1() and x2(), so sumW() is the remaining 38%
     * plus rounding leftovers, starting at x2().
     */
    private int plrW() { return cw() * 27/100; }
    private int sumW() { return cw() - cmdW() - plrW(); }

    // ── Lifecycle ─────────────────────────────────────────────────────────────
    @Override
    public void method_25426() {
        // Built again (back from the logs or inventory screen): the page shown stays.
        if (executeBtn != null) requestedPage = navPage;
        // x1() minus cmdW() equals cx(), so the command search starts at the left of the content
        // area. These are only initial positions: the draw methods move every field each frame.
        int cmdColX = x1() - cmdW(); // début de la colonne commandes
        cmdSearch = field(cmdColX+35,5,cmdW()-40,11,"Rechercher...");
        plrSearch = field(x1()+35,5,plrW()-40,11,"Rechercher...");
        // Typing in the player search rebuilds playerList at once through refreshPlayers, which
        // also resets plrScroll to 0.
        plrSearch.method_1863(q -> refreshPlayers());
        // Grade page player list
        rankSearchField = field(cx()+35,srchH()/2-6,cw()-40,11,"Rechercher...");
        // The rank list is filtered during drawing, so this responder only needs to return the
        // scroll to the top.
        rankSearchField.method_1863(q -> { rankScroll = 0; });
        // Barres de recherche pleine largeur (avertissements, bannissements)
        warnSearch = MenuComponents.createSearchBar(field_22793,cx(),0,cw(),srchH(),
            "Rechercher un joueur...",() -> { warnPageScroll=0; selectedWarnPlayer=null; });
        // Both full-width bars are built by MenuComponents.createSearchBar with a callback that
        // resets the page's scroll; the warnings callback also leaves the per-player detail view.
        bansSearch = MenuComponents.createSearchBar(field_22793,cx(),0,cw(),srchH(),
            "Rechercher un joueur banni...",() -> { bansScroll=0; });
        // Player page search
        playerPageSearch = field(cx()+35,srchH()/2-6,cw()-40,11,"Rechercher...");
        playerPageSearch.method_1863(q -> playerPageScroll=0);
        // Keyboard input for these fields is still dispatched by hand in method_25404 and
        // method_25400, which check focused fields in a fixed order.
        method_25429(cmdSearch); method_25429(plrSearch);
        method_25429(rankSearchField); method_25429(playerPageSearch);
        method_25429(warnSearch); method_25429(bansSearch);
        // Settings prefix field
        settingsPrefixField = field(0,0,160,11,STAFF_PREFIX.isEmpty()?"[Staff]":STAFF_PREFIX);
        method_25429(settingsPrefixField);


        // ch()-60 is only a start value; drawSummary moves the field below the parameter hint on
        // every frame of the Commandes page.
        paramField = field(x2()+pad(),ch()-60,sumW()-pad()*2,14,"...");
        method_25429(paramField);

        // Starts disabled. drawSummary recomputes its label and enabled flag each frame of page 1,
        // and clicking it runs execute.
        executeBtn = class_4185.method_46430(class_2561.method_43470("§bExécuter"),b -> execute())
            .method_46433(x2()+pad(),ch()-28).method_46437(sumW()-pad()*2,16).method_46431();
        executeBtn.field_22763 = false;
        method_37063(executeBtn);

        // Bouton sauvegarde grade (Grades page, card sauvegarder)
        saveRankBtn = class_4185.method_46430(class_2561.method_43470("§f💾 Sauvegarder"),b -> applyRank())
            .method_46433(lx()+W()-104,ch()-22).method_46437(100,14).method_46431();
        // Starts hidden. The render method shows it only on page 4 and enables it through
        // canSaveRank when the pending rank differs from the saved one; clicking it runs
        // applyRank.
        saveRankBtn.field_22764 = false;
        method_37063(saveRankBtn);

        // Runs after plrSearch exists so its query can be read. On a first open allPlayersMap is
        // still empty, so names come from the connection's player entries.
        refreshPlayers();

        // World config input fields
        for (int fi = 0; fi < worldInputFields.length; fi++) {
            // Six fields match the six rows of the Overworld tab, the longest list from
            // worldCatsForTab. method_25400 lets only digits reach a focused one, and Enter
            // applies it through applyWorldFieldValue.
            worldInputFields[fi] = new class_342(
                field_22793, 0, 0, 38, 12, class_2561.method_43470(""));
            worldInputFields[fi].method_1858(true);
            worldInputFields[fi].method_1880(4);
            method_25429(worldInputFields[fi]);
        }

        // Applique la navigation du grade connu, puis redemande les données au serveur
        applyNavForRank(MY_RANK);
        // These requests refresh the local rank, the known players and the grades. MY_RANK is
        // static, so the page chosen just above comes from the rank known at the previous opening;
        // onMyRankReceived re-applies navigation with MY_RANK.
        sendCmd("menu myrank");
        sendCmd("menu allplayers");
        sendCmd("menu ranks");
        // The world config is requested at open only for FONDATEUR, the only rank whose nav
        // includes the Monde page; opening that page requests it again.
        if (MY_RANK.equals("FONDATEUR"))
            sendCmd("menu worldconfig get");
    }

    /**
     * Builds a text field with an empty message and the placeholder prefixed by §8, and passes
     * false to method_1858, whereas the world fields pass true.
     */
    private class_342 field(int x,int y,int w,int h,String ph) {
        class_342 f=new class_342(field_22793,x,y,w,h,class_2561.method_43470(""));
        f.method_47404(class_2561.method_43470("§8"+ph)); f.method_1858(false); return f;
    }

    /**
     * Stored as is. While it is null, each dashboard number falls back to a local value or a
     * default.
     */
    public void receiveDashboard(MenuNetwork.DashboardPayload p) { this.dashData = p; }
    /**
     * The list is copied so applyRank can edit it in place. With a player selected, the saved rank
     * is re-read, and the pending choice follows it only while the dropdown is closed, so a
     * refresh never overwrites a choice being made.
     */
    public void receiveRanks(MenuNetwork.RanksPayload p) {
        rankEntries = new ArrayList<>(p.entries());
        if (selectedRankPlayer!=null) {
            selectedRankCurrent = getCurrentRankForPlayer(selectedRankPlayer);
            if (!rankDropOpen) pendingRankSelection = selectedRankCurrent;
        }
    }
    /**
     * Replaces the whole list. If the selected warn player is no longer present, the warnings page
     * falls back to the list view on the next frame.
     */
    public void receiveWarns(MenuNetwork.WarnSummaryPayload p) {
        warnData.clear(); warnData.addAll(p.players());
    }
    /**
     * Rebuilds allPlayersMap in payload order, but only adds to PLAYER_STATES: players absent from
     * the payload keep their old states, banned included. For each listed player the banned and
     * afk flags are overwritten from the payload, while muted, jailed, frozen and possess stay as
     * tracked locally.
     */
    public void receiveAllPlayers(MenuNetwork.AllPlayersPayload p) {
        allPlayersMap.clear();
        for (var e : p.players()) {
            allPlayersMap.put(e.name(), e.online());
            Set<String> states = PLAYER_STATES.computeIfAbsent(e.name(), k -> new HashSet<>());
            // Ban details exist only for entries reported as banned, so BAN_BY and BAN_REASON
            // never keep a name that the latest payload lists as not banned.
            if (e.banned()) { states.add("banned"); BAN_BY.put(e.name(), e.bannedBy()); BAN_REASON.put(e.name(), e.banReason()); }
            else { states.remove("banned"); BAN_BY.remove(e.name()); BAN_REASON.remove(e.name()); }
            if (e.afk()) states.add("afk"); else states.remove("afk");
        }
    }

    // ── Fond ──────────────────────────────────────────────────────────────────
    // Override vide : le render de base l'appelle avant les boutons, donc par-dessus le panneau ;
    // le fond est dessiné au début de render()
    @Override
    public void method_25420(class_332 ctx,int mx,int my,float pt) {}

    // Rafraîchit le tableau de bord toutes les 10 s quand il est affiché
    @Override
    public void method_25393() {
        // Only page 0 polls. The 10 000 ms test uses wall-clock time, so the refresh rate does not
        // depend on how often ticks run.
        if (navPage == 0) {
            long now = System.currentTimeMillis();
            if (now - lastDashRefresh > 10_000) {
                lastDashRefresh = now;
                sendCmd("menu dashboard");
            }
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float dt) {
        // Layout values are read once per frame here and passed to the page methods, which still
        // call W(), pad() and the others again; none of those values changes within a frame.
        int lx = lx(), ly = ly(), cx = cx(), cw = cw(), x1 = x1(), x2 = x2();
        int ch = ch();

        // A translucent black layer covers the whole window first, then come the panel background,
        // the header bar and a one-pixel accent line at the header's bottom.
        ctx.method_25294(0,0,this.field_22789,this.field_22790,0xAA000000);
        ctx.method_25294(lx, ly, lx+W(), ch, C_BG);
        ctx.method_25294(lx, ly, lx+W(), ly+topH(), C_CARD);
        ctx.method_25294(lx, ly+topH()-1, lx+W(), ly+topH(), C_ACCENT);
        // hMid centers the 8-pixel text line in the header; the version line below is added only
        // when topH() is 22 or more.
        int hMid = ly+topH()/2-4;
        ctx.method_27535(field_22793, class_2561.method_43470("\u00A7f\u00A7lMenu \u00A7f" + getModSubtitle()), lx+pad(), hMid, C_TEXT);
        // Version line only when the header is tall enough
        if (topH()>=22) ctx.method_27535(field_22793, class_2561.method_43470("\u00A78v"+getModVersion()), lx+pad(), ly+topH()-11, C_FAINT);
        // The close area spans topH() pixels left of the panel's right edge, stopping 2 pixels
        // short of it, across the header height. The click handler tests the same rectangle before
        // closing.
        boolean xHov = mx>=lx+W()-topH() && mx<lx+W()-2 && my>=ly && my<ly+topH();
        ctx.method_27535(field_22793, class_2561.method_43470(xHov?"\u00A7f\u00D7":"\u00A78\u00D7"), lx+W()-topH()+2, hMid, xHov?C_TEXT:C_FAINT);

        // The sidebar background and its one-pixel right border are drawn before drawNav so the
        // items sit on top.
        ctx.method_25294(lx, ly+topH(), lx+navW(), ch, C_SIDEBAR);
        ctx.method_25294(lx+navW()-1, ly+topH(), lx+navW(), ch, C_BORDER);
        drawNav(ctx, lx, ly, ch, mx, my);

        // Page 1 gets three column backgrounds split at x1 and x2 with one-pixel borders; every
        // other page gets a single surface.
        if (navPage==1) {
            ctx.method_25294(cx, ly+topH(), x1, ch, C_SURFACE);
            ctx.method_25294(x1, ly+topH(), x1+1, ch, C_BORDER);
            ctx.method_25294(x1+1, ly+topH(), x2, ch, C_SURFACE);
            ctx.method_25294(x2, ly+topH(), x2+1, ch, C_BORDER);
            ctx.method_25294(x2+1, ly+topH(), lx+W(), ch, C_BG);
        } else {
            ctx.method_25294(cx, ly+topH(), lx+W(), ch, C_SURFACE);
        }

        // Pages share one set of widgets, so each is repositioned and shown or hidden every frame;
        // this also follows window resizes without rebuilding the screen.
        executeBtn.field_22764 = navPage==1;
        executeBtn.method_46421(x2+pad()); executeBtn.method_46419(ch-22);
        executeBtn.method_25358(sumW()-pad()*2);
        // Each text field is shown, and so takes clicks, only on its own page.
        cmdSearch.method_1862(navPage==1); plrSearch.method_1862(navPage==1); paramField.method_1862(navPage==1);
        playerPageSearch.method_1862(navPage==2); warnSearch.method_1862(navPage==3); rankSearchField.method_1862(navPage==4);
        bansSearch.method_1862(navPage==5); settingsPrefixField.method_1862(navPage==6);
        for (class_342 tf : worldInputFields) tf.method_1862(navPage==8 && worldSubPage==0);

        // Shown only on page 4, placed at the bottom right and 96 pixels wide, inside the 30-pixel
        // band the Grades list leaves free at ch - 30.
        if (saveRankBtn != null) {
            saveRankBtn.field_22764 = navPage==4;
            saveRankBtn.field_22763 = canSaveRank();
            saveRankBtn.method_46421(lx+W()-100);
            saveRankBtn.method_46419(ch-20);
            saveRankBtn.method_25358(96);
        }

        // Each case draws into the content area; page 1 draws its three panels side by side. Pages
        // hidden from the rank's nav can still be shown through openOnPage or requestedPage.
        switch (navPage) {
            case 0 -> drawDashboard(ctx, lx, ly, cx, cw, ch, mx, my);
            case 1 -> { drawCmds(ctx,lx,ly,cx,x1,ch,mx,my); drawPlrs(ctx,lx,ly,x1,x2,ch,mx,my); drawSummary(ctx,lx,ly,x2,ch,mx,my); }
            case 2 -> drawPlayersPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 3 -> drawWarnsPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 4 -> drawRanksPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 5 -> drawBansPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 6 -> drawSettingsPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 7  -> drawAFKCustomizationPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 8  -> drawWorldPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 9  -> drawStatsPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 10 -> drawPatchnotePage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 11 -> drawExtensionsPage(ctx, lx, ly, cx, cw, ch, mx, my);
            default -> { }
        }

        // Rank dropdown drawn on top of everything
        if (navPage == 4 && selectedRankPlayer != null && rankDropOpen) {
            // Four fixed choices, with the empty id standing for the plain player rank. The
            // geometry, 180 wide, 22 per item, 8 of padding and centred in the content area, is
            // repeated in the click handler and must stay identical.
            int dw = 180, itemH = 22;
            String[] dLabels = {"\u00A75Fondateur","\u00A7cAdmin","\u00A76Modo","\u00A77Joueur"};
            String[] dIds    = {"FONDATEUR","ADMIN","MODO",""};
            int totalH = dLabels.length * itemH + 8;
            int dox = cx + cw/2 - dw/2;
            int doy = (ly+topH()+ch)/2 - totalH/2;
            // The highlighted entry is the pending choice when there is one, else the saved rank;
            // both are normalized, so a saved "OWNER" highlights Fondateur.
            String cur = pendingRankSelection != null
                ? normalizeRank(pendingRankSelection)
                : getCurrentRankForPlayer(selectedRankPlayer);

            // The calls around the dropdown offset it by 200 on the third axis, above the profile
            // modal's 100, and are undone after the loop.
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0.0F, 0.0F, 200.0F);
            // Dims the whole content area behind the dropdown so only the list stands out.
            ctx.method_25294(cx(), ly+topH(), lx+W(), ch, 0xCC0D1117);
            ctx.method_25294(dox-1,doy-1,dox+dw+1,doy+totalH+1, C_ACCENT);
            ctx.method_25294(dox,doy,dox+dw,doy+totalH, C_CARD);
            for (int i=0; i<dLabels.length; i++) {
                int itemY = doy+4+i*itemH;
                boolean isCur = cur.equals(dIds[i]) || (cur.isEmpty() && dIds[i].isEmpty());
                boolean itemHov = mx>=dox && mx<dox+dw && my>=itemY && my<itemY+itemH;
                if (isCur) ctx.method_25294(dox+1, itemY, dox+dw-1, itemY+itemH, 0xFF1A2D44);
                else if (itemHov) ctx.method_25294(dox+1, itemY, dox+dw-1, itemY+itemH, C_HOVER);
                if (isCur) ctx.method_25294(dox+1, itemY, dox+3, itemY+itemH, C_ACCENT);
                drawSmallText(ctx, dLabels[i], dox+12, itemY+(itemH-8)/2, C_TEXT);
                if (i<dLabels.length-1) ctx.method_25294(dox+8,itemY+itemH-1,dox+dw-8,itemY+itemH,C_BORDER);
            }
            ctx.method_51448().method_22909();
        }

        // The profile modal draws after the dropdown; super.method_25394 runs after all custom
        // drawing.
        if (profilePlayer != null) drawPlayerProfile(ctx, lx, ly, mx, my);
        super.method_25394(ctx, mx, my, dt);
    }

    // ── Sidebar navigation ────────────────────────────────────────────────

    /** Nav scroll offset */
    private int navScroll = 0;

    /**
     * The three per-rank arrays are parallel: visPages[i] is the page opened by visLabels[i] with
     * icon visIcons[i]. navScroll is clamped each frame to the items that overflow; with 12 items
     * and 9 fitting it ranges 0..3.
     */
    private void drawNav(class_332 ctx, int lx, int ly, int ch, int mx, int my) {
        int[]    visPages  = navPagesForRank(MY_RANK);
        String[] visLabels = navLabelsForRank(MY_RANK);
        String[] visIcons  = navIconsForRank(MY_RANK);
        int startY = ly+topH()+4;
        int available = ch - startY - 4;
        // For example, with ch - startY - 4 = 290 and navIH() = 30, nine items fit.
        int maxVisible = available / navIH();
        navScroll = Math.max(0, Math.min(navScroll, Math.max(0, visLabels.length - maxVisible)));

        for (int i=navScroll; i<visLabels.length; i++) {
            int pg = visPages[i];
            int ny = startY + (i-navScroll)*navIH();
            // The loop stops at the first item whose bottom would pass ch - 4, so a partly visible
            // item is never drawn; the click handler breaks on the same test.
            if (ny + navIH() > ch - 4) break;
            boolean sel = pg==navPage;
            boolean hov = !sel && mx>=lx && mx<lx+navW() && my>=ny && my<ny+navIH();
            if (sel) {
                ctx.method_25294(lx, ny, lx+navW(), ny+navIH(), 0x1A58A6FF);
                ctx.method_25294(lx, ny, lx+3, ny+navIH(), C_ACCENT);
            } else if (hov) ctx.method_25294(lx+3, ny, lx+navW(), ny+navIH(), C_HOVER);
            int textColor = sel?C_TEXT:(hov?C_MUTED:C_MUTED);
            // Icon and translated label are clipped to the rail width minus padding; clip works in
            // scaled pixels.
            String navLbl = clip(visIcons[i]+" "+getNavLabel(visLabels[i]), navW()-pad()*2-4);
            drawSmallText(ctx, navLbl, lx+pad(), ny+(navIH()-9)/2, textColor);
        }
        // Scroll hint if list is clipped
        if (visLabels.length > maxVisible) {
            // Thumb height is the visible share of the track, at least 16, and its offset spreads
            // navScroll over the free track. With available 290 and 9 of 12 visible: sbH =
            // 290*9/12 = 217, and navScroll 3 places it 73 pixels down, at the bottom.
            int sbH = Math.max(16, available * maxVisible / visLabels.length);
            int sbY = startY + (int)((long)navScroll * (available - sbH) / Math.max(1, visLabels.length - maxVisible));
            ctx.method_25294(lx+navW()-3, startY, lx+navW()-1, startY+available, C_CARD);
            ctx.method_25294(lx+navW()-3, sbY, lx+navW()-1, sbY+sbH, 0xFF3C5068);
        }
    }

    // ── Dashboard page ─────────────────────────────────────────────────────

    private void drawDashboard(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        ctx.method_25294(cx, ly+topH(), lx+W(), ly+topH()+topH(), C_CARD);
        ctx.method_25294(cx, ly+topH()+topH()-1, lx+W(), ly+topH()+topH(), C_BORDER);
        ctx.method_27535(field_22793, class_2561.method_43470("\u00A7fTableau de bord"), cx+pad(), ly+topH()+pad(), C_TEXT);
        ctx.method_27535(field_22793, class_2561.method_43470("\u00A78Vue d'ensemble du serveur"), cx+pad(), ly+topH()+pad()+10, C_MUTED);

        // Data from server payload (falls back to local values if not yet received)
        int po = dashData != null ? dashData.playersOnline() : playerList.size();
        // Until the first dashboard payload arrives, the online count falls back to
        // playerList.size() and the maximum to 20, while staff and visits show 0 and playtime
        // shows N/A.
        int mp = dashData != null ? dashData.maxPlayers()    : 20;
        int so = dashData != null ? dashData.staffOnline()   : 0;
        int tp = dashData != null ? dashData.totalPlayers()  : 0;
        long pt = dashData != null ? dashData.totalPlaytimeMs() : 0L;

        // Four cards share the width minus padding and three gaps: at cw=555 and pad()=12, gap = 6
        // and cardW = (555-24-18)/4 = 128.
        int cardY = ly+topH()+topH()+pad(), gap = pad()/2, nCards = 4;
        int cardW = (cw-pad()*2-gap*(nCards-1))/nCards, baseX = cx+pad();

        String[] cLabels = {"En ligne","Staff","Visites total","Temps total"};
        String[] cValues = {po+"/"+mp, String.valueOf(so), String.valueOf(tp), formatPlaytime(pt)};
        int[]    cColors = {C_ACCENT, C_SUCCESS, C_MUTED, C_ORANGE};
        for (int i=0;i<4;i++) drawCard(ctx, baseX+i*(cardW+gap), cardY, cardW, cardH(), cValues[i], cLabels[i], cColors[i]);

        // The leaderboard title, column header bar and borders follow the cards, each step
        // advancing tbY by a fixed amount.
        int tbY = cardY+cardH()+7;
        ctx.method_25294(cx+pad(), tbY, lx+W()-pad(), tbY+1, C_BORDER); tbY+=8;
        ctx.method_27535(field_22793, class_2561.method_43470("\u00A7fClassement \u2014 Temps de jeu"), cx+pad(), tbY, C_TEXT); tbY+=16;
        ctx.method_25294(cx+pad(), tbY, lx+W()-pad(), tbY+1, C_BORDER); tbY++;
        ctx.method_25294(cx+pad(), tbY, lx+W()-pad(), tbY+colH(), C_BG);
        // Column starts: position number, name 18 pixels after it, grade at 38% and time at 62% of
        // cw.
        int[] colX = {cx+pad()+2, cx+pad()+2+18, cx+pad()+cw*38/100, cx+pad()+cw*62/100, lx+W()-28};
        txt(ctx,"#",colX[0],tbY+(colH()-8)/2,C_FAINT); txt(ctx,"Joueur",colX[1],tbY+(colH()-8)/2,C_FAINT); txt(ctx,"Grade",colX[2],tbY+(colH()-8)/2,C_FAINT); txt(ctx,"Temps",colX[3],tbY+(colH()-8)/2,C_FAINT);
        ctx.method_25294(cx+pad(), tbY+colH(), lx+W()-pad(), tbY+colH()+1, C_BORDER); tbY+=colH()+1;

        // An empty List.of() when no payload exists lets the loop and the scrollbar run with zero
        // rows.
        List<MenuNetwork.DashboardPayload.LeaderEntry> board = dashData != null ? dashData.leaderboard() : List.of();
        int[] rankColors = {0xFFFFD700, 0xFFC0C0C0, 0xFFCD7F32};
        // Stored so the click and wheel handlers can find the first row without redoing this
        // layout. It stays 0 until the dashboard has been drawn, which the click handler checks.
        leaderTop = tbY;
        ctx.method_44379(cx+pad(), tbY, lx+W()-pad(), ch-pad());
        int iy = tbY;
        // Rows start at dashLeaderScroll and stop when the next would pass ch - pad(). The
        // position shown is i+1 in the full list, so scrolling keeps true ranks.
        for (int i=dashLeaderScroll; i<board.size() && iy+rowH()<=ch-pad(); i++, iy+=rowH()) {
            MenuNetwork.DashboardPayload.LeaderEntry e = board.get(i);
            // This lookup matches names exactly, while the players page and profile match ignoring
            // case, so the two can show different grades for names that differ only in case.
            String prank="Joueur"; for(MenuNetwork.RanksPayload.RankEntry re:rankEntries) if(re.name().equals(e.name())&&!re.rank().isEmpty()){prank=re.rank();break;}
            boolean hov=mx>=cx+pad() && mx<lx+W()-pad() && my>=iy && my<iy+rowH();
            // Zone CMD button
            boolean cmdHov=mx>=lx+W()-(rowH()-2)-6 && mx<lx+W()-2 && my>=iy && my<iy+rowH();
            // The hover fill covers the row when either the row or its button is hovered, and the
            // faint stripe for odd positions is drawn on top of it.
            if(hov||cmdHov) ctx.method_25294(cx+pad(),iy,lx+W()-pad(),iy+rowH(),C_HOVER);
            if(i%2==1) ctx.method_25294(cx+pad(),iy,lx+W()-pad(),iy+rowH(),0x0AFFFFFF);
            // Positions 0 to 2 get fixed medal colors; everyone after them is faint.
            int rc=i<3?rankColors[i]:C_FAINT;
            txt(ctx,String.valueOf(i+1),colX[0],iy+(rowH()-8)/2,rc);
            txt(ctx,clip(e.name(),colX[2]-colX[1]-6),colX[1],iy+(rowH()-8)/2,C_TEXT);
            int gradeColor=switch(prank){case"FONDATEUR"->C_PURPLE;case"ADMIN"->C_ADMIN;case"MODO"->C_MODO;default->C_GRAY;};
            drawBadge(ctx,prank,colX[2],iy+(rowH()-9)/2,gradeColor);
            ctx.method_27535(field_22793,class_2561.method_43470("\u00A77"+formatPlaytime(e.playtimeMs())),colX[3],iy+(rowH()-8)/2,C_MUTED);
            // ── Bouton commandes (icône outil dans un carré cliquable) ─────
            int bszL=rowH()-4, bxL=lx+W()-bszL-pad(), byL=iy+2;
            // The button is a square rowH()-4 on a side at the row's right edge, outlined by four
            // one-pixel rectangles that turn accent-colored on hover.
            ctx.method_25294(bxL, byL, bxL+bszL, byL+bszL, cmdHov?0xFF1C2D40:C_BG);
            ctx.method_25294(bxL, byL, bxL+bszL, byL+1, cmdHov?C_ACCENT:C_BORDER);
            ctx.method_25294(bxL, byL, bxL+1, byL+bszL, cmdHov?C_ACCENT:C_BORDER);
            ctx.method_25294(bxL+bszL-1, byL, bxL+bszL, byL+bszL, cmdHov?C_ACCENT:C_BORDER);
            ctx.method_25294(bxL, byL+bszL-1, bxL+bszL, byL+bszL, cmdHov?C_ACCENT:C_BORDER);
            // Libellé au survol, sinon icône marteau
            int cmdLblW = field_22793.method_1727("Commandes");
            // On hover the label replaces the icon and ends 4 pixels left of the button, measured
            // at normal text size.
            if (cmdHov) {
                ctx.method_27535(field_22793, class_2561.method_43470("\u00A7bCommandes"), bxL-cmdLblW-4, byL+(bszL-8)/2, C_ACCENT);
            } else {
                ctx.method_27535(field_22793, class_2561.method_43470("\u00A78\u2692"), bxL+(bszL-6)/2, byL+(bszL-8)/2, C_MUTED);
            }
            ctx.method_25294(cx+pad(),iy+rowH()-1,lx+W()-pad(),iy+rowH(),C_FAINT);
        }
        // Closes the clip opened before the loop; the empty message and scrollbar are drawn
        // outside it.
        ctx.method_44380();
        if (board.isEmpty()) ctx.method_27535(field_22793, class_2561.method_43470("\u00A78Aucune donn\u00e9e."), cx+pad()+8, tbY+12, C_MUTED);
        // Scrollbar for the leaderboard area
        if (leaderTop < ch - pad()) {
            // drawScrollbar returns without drawing when every row fits in the area.
            drawScrollbar(ctx, lx+W()-pad()-2, leaderTop, ch-pad(), board.size(), dashLeaderScroll, rowH());
        }
    }

    /**
     * Draws one summary card. Value and label use separate scales: the value by w/80 clamped to
     * 0.9..1.8, the label by sc(). Positions are divided by the scale before drawing, the same
     * pattern txt uses.
     */
    private void drawCard(class_332 ctx, int x, int y, int w, int h, String value, String label, int accentColor) {
        // Background
        ctx.method_25294(x, y, x+w, y+h, C_CARD);
        // Colored top strip
        ctx.method_25294(x, y, x+w, y+2, accentColor);
        // Subtle border
        ctx.method_25294(x, y, x+1, y+h, C_BORDER);
        ctx.method_25294(x, y+h-1, x+w, y+h, C_BORDER);
        ctx.method_25294(x+w-1, y, x+w, y+h, C_BORDER);

        // Scale factors: value grows with card width, label follows the GUI scale
        float vs = Math.min(1.8f, Math.max(0.9f, w / 80f));
        // A 128-wide card gives vs = 1.6; a 60-wide card is lifted to 0.9.
        float s  = sc();

        // Vertical layout: centered block (value + label) in card space below accent strip
        int valueH = (int)(9f * vs);
        int labelH = (int)(8f * s);
        int gap    = 3;
        int blockH = valueH + gap + labelH;
        // The value-plus-label block is centered below the 2-pixel strip. With h=82, vs=1.6 and
        // s=1.0: valueH=14, labelH=8, blockH=25, and startY = y+2+(80-25)/2 = y+29.
        int startY = y + 2 + (h - 2 - blockH) / 2;

        // Value (scaled up)
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(vs, vs, 1f);
        // vW is the unscaled width and is subtracted from the scaled center (x+w/2)/vs, so the
        // value is centered inside the scaled space.
        int vW = field_22793.method_1727(value);
        ctx.method_27535(field_22793,
            class_2561.method_43470("\u00A7f" + value),
            (int)((x + w/2) / vs) - vW/2,
            (int)(startY / vs),
            C_TEXT);
        ctx.method_51448().method_22909();

        // Label — strip color codes for accurate width, clip if needed
        String lbl = "\u00A78" + label;
        // Color codes are stripped before measuring. The loop drops one trailing character while
        // the width at s+0.05 exceeds w-4, keeping at least four characters, the first two being
        // the §8 prefix.
        int lW = field_22793.method_1727(lbl.replaceAll("\u00A7.", ""));
        while (lW * (s + 0.05f) > w - 4 && lbl.length() > 4) {
            lbl = lbl.substring(0, lbl.length() - 1);
            lW = field_22793.method_1727(lbl.replaceAll("\u00A7.", ""));
        }
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(s, s, 1f);
        lW = field_22793.method_1727(lbl.replaceAll("\u00A7.", ""));
        ctx.method_27535(field_22793,
            class_2561.method_43470(lbl),
            (int)((x + w/2) / s) - lW/2,
            (int)((startY + valueH + gap) / s),
            C_MUTED);
        ctx.method_51448().method_22909();
    }

    /**
     * Draws the commands column from the rows of buildCmdRows, starting at index cmdScroll and
     * continuing while a row's top is above contentBottom. It is called with lx, ly, cx and x1 as
     * panelX, panelY, left and right.
     */
    private void drawCmds(class_332 ctx, int panelX, int panelY, int left, int right, int contentBottom, int mouseX, int mouseY) {
        ctx.method_25294(left, panelY + topH(), right, panelY + topH() * 2, 0xFF1C2128);
        ctx.method_25294(left, panelY + topH() * 2 - 1, right, panelY + topH() * 2, 0xFF30363D);
        ctx.method_27535(field_22793, class_2561.method_43470("§fCommandes"), left + pad(), panelY + topH() + pad(), 0xFFE6EDF3);

        // The field is moved inside the search bar background every frame, which keeps it aligned
        // after a resize.
        MenuComponents.drawSearchBarBg(ctx, left, panelY + topH() * 2, right - left, srchH(),
                cmdSearch != null && cmdSearch.method_25370());
        if (cmdSearch != null) {
            cmdSearch.method_46421(left + 14);
            cmdSearch.method_46419(panelY + topH() * 2 + srchH() / 2 - 5);
            cmdSearch.method_25358(right - left - 18);
            cmdSearch.method_25394(ctx, mouseX, mouseY, 0.0F);
        }

        int listTop = panelY + topH() * 2 + srchH();
        // The query is lowercased here and compared against lowercased command labels in
        // buildCmdRows, so the search ignores case.
        String q = cmdSearch != null ? cmdSearch.method_1882().toLowerCase() : "";
        List<int[]> rows = buildCmdRows(q);
        int iy = listTop;
        // Clips drawing to the list area, so a last row that runs past contentBottom is cut off.
        // The clip must be closed before the scrollbar is drawn outside it.
        ctx.method_44379(left, listTop, right, contentBottom);
        for (int ri = cmdScroll; ri < rows.size() && iy < contentBottom; ri++) {
            int[] row = rows.get(ri);
            // row[0] == 0: category header (row[1] = category index), otherwise row[1] = command index
            if (row[0] == 0) {
                String cat = categories.get(row[1]);
                boolean catHov = mouseX >= left && mouseX < right && mouseY >= iy && mouseY < iy + rowH();
                ctx.method_25294(left, iy, right, iy + rowH(), catHov ? 0x18FFFFFF : 0xFF0A0E16);
                boolean collapsed = catCollapsed.getOrDefault(cat, false);
                ctx.method_27535(field_22793, class_2561.method_43470("§8" + (collapsed ? "▸" : "▾")), left + pad(), iy + (rowH() - 8) / 2, 0xFF3D444D);
                ctx.method_27535(field_22793, class_2561.method_43470("§7" + cat), left + pad() + 12, iy + (rowH() - 8) / 2, 0xFF8B949E);
                ctx.method_25294(left, iy + rowH() - 1, right, iy + rowH(), 0xFF3D444D);
                iy += rowH();
            } else {
                int cmdIdx = row[1];
                Object[] c = COMMANDS[cmdIdx];
                // statesOf creates an empty entry in PLAYER_STATES for the selected player on
                // first use, so drawing can add keys to the shared map.
                Set<String> states = statesOf(selectedPlayer);
                // A command with a state key shows its reverse label when the selected player has
                // that state: Ban reads Unban once "banned" is in the player's set.
                boolean tog = (c[3] != null) && states.contains(c[3]);
                String label = tog && c[4] != null ? (String) c[4] : (String) c[1];
                boolean sel = (selectedCmdIdx == cmdIdx);
                boolean hov = !sel && mouseX >= left && mouseX < right && mouseY >= iy && mouseY < iy + rowH();
                if (sel) {
                    ctx.method_25294(left, iy, right, iy + rowH(), 0x3358A6FF);
                    ctx.method_25294(left, iy, left + 3, iy + rowH(), 0xFF58A6FF);
                } else if (hov) {
                    ctx.method_25294(left, iy, right, iy + rowH(), 0x18FFFFFF);
                }
                // Only commands with a state key get the dot, red when the state is on, and their
                // text moves 8 pixels right to make room for it.
                if (c[3] != null) {
                    int dotColor = tog ? 0xFFF85149 : 0xFF3D444D;
                    ctx.method_25294(left + pad(), iy + (rowH() - 4) / 2, left + pad() + 4, iy + (rowH() - 4) / 2 + 4, dotColor);
                }
                ctx.method_27535(field_22793, class_2561.method_43470((sel ? "§f" : "§7") + label),
                        left + pad() + (c[3] != null ? 8 : 0), iy + (rowH() - 8) / 2,
                        sel ? 0xFFE6EDF3 : 0xFF8B949E);
                ctx.method_25294(left, iy + rowH() - 1, right, iy + rowH(), 0xFF3D444D);
                iy += rowH();
            }
        }
        ctx.method_44380();
        // The scrollbar counts rows of rowH(), headers included, against the area from listTop to
        // contentBottom.
        drawScrollbar(ctx, right - 3, listTop, contentBottom, rows.size(), cmdScroll, rowH());
    }

    /**
     * When the selected command is time or weather, this column lists the command's options
     * instead of players and returns early, skipping the player search bar.
     */
    private void drawPlrs(class_332 ctx, int panelX, int panelY, int left, int right, int contentBottom, int mouseX, int mouseY) {
        ctx.method_25294(left, panelY + topH(), right, panelY + topH() * 2, 0xFF1C2128);
        ctx.method_25294(left, panelY + topH() * 2 - 1, right, panelY + topH() * 2, 0xFF30363D);
        ctx.method_27535(field_22793, class_2561.method_43470("§fJoueurs"), left + pad(), panelY + topH() + 8, 0xFFE6EDF3);

        // An empty id when nothing is selected makes both equality tests below false.
        String selId = selectedCmdIdx >= 0 ? (String) COMMANDS[selectedCmdIdx][0] : "";
        int listTop = panelY + topH() * 2 + srchH();

        if (selId.equals("time") || selId.equals("weather")) {
            drawSmallText(ctx, "§8Options", left + pad(), panelY + topH() * 2 + (srchH() - 8) / 2, 0xFF8B949E);
            String[] subs = selId.equals("time") ? TIME_SUBS : WEATHER_SUBS;
            int iy = listTop;
            ctx.method_44379(left, listTop, right, contentBottom);
            for (String sub : subs) {
                // Options are drawn only while the whole row fits, unlike the command list, which
                // allows a partly drawn last row.
                if (iy + rowH() > contentBottom) break;
                // An option is highlighted when it equals subCmdSelected, Custom... included.
                boolean sel = sub.equals(subCmdSelected);
                boolean hov = !sel && mouseX >= left && mouseX < right && mouseY >= iy && mouseY < iy + rowH();
                if (sel) {
                    ctx.method_25294(left, iy, right, iy + rowH(), 0x3358A6FF);
                    ctx.method_25294(left, iy, left + 3, iy + rowH(), 0xFF58A6FF);
                } else if (hov) {
                    ctx.method_25294(left, iy, right, iy + rowH(), 0x18FFFFFF);
                }
                ctx.method_27535(field_22793, class_2561.method_43470((sel ? "§f" : "§7") + sub), left + pad(), iy + (rowH() - 8) / 2, sel ? 0xFFE6EDF3 : 0xFF8B949E);
                ctx.method_25294(left, iy + rowH() - 1, right, iy + rowH(), 0xFF3D444D);
                iy += rowH();
            }
            ctx.method_44380();
            return;
        }

        MenuComponents.drawSearchBarBg(ctx, left, panelY + topH() * 2, right - left, srchH(),
                plrSearch != null && plrSearch.method_25370());
        if (plrSearch != null) {
            plrSearch.method_46421(left + 18);
            plrSearch.method_46419(panelY + topH() * 2 + srchH() / 2 - 6);
            plrSearch.method_25358(right - left - 22);
            plrSearch.method_25394(ctx, mouseX, mouseY, 0.0F);
        }

        ctx.method_44379(left, listTop, right, contentBottom);
        int iy = listTop;
        for (int i = plrScroll; i < playerList.size() && iy + rowH() <= contentBottom; i++, iy += rowH()) {
            String name = playerList.get(i);
            boolean sel = name.equals(selectedPlayer);
            boolean hov = !sel && mouseX >= left && mouseX < right && mouseY >= iy && mouseY < iy + rowH();
            if (sel) {
                ctx.method_25294(left, iy, right, iy + rowH(), 0x3358A6FF);
                ctx.method_25294(left, iy, left + 3, iy + rowH(), 0xFF58A6FF);
            } else if (hov) {
                ctx.method_25294(left, iy, right, iy + rowH(), 0x18FFFFFF);
            }
            // Names missing from allPlayersMap, such as those from the connection fallback, are
            // drawn as online.
            boolean online = allPlayersMap.getOrDefault(name, true);
            ctx.method_25294(left + pad(), iy + (rowH() - 5) / 2, left + pad() + 5, iy + (rowH() - 5) / 2 + 5, online ? 0xFF3FB950 : 0xFF3D444D);
            ctx.method_27535(field_22793, class_2561.method_43470((sel ? "§f" : "§7") + clip(name, right - left - pad() * 2 - 8)),
                    left + pad() + 9, iy + (rowH() - 8) / 2, sel ? 0xFFE6EDF3 : 0xFF8B949E);
            ctx.method_25294(left, iy + rowH() - 1, right, iy + rowH(), 0xFF3D444D);
        }
        ctx.method_44380();
        drawScrollbar(ctx, right - 3, listTop, contentBottom, playerList.size(), plrScroll, rowH());
        if (playerList.isEmpty())
            ctx.method_27535(field_22793, class_2561.method_43470("§8Aucun joueur"), left + pad(), listTop + 12, 0xFF8B949E);
    }

    /**
     * Shows the target, the command label and, for commands with a hint, the parameter box; then
     * sets executeBtn's label and enabled flag. The button's state is therefore only updated while
     * page 1 is drawn.
     */
    private void drawSummary(class_332 ctx, int panelX, int panelY, int left, int contentBottom, int mouseX, int mouseY) {
        // textW is the summary column width, from x2 to the panel's right edge.
        int textW = panelX + W() - left;
        ctx.method_25294(left, panelY + topH(), panelX + W(), panelY + topH() * 2, 0xFF1C2128);
        ctx.method_25294(left, panelY + topH() * 2 - 1, panelX + W(), panelY + topH() * 2, 0xFF30363D);
        ctx.method_27535(field_22793, class_2561.method_43470("§fRésumé"), left + pad(), panelY + topH() + 8, 0xFFE6EDF3);

        // In external mode the summary shows the selected entry's name, usage and subcommands plus
        // a drawn execute bar, then enables executeBtn for any valid index and returns.
        if (cmdTab == 1) {
            int y = panelY + topH() + 42;
            if (selectedExtCmdIdx >= 0 && selectedExtCmdIdx < EXT_COMMANDS.size()) {
                MenuNetwork.ExtCmdEntry ext = EXT_COMMANDS.get(selectedExtCmdIdx);
                ctx.method_27535(field_22793, class_2561.method_43470("§8COMMANDE MOD"), left + pad(), y, 0xFF3D444D);
                y += 14;
                ctx.method_27535(field_22793, class_2561.method_43470("§f/" + ext.name()), left + pad(), y, 0xFF58A6FF);
                y += 18;
                ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + 1, 0xFF30363D);
                y += 8;
                ctx.method_27535(field_22793, class_2561.method_43470("§8USAGE"), left + pad(), y, 0xFF3D444D);
                y += 14;
                ctx.method_27535(field_22793, class_2561.method_43470("§7" + clip(ext.usage(), textW - pad() * 2)), left + pad(), y, 0xFF8B949E);
                y += 18;
                if (!ext.subs().isEmpty()) {
                    ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + 1, 0xFF30363D);
                    y += 8;
                    ctx.method_27535(field_22793, class_2561.method_43470("§8SOUS-COMMANDES"), left + pad(), y, 0xFF3D444D);
                    y += 14;
                    for (String sub : ext.subs()) {
                        if (y + rowH() > contentBottom) break;
                        drawSmallText(ctx, "§7▸ §f" + sub, left + pad(), y, 0xFF8B949E);
                        y += rowH() + 2;
                    }
                }
                y += 8;
                boolean execHov = mouseX >= left + pad() && mouseX < panelX + W() - pad() && mouseY >= y && mouseY < y + rowH() + 4;
                ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + rowH() + 4, execHov ? 0xFF58A6FF : 0xFF1C2128);
                ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + 1, 0xFF58A6FF);
                String execLabel = "§fExécuter /" + ext.name();
                // Width is measured without color codes and scaled by sc() so it matches what
                // drawSmallText draws.
                int execW = (int)(field_22793.method_1727(execLabel.replaceAll("§.", "")) * sc());
                drawSmallText(ctx, execLabel, left + pad() + (textW - pad() * 2 - execW) / 2, y + (rowH() + 4 - 8) / 2, execHov ? 0xFF0D1117 : 0xFFE6EDF3);
            } else {
                ctx.method_27535(field_22793, class_2561.method_43470("§7Sélectionne une commande."), left + pad(), panelY + topH() + 42, 0xFF8B949E);
            }
            executeBtn.method_25355(class_2561.method_43470("§bExécuter"));
            executeBtn.field_22763 = selectedExtCmdIdx >= 0 && selectedExtCmdIdx < EXT_COMMANDS.size();
            return;
        }

        int y = panelY + topH() + 42;

        ctx.method_27535(field_22793, class_2561.method_43470("§8JOUEUR CIBLE"), left + pad(), y, 0xFF3D444D);
        y += 14;
        String plrDisplay = selectedPlayer != null ? selectedPlayer : "—";
        ctx.method_27535(field_22793, class_2561.method_43470("§f" + clip(plrDisplay, textW - pad() * 2)), left + pad(), y, selectedPlayer != null ? 0xFFE6EDF3 : 0xFF8B949E);
        y += 18;
        ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + 1, 0xFF30363D);
        y += 8;

        ctx.method_27535(field_22793, class_2561.method_43470("§8COMMANDE"), left + pad(), y, 0xFF3D444D);
        y += 14;
        String cmdLbl = "—";
        if (selectedCmdIdx >= 0) {
            Object[] c = COMMANDS[selectedCmdIdx];
            boolean tog = (c[3] != null) && statesOf(selectedPlayer).contains(c[3]);
            cmdLbl = tog && c[4] != null ? (String) c[4] : (String) c[1];
        }
        ctx.method_27535(field_22793, class_2561.method_43470("§f" + clip(cmdLbl, textW - pad() * 2)), left + pad(), y, selectedCmdIdx >= 0 ? 0xFFE6EDF3 : 0xFF8B949E);
        y += 18;
        ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + 1, 0xFF30363D);
        y += 8;

        // Commands with a hint get the hint split on newlines into 12-pixel lines, then an
        // 18-pixel box with paramField moved inside it.
        if (selectedCmdIdx >= 0 && COMMANDS[selectedCmdIdx][5] != null) {
            ctx.method_27535(field_22793, class_2561.method_43470("§8PARAMÈTRES"), left + pad(), y, 0xFF3D444D);
            y += 14;
            String paramLbl = (String) COMMANDS[selectedCmdIdx][5];
            for (String rawLine : paramLbl.split("\\n")) {
                ctx.method_27535(field_22793, class_2561.method_43470("§7" + rawLine), left + pad(), y, 0xFF8B949E);
                y += 12;
            }
            y += 4;
            ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + 18, 0xFF0D1117);
            ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + 1, 0xFF58A6FF);
            ctx.method_25294(left + pad(), y + 17, panelX + W() - pad(), y + 18, 0xFF30363D);
            paramField.method_46421(left + pad() + 2);
            paramField.method_46419(y + 4);
            paramField.method_25358(textW - pad() * 2 - 4);
            paramField.method_25394(ctx, mouseX, mouseY, 0.0F);
            y += 22;
        }

        boolean isWorldCmd = selectedCmdIdx >= 0 && WORLD_CMDS.contains(COMMANDS[selectedCmdIdx][0]);
        String cmdId = selectedCmdIdx >= 0 ? (String) COMMANDS[selectedCmdIdx][0] : "";
        // Only afk counts as a self command: it needs no target and is gated by the cooldown
        // instead.
        boolean isSelfCmd = (cmdId.equals("afk"));
        // For weather any picked option counts, since WEATHER_SUBS has no Custom... entry.
        boolean timeWeatherReady = (cmdId.equals("time") || cmdId.equals("weather")) &&
                ((subCmdSelected != null && !subCmdSelected.equals("Custom...")) ||
                 !paramField.method_1882().trim().isEmpty());
        boolean gameruleReady = cmdId.equals("gamerule") && !paramField.method_1882().trim().isEmpty();
        boolean broadcastReady = cmdId.equals("broadcast") && !paramField.method_1882().trim().isEmpty();
        // gamemode is the only parameter command that also requires a selected player.
        boolean gamemodeReady = cmdId.equals("gamemode") && selectedPlayer != null && !paramField.method_1882().trim().isEmpty();
        int cooldownLeft = isSelfCmd ? afkCooldownRemaining() : 0;
        boolean selfCmdReady = isSelfCmd && cooldownLeft <= 0;

        // Label priority: a running cooldown wins, then the AFK entry or exit text from the local
        // player's state, else the plain label.
        if (isSelfCmd && cooldownLeft > 0) {
            executeBtn.method_25355(class_2561.method_43470("§cCooldown " + cooldownLeft + "s"));
        } else if (isSelfCmd) {
            class_310 mc = class_310.method_1551();
            // Without a local player the name is empty, its state set is empty, and the label
            // reads Entrer AFK.
            String localName = mc.field_1724 != null ? mc.field_1724.method_5477().getString() : "";
            boolean alreadyAfk = PLAYER_STATES.getOrDefault(localName, Set.of()).contains("afk");
            executeBtn.method_25355(class_2561.method_43470(alreadyAfk ? "§bSortir AFK" : "§bEntrer AFK"));
        } else {
            executeBtn.method_25355(class_2561.method_43470("§bExécuter"));
        }

        if (cmdTab == 1) {
            executeBtn.field_22763 = selectedExtCmdIdx >= 0 && selectedExtCmdIdx < EXT_COMMANDS.size();
            return;
        }

        // Player commands need a target (AFK needs its cooldown over instead); world commands with
        // parameters need their input filled in
        executeBtn.field_22763 = selfCmdReady ||
            (selectedCmdIdx >= 0 && !isSelfCmd && selectedPlayer != null && !cmdId.equals("time") && !cmdId.equals("weather") && !cmdId.equals("gamerule") && !cmdId.equals("broadcast") && !cmdId.equals("gamemode"))
            || timeWeatherReady || gameruleReady || broadcastReady || gamemodeReady || (isWorldCmd && !cmdId.equals("time") && !cmdId.equals("weather") && !cmdId.equals("gamerule") && !cmdId.equals("broadcast"));
    }

    // ── rendu page JOUEURS ────────────────────────────────────────────────────
    private void drawPlayersPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {

        // En-tête
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH() * 2, 0xFF1C2128);
        ctx.method_25294(cx, ly + topH() * 2 - 1, lx + W(), ly + topH() * 2, 0xFF30363D);
        ctx.method_27535(field_22793, class_2561.method_43470("§fJoueurs"), cx + pad(), ly + topH() + 8, 0xFFE6EDF3);
        // With no all-players data the header counts online names from playerList; otherwise it
        // counts every known name, online or not.
        String countStr = allPlayersMap.isEmpty() ? playerList.size() + " en ligne" : allPlayersMap.size() + " connus";
        ctx.method_27535(field_22793, class_2561.method_43470("§8" + countStr), cx + pad(), ly + topH() + pad() + 10,
                0xFF8B949E);

        // Barre de recherche
        MenuComponents.drawSearchBarBg(ctx, cx, ly + topH() * 2, cw, srchH(),
                playerPageSearch != null && playerPageSearch.method_25370());
        if (playerPageSearch != null) {
            playerPageSearch.method_46421(cx + 18);
            playerPageSearch.method_46419(ly + topH() * 2 + srchH() / 2 - 6);
            playerPageSearch.method_25358(cw - 22);
            playerPageSearch.method_25394(ctx, mx, my, 0f);
        }

        // Colonnes
        int colY = ly + topH() * 2 + srchH();
        ctx.method_25294(cx, colY, lx + W(), colY + colH(), 0xFF0A0E16);
        int[] cols = { cx + pad(), cx + cw * 35 / 100, cx + cw * 58 / 100, cx + cw * 80 / 100 };
        ctx.method_27535(field_22793, class_2561.method_43470("§8Joueur"), cols[0], colY + (colH() - 8) / 2, 0xFF3D444D);
        ctx.method_27535(field_22793, class_2561.method_43470("§8Grade"), cols[1], colY + (colH() - 8) / 2, 0xFF3D444D);
        ctx.method_27535(field_22793, class_2561.method_43470("§8Statut"), cols[2], colY + (colH() - 8) / 2, 0xFF3D444D);
        ctx.method_27535(field_22793, class_2561.method_43470("§8En ligne"), cols[3], colY + (colH() - 8) / 2, 0xFF3D444D);
        ctx.method_25294(cx, colY + colH(), lx + W(), colY + colH() + 1, 0xFF30363D);

        int listTop = colY + colH() + 1;
        String q = playerPageSearch != null ? playerPageSearch.method_1882().toLowerCase() : "";
        List<String> allList = new ArrayList<>();
        // The same list-building rule is repeated in the click and wheel handlers; all three must
        // agree so a clicked index matches the drawn row.
        if (!allPlayersMap.isEmpty()) {
            for (String n : allPlayersMap.keySet())
                if (q.isEmpty() || n.toLowerCase().contains(q))
                    allList.add(n);
        } else {
            for (String n : playerList)
                if (q.isEmpty() || n.toLowerCase().contains(q))
                    allList.add(n);
        }

        // Rows are clipped to the list area. This call is paired with method_44380 after the loop.
        ctx.method_44379(cx, listTop, lx + W(), ch - pad());
        int iy = listTop;
        for (int i = playerPageScroll; i < allList.size() && iy + rowH() <= ch - pad(); i++, iy += rowH()) {
            String name = allList.get(i);
            boolean onl = allPlayersMap.getOrDefault(name, true);
            boolean sel = name.equals(selectedPlayer);
            // Row hover stops 60 pixels before the right edge, and the command button area is
            // tested separately as cmdHov; either one highlights the row.
            boolean hov = !sel && mx >= cx && mx < lx + W() - 60 && my >= iy && my < iy + rowH();
            boolean cmdHov = mx >= lx + W() - (rowH() - 2) - 6 && mx < lx + W() - 2 && my >= iy
                    && my < iy + rowH();

            // Fond
            if (sel) {
                ctx.method_25294(cx, iy, lx + W(), iy + rowH(), 0x3358A6FF);
                ctx.method_25294(cx, iy, cx + 3, iy + rowH(), 0xFF58A6FF);
            } else if (hov || cmdHov) {
                ctx.method_25294(cx, iy, lx + W(), iy + rowH(), 0x18FFFFFF);
            }
            // The faint stripe for odd positions is skipped on the selected row so its highlight
            // stays uniform.
            if (i % 2 == 1 && !sel)
                ctx.method_25294(cx, iy, lx + W(), iy + rowH(), 0x08FFFFFF);

            // Col 1 : Nom
            ctx.method_27535(field_22793, class_2561.method_43470("§f" + clip(name, cw * 30 / 100)), cols[0] + 6,
                    iy + (rowH() - 8) / 2, sel ? 0xFFE6EDF3 : 0xFF8B949E);

            // Badge rang
            String prank = "Joueur";
            // Grade lookup here ignores case and takes the first non-empty rank found.
            for (MenuNetwork.RanksPayload.RankEntry re : rankEntries)
                if (re.name().equalsIgnoreCase(name) && !re.rank().isEmpty()) {
                    prank = re.rank();
                    break;
                }
            int rankColor = switch (prank) {
                case "FONDATEUR" -> 0xFFD2A8FF;
                case "ADMIN" -> 0xFFFF7B72;
                case "MODO" -> 0xFFFFA657;
                default -> 0xFF3D444D;
            };
            drawBadge(ctx, prank, cols[1], iy + (rowH() - 9) / 2, rankColor);

            // Col 3 : Statut
            Set<String> st = PLAYER_STATES.getOrDefault(name, Set.of());
            // Only one status badge is shown, chosen in the order banned, muted, jailed, frozen,
            // afk; a player both muted and jailed shows Muet.
            String tag = "Aucune";
            int tagC = 0xFF3D444D;
            if (st.contains("banned")) {
                tag = "Banni";
                tagC = 0xFFF85149;
            } else if (st.contains("muted")) {
                tag = "Muet";
                tagC = 0xFFFFA657;
            } else if (st.contains("jailed")) {
                tag = "Jail";
                tagC = 0xFFD2A8FF;
            } else if (st.contains("frozen")) {
                tag = "Gelé";
                tagC = 0xFF79C0FF;
            } else if (st.contains("afk")) {
                tag = "AFK";
                tagC = 0xFF8B949E;
            }
            drawBadge(ctx, tag, cols[2], iy + (rowH() - 9) / 2, tagC);

            // Col 4 : En ligne
            int dotC = onl ? 0xFF3FB950 : 0xFF3D444D;
            ctx.method_25294(cols[3], iy + (rowH() - 5) / 2, cols[3] + 5, iy + (rowH() - 5) / 2 + 5, dotC);

            // Place disponible pour le libellé avant le bouton
            int btnSz = rowH() - 4;
            int btnX = lx + W() - btnSz - 4;
            int btnY = iy + 2;
            // The online label picks its form from the space between the status column and the
            // button. The first two branches give the same full text, and only when even "En
            // ligne" does not fit does it use the two-letter form.
            int availSpace = btnX - cols[3] - 14;

            String onlLabel;
            if (availSpace >= field_22793.method_1727("Hors ligne") + 2) {
                onlLabel = onl ? "§aEn ligne" : "§8Hors ligne";
            } else if (availSpace >= field_22793.method_1727("En ligne") + 2) {
                onlLabel = onl ? "§aEn ligne" : "§8Hors ligne";
            } else {
                onlLabel = onl ? "§aEL" : "§8HL"; // Ultra fallback
            }
            ctx.method_27535(field_22793, class_2561.method_43470(onlLabel), cols[3] + 8, iy + (rowH() - 8) / 2,
                    onl ? 0xFF3FB950 : 0xFF3D444D);

            // Bouton Commandes
            ctx.method_25294(btnX, btnY, btnX + btnSz, btnY + btnSz, cmdHov ? 0xFF1C2D40 : 0xFF0D1117);
            ctx.method_25294(btnX, btnY, btnX + btnSz, btnY + 1, cmdHov ? 0xFF58A6FF : 0xFF30363D);
            ctx.method_25294(btnX, btnY, btnX + 1, btnY + btnSz, cmdHov ? 0xFF58A6FF : 0xFF30363D);
            ctx.method_25294(btnX + btnSz - 1, btnY, btnX + btnSz, btnY + btnSz, cmdHov ? 0xFF58A6FF : 0xFF30363D);
            ctx.method_25294(btnX, btnY + btnSz - 1, btnX + btnSz, btnY + btnSz, cmdHov ? 0xFF58A6FF : 0xFF30363D);

            // Texte "Commandes" au survol
            int cmdLblW = field_22793.method_1727("Commandes");
            ctx.method_27535(field_22793,
                    class_2561.method_43470(cmdHov ? "§bCommandes" : "§7⚒"),
                    cmdHov ? btnX - cmdLblW - 4 : btnX + (btnSz - 8) / 2,
                    btnY + (btnSz - 8) / 2, cmdHov ? 0xFF58A6FF : 0xFF8B949E);
            // Séparateur
            ctx.method_25294(cx, iy + rowH() - 1, lx + W(), iy + rowH(), 0xFF3D444D);
        }
        ctx.method_44380();
        drawScrollbar(ctx, lx + W() - 3, listTop, ch - pad(), allList.size(), playerPageScroll, rowH());
        if (allList.isEmpty())
            ctx.method_27535(field_22793, class_2561.method_43470("§8Aucun joueur trouvé."), cx + pad(), listTop + 12,
                    0xFF8B949E);
    }

    // ── rendu page WARNS ──────────────────────────────────────────────────────
    private void drawWarnsPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        // En-tête
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH() * 2, 0xFF1C2128);
        ctx.method_25294(cx, ly + topH() * 2 - 1, lx + W(), ly + topH() * 2, 0xFF30363D);
        ctx.method_27535(field_22793, class_2561.method_43470("§fAvertissements"), cx + pad(), ly + topH() + 8,
                0xFFE6EDF3);
        // The count line appears only when some player has warns.
        if (!warnData.isEmpty())
            ctx.method_27535(field_22793,
                    class_2561.method_43470("§8" + warnData.size() + " joueur(s) avec warn(s)"),
                    cx + pad(), ly + topH() + pad() + 10, 0xFF8B949E);

        // Barre de recherche
        MenuComponents.drawSearchBarBg(ctx, cx, ly + topH() * 2, cw, srchH(),
                warnSearch != null && warnSearch.method_25370());
        if (warnSearch != null) {
            warnSearch.method_46421(cx + 18);
            warnSearch.method_46419(ly + topH() * 2 + srchH() / 2 - 6);
            warnSearch.method_25358(cw - 22);
            warnSearch.method_25394(ctx, mx, my, 0f);
        }
        String warnQ = warnSearch != null ? warnSearch.method_1882().toLowerCase() : "";
        // An empty warn list ends drawing after the message, so no detail view, list or scrollbar
        // is drawn.
        if (warnData.isEmpty()) {
            ctx.method_27535(field_22793, class_2561.method_43470("§8Aucun avertissement enregistré."),
                    cx + pad(), ly + topH() * 2 + srchH() + 20, 0xFF8B949E);
            return;
        }

        int listTop = ly + topH() * 2 + srchH();
        // Vue détail joueur
        if (selectedWarnPlayer != null) {
            // The selected name is looked up in the current warnData by exact match; if a refresh
            // dropped it, entry stays null and the list view below is drawn instead.
            MenuNetwork.WarnSummaryPayload.PlayerWarnEntry entry = null;
            for (MenuNetwork.WarnSummaryPayload.PlayerWarnEntry e : warnData)
                if (e.name().equals(selectedWarnPlayer)) {
                    entry = e;
                    break;
                }
            if (entry != null) {
                ctx.method_25294(cx, listTop, lx + W(), listTop + colH(), 0xFF0A0E16);
                ctx.method_25294(cx, listTop, cx + 3, listTop + colH(), 0xFF58A6FF);
                ctx.method_27535(field_22793, class_2561.method_43470("§f" + entry.name()), cx + pad() + 6,
                        listTop + (colH() - 8) / 2, 0xFFE6EDF3);
                ctx.method_27535(field_22793, class_2561.method_43470("§8" + entry.warns().size() + " warn(s)"),
                        cx + pad() + 6 + field_22793.method_1727(entry.name()) + 8, listTop + (colH() - 8) / 2,
                        0xFF8B949E);
                // The Retour area runs from 70 pixels left of the right edge to pad() before it,
                // across the header bar; the click handler tests the same rectangle.
                boolean backHov = mx >= lx + W() - 70 && mx < lx + W() - pad() && my >= listTop && my < listTop + colH();
                if (backHov)
                    ctx.method_25294(lx + W() - 70, listTop + 2, lx + W() - pad(), listTop + colH() - 2, 0x18FFFFFF);
                ctx.method_27535(field_22793,
                        class_2561.method_43470(backHov ? "§f← Retour" : "§8← Retour"),
                        lx + W() - 64, listTop + (colH() - 8) / 2, backHov ? 0xFFE6EDF3 : 0xFF8B949E);
                ctx.method_25294(cx, listTop + colH(), lx + W(), listTop + colH() + 1, 0xFF30363D);
                int iy = listTop + colH() + 1;
                ctx.method_44379(cx, iy, lx + W(), ch - pad());
                // Detail rows are rowH() + 4 tall, and the scrollbar below uses the same step.
                // They share warnPageScroll with the player list.
                for (int i = warnPageScroll; i < entry.warns().size()
                        && iy + rowH() + 4 <= ch - pad(); i++, iy += rowH() + 4) {
                    MenuNetwork.WarnSummaryPayload.WarnEntry w = entry.warns().get(i);
                    boolean hov = mx >= cx && mx < lx + W() - 40 && my >= iy && my < iy + rowH() + 4;
                    if (hov)
                        ctx.method_25294(cx, iy, lx + W(), iy + rowH() + 4, 0x18FFFFFF);
                    if (i % 2 == 1)
                        ctx.method_25294(cx, iy, lx + W(), iy + rowH() + 4, 0x08FFFFFF);
                    ctx.method_27535(field_22793, class_2561.method_43470("§8#" + (i + 1)), cx + pad(),
                            iy + (rowH() - 8) / 2, 0xFF3D444D);
                    ctx.method_27535(field_22793, class_2561.method_43470("§7" + w.date()), cx + pad() + 28,
                            iy + (rowH() - 8) / 2, 0xFF8B949E);
                    ctx.method_27535(field_22793, class_2561.method_43470("§8par §f" + w.by()), cx + cw * 35 / 100,
                            iy + (rowH() - 8) / 2, 0xFF8B949E);
                    ctx.method_27535(field_22793,
                            class_2561.method_43470("§7" + truncateWarn(w.reason(), 50)), cx + cw * 58 / 100,
                            iy + (rowH() - 8) / 2, 0xFF8B949E);
                    // Bouton suppression
                    boolean uwHov = mx >= lx + W() - 36 && mx < lx + W() - pad() && my >= iy + 2
                            && my < iy + rowH() + 2;
                    // The ✕ box starts 36 pixels left of the right edge, ends at pad() before it
                    // and is shifted 2 pixels down. Its click sends "menu unwarn" with the 1-based
                    // index i+1 and then requests the list again.
                    ctx.method_25294(lx + W() - 36, iy + 2, lx + W() - pad(), iy + rowH() + 2,
                            uwHov ? 0xFF3A0808 : 0xFF1A0808);
                    int ulw = field_22793.method_1727("✕");
                    int ulx = lx + W() - 36 + (36 - pad() - ulw) / 2;
                    ctx.method_27535(field_22793, class_2561.method_43470("§c✕"), ulx, iy + (rowH() - 8) / 2,
                            0xFFF85149);
                    ctx.method_25294(cx, iy + rowH() + 3, lx + W(), iy + rowH() + 4, 0xFF3D444D);
                }
                ctx.method_44380();
                MenuComponents.drawScrollbar(ctx, lx + W() - 3, listTop + colH() + 1, ch - pad(),
                        entry.warns().size(), warnPageScroll, rowH() + 4);
                return;
            }
        }

        // Liste des joueurs avec warns
        ctx.method_25294(cx, listTop, lx + W(), listTop + colH(), 0xFF0A0E16);
        int[] cols = { cx + pad(), cx + cw * 35 / 100, cx + cw * 65 / 100 };
        ctx.method_27535(field_22793, class_2561.method_43470("§8Joueur"), cols[0], listTop + (colH() - 8) / 2,
                0xFF3D444D);
        ctx.method_27535(field_22793, class_2561.method_43470("§8Warns"), cols[1], listTop + (colH() - 8) / 2,
                0xFF3D444D);
        ctx.method_27535(field_22793, class_2561.method_43470("§8Dernier"), cols[2], listTop + (colH() - 8) / 2,
                0xFF3D444D);
        ctx.method_25294(cx, listTop + colH(), lx + W(), listTop + colH() + 1, 0xFF30363D);

        int bodyTop = listTop + colH() + 1;
        List<MenuNetwork.WarnSummaryPayload.PlayerWarnEntry> warnFiltered = new ArrayList<>();
        for (MenuNetwork.WarnSummaryPayload.PlayerWarnEntry e : warnData)
            if (warnQ.isEmpty() || e.name().toLowerCase().contains(warnQ))
                warnFiltered.add(e);

        ctx.method_44379(cx, bodyTop, lx + W(), ch - pad());
        int iy = bodyTop;
        for (int i = warnPageScroll; i < warnFiltered.size() && iy + rowH() <= ch - pad(); i++, iy += rowH()) {
            MenuNetwork.WarnSummaryPayload.PlayerWarnEntry e = warnFiltered.get(i);
            boolean hov = mx >= cx && mx < lx + W() && my >= iy && my < iy + rowH();
            if (hov)
                ctx.method_25294(cx, iy, lx + W(), iy + rowH(), 0x18FFFFFF);
            if (i % 2 == 1)
                ctx.method_25294(cx, iy, lx + W(), iy + rowH(), 0x08FFFFFF);
            // Point warn
            ctx.method_25294(cx + pad(), iy + (rowH() - 5) / 2, cx + pad() + 5, iy + (rowH() - 5) / 2 + 5, 0xFFFFA657);
            ctx.method_27535(field_22793, class_2561.method_43470("§f" + e.name()), cx + pad() + 10,
                    iy + (rowH() - 8) / 2, 0xFFE6EDF3);
            int wc = e.warns().size();
            // Badge color by count: 3 or more is red, 1 or 2 orange, 0 gray. For example 2 gives
            // an orange "2 warns" badge, with the plural added above 1.
            int wCol = wc >= 3 ? 0xFFF85149 : wc >= 1 ? 0xFFFFA657 : 0xFF8B949E;
            drawBadge(ctx, String.valueOf(wc) + " warn" + (wc > 1 ? "s" : ""), cols[1], iy + (rowH() - 9) / 2, wCol);
            // Date du dernier warn
            if (!e.warns().isEmpty()) {
                // The last entry of the list is shown as the latest warn, so the order sent by the
                // server decides which date appears.
                MenuNetwork.WarnSummaryPayload.WarnEntry last = e.warns().get(e.warns().size() - 1);
                // Dates are cut to their first 5 characters, so a "dd/MM/yy HH:mm" value shows as
                // "dd/MM". Shorter strings are shown whole, which avoids an out-of-range substring.
                String sd = last.date().length() >= 5 ? last.date().substring(0, 5) : last.date();
                ctx.method_27535(field_22793, class_2561.method_43470("§8" + sd), cols[2], iy + (rowH() - 8) / 2,
                        0xFF8B949E);
            }
            ctx.method_25294(cx, iy + rowH() - 1, lx + W(), iy + rowH(), 0xFF3D444D);
        }
        ctx.method_44380();
        MenuComponents.drawScrollbar(ctx, lx + W() - 3, bodyTop, ch - pad(), warnFiltered.size(), warnPageScroll,
                rowH());
    }

    private void drawRanksPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH()*2, 0xFF1C2128);
        ctx.method_25294(cx, ly + topH()*2 - 1, lx + W(), ly + topH()*2, 0xFF30363D);
        // ── Header ──────────────────────────────────────────────────────────
        ctx.method_27535(field_22793, class_2561.method_43470("§fGrades"), cx + pad(), ly + topH() + 8, 0xFFE6EDF3);

        // The header counts only explicit rank entries, not the unranked players appended to the
        // list below.
        ctx.method_27535(field_22793, class_2561.method_43470("§8" + rankEntries.size() + " grade(s) attribué(s)"), cx + pad(), ly + topH() + pad() + 10, 0xFF8B949E);

        // ── Barre de recherche ────────────────────────────────────────────
        MenuComponents.drawSearchBarBg(ctx, cx, ly + topH()*2, cw, srchH(), rankSearchField != null && rankSearchField.method_25370());

        if (rankSearchField != null) {
            rankSearchField.method_46421(cx + 18);
            rankSearchField.method_46419(ly + topH()*2 + srchH()/2 - 6);
            rankSearchField.method_25358(cw - 22);
            rankSearchField.method_25394(ctx, mx, my, 0);
        }

        // ── En-têtes de colonnes ──────────────────────────────────────────
        int colY = ly + topH()*2 + srchH();

        ctx.method_25294(cx, colY, lx + W(), colY + colH(), 0xFF0A0E16);
        int col1 = cx + cw*50/100;
        ctx.method_27535(field_22793, class_2561.method_43470("§8Joueur"), cx + pad(), colY + (colH()-8)/2, 0xFF3D444D);

        ctx.method_27535(field_22793, class_2561.method_43470("§8Grade"), col1, colY + (colH()-8)/2, 0xFF3D444D);

        ctx.method_25294(cx, colY + colH(), lx + W(), colY + colH() + 1, 0xFF30363D);

        // ── Liste ─────────────────────────────────────────────────────────
        int listTop = colY + colH() + 1;
        String q = rankSearchField != null ? rankSearchField.method_1882().toLowerCase() : "";

        // Rank entries matching the search come first, then known players with no entry are
        // appended with an empty rank. The check ignores case, so a name already ranked under
        // other casing is not added twice.
        List<MenuNetwork.RanksPayload.RankEntry> filtered = new ArrayList<>();
        for (MenuNetwork.RanksPayload.RankEntry e : rankEntries)
            if (q.isEmpty() || e.name().toLowerCase().contains(q)) filtered.add(e);
        // Ajoute aussi les joueurs connus sans rang comme entrées vides
        Collection<String> allKnown = allPlayersMap.isEmpty() ? playerList : allPlayersMap.keySet();

        for (String name : allKnown) {
            if (!q.isEmpty() && !name.toLowerCase().contains(q)) continue;
            boolean hasRank = filtered.stream().anyMatch(e -> e.name().equalsIgnoreCase(name));
            if (!hasRank) filtered.add(new MenuNetwork.RanksPayload.RankEntry(name, ""));
        }
        // The list stops at ch - 30 to leave room for the save button placed in that band.
        ctx.method_44379(cx, listTop, lx + W(), ch - 30);
        int iy = listTop;

        for (int i = rankScroll; i < filtered.size() && iy + rowH() <= ch - 30; i++, iy += rowH()) {
            MenuNetwork.RanksPayload.RankEntry e = filtered.get(i);
            // Selection compares names exactly, while the merge above ignores case.
            boolean sel = e.name().equals(selectedRankPlayer);
            boolean hov = !sel && mx >= cx && mx < lx+W() && my >= iy && my < iy + rowH();
            if (sel)            { ctx.method_25294(cx, iy, lx + W(), iy+rowH(), 0x3358A6FF); ctx.method_25294(cx, iy, cx+3, iy+rowH(), 0xFF58A6FF); }
            else if (hov)       ctx.method_25294(cx, iy, lx + W(), iy+rowH(), 0x18FFFFFF);
            if (i % 2 == 1 && !sel) ctx.method_25294(cx, iy, lx + W(), iy+rowH(), 0x08FFFFFF);
            ctx.method_25294(cx + pad(), iy+(rowH()-5)/2, cx + pad()+5, iy+(rowH()-5)/2+5, normalizeRank(e.rank()).isEmpty() ? 0xFF3D444D : 0xFF58A6FF);
            ctx.method_27535(field_22793, class_2561.method_43470("§f" + clip(e.name(), cw*45/100)), cx + pad()+10, iy+(rowH()-8)/2, 0xFFE6EDF3);
            // Rang — affiche le pending si sélection en cours, sinon le rang actuel normalisé
            String displayRank = (sel && pendingRankSelection != null)
                ? normalizeRank(pendingRankSelection)
                : normalizeRank(e.rank());
            // The arrow prefix marks a pending choice that differs from the saved rank. A pending
            // plain-player choice has an empty displayRank and so prints "Joueur" with no arrow.
            boolean isPending  = sel && pendingRankSelection != null
                && !normalizeRank(pendingRankSelection).equals(normalizeRank(selectedRankCurrent));
            if (!displayRank.isEmpty()) {
                int gc = switch (displayRank) { case "ADMIN" -> 0xFFFF7B72; case "MODO" -> 0xFFFFA657; case "FONDATEUR" -> 0xFFD2A8FF; default -> 0xFF3D444D; };
                String label = (isPending ? "→ " : "") + displayRank;
                drawBadge(ctx, label, col1, iy+(rowH()-9)/2, gc);
            } else ctx.method_27535(field_22793, class_2561.method_43470("§8Joueur"), col1, iy+(rowH()-8)/2, 0xFF3D444D);
            ctx.method_25294(cx, iy+rowH()-1, lx + W(), iy+rowH(), 0xFF3D444D);
        }
        ctx.method_44380();
        drawScrollbar(ctx, lx + W()-3, listTop, ch-30, filtered.size(), rankScroll, rowH());
        if (filtered.isEmpty()) ctx.method_27535(field_22793, class_2561.method_43470("§8Aucun joueur."), cx + pad(), listTop+12, 0xFF8B949E);
    }



    private void drawBansPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        // Header
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH()*2, 0xFF1C2128);
        ctx.method_25294(cx, ly + topH()*2-1, lx + W(), ly + topH()*2, 0xFF30363D);
        // The header count ignores the search text, while the list below is filtered by it.
        long banCount = PLAYER_STATES.values().stream().filter(s -> s.contains("banned")).count();
        ctx.method_27535(field_22793, class_2561.method_43470("§fBannissements"), cx+pad(), ly+topH()+8, 0xFFE6EDF3);
        ctx.method_27535(field_22793, class_2561.method_43470("§8" + banCount + " joueur(s) banni(s)"), cx+pad(), ly+topH()+pad()+10, 0xFF8B949E);

        // Barre de recherche
        MenuComponents.drawSearchBarBg(ctx, cx, ly+topH()*2, cw, srchH(), bansSearch != null && bansSearch.method_25370());
        if (bansSearch != null) {
            bansSearch.method_46421(cx + 18);
            bansSearch.method_46419(ly+topH()*2 + srchH()/2 - 6);
            bansSearch.method_25358(cw - 22);
            bansSearch.method_25394(ctx, mx, my, 0);
        }
        String banQ = bansSearch != null ? bansSearch.method_1882().toLowerCase() : "";

        // En-têtes
        int colY = ly+topH()*2+srchH();
        ctx.method_25294(cx, colY, lx + W(), colY+colH(), 0xFF0A0E16);
        int[] cols = {cx+pad(), cx+cw*32/100, cx+cw*58/100, lx+W()-76};
        ctx.method_27535(field_22793, class_2561.method_43470("§8Joueur"), cols[0], colY+(colH()-8)/2, 0xFF3D444D);
        ctx.method_27535(field_22793, class_2561.method_43470("§8Par"),    cols[1], colY+(colH()-8)/2, 0xFF3D444D);
        ctx.method_27535(field_22793, class_2561.method_43470("§8Raison"),  cols[2], colY+(colH()-8)/2, 0xFF3D444D);
        ctx.method_25294(cx, colY+colH(), lx + W(), colY+colH()+1, 0xFF30363D);

        int listTop = colY+colH()+1;
        // Names come from PLAYER_STATES in HashMap order, which is unspecified, so rows can
        // reorder as entries are added.
        List<String> allBanned = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : PLAYER_STATES.entrySet())
            if (e.getValue().contains("banned")) allBanned.add(e.getKey());
        List<String> banned = new ArrayList<>();
        for (String b : allBanned)
            if (banQ.isEmpty() || b.toLowerCase().contains(banQ)) banned.add(b);

        ctx.method_44379(cx, listTop, lx + W(), ch-pad());

        if (banned.isEmpty()) {
            ctx.method_27535(field_22793, class_2561.method_43470("§8Aucun joueur banni."), cx+pad(), listTop+12, 0xFF8B949E);
        } else {
            int iy = listTop;
            for (int bi = bansScroll; bi < banned.size() && iy+rowH() <= ch-pad(); bi++, iy+=rowH()) {
                String name = banned.get(bi);
                boolean hov = mx >= cx && mx < lx+W()-80 && my >= iy && my < iy + rowH();
                boolean btnHov = mx >= lx+W()-80 && mx < lx+W()-pad() && my >= iy && my < iy + rowH();
                if (hov || btnHov) ctx.method_25294(cx, iy, lx + W(), iy+rowH(), 0x18FFFFFF);
                if (bi%2==1) ctx.method_25294(cx, iy, lx + W(), iy+rowH(), 0x08FFFFFF);
                //  Nom
                ctx.method_25294(cols[0], iy+(rowH()-5)/2, cols[0]+5, iy+(rowH()-5)/2+5, 0xFFF85149);
                ctx.method_27535(field_22793, class_2561.method_43470("§c" + clip(name, cw*28/100)), cols[0]+9, iy+(rowH()-8)/2, 0xFFF85149);
                //  Par
                ctx.method_27535(field_22793, class_2561.method_43470("§7" + clip(BAN_BY.getOrDefault(name,"?"), cw*22/100)), cols[1], iy+(rowH()-8)/2, 0xFF8B949E);
                //  Raison
                ctx.method_27535(field_22793, class_2561.method_43470("§8" + clip(BAN_REASON.getOrDefault(name,"?"), cw*24/100)), cols[2], iy+(rowH()-8)/2, 0xFF3D444D);
                //  Bouton Unban
                if (btnHov) ctx.method_25294(lx+W()-78, iy+2, lx+W()-pad(), iy+rowH()-2, 0xFF3A0808);
                else        ctx.method_25294(lx+W()-78, iy+2, lx+W()-pad(), iy+rowH()-2, 0xFF1A0808);
                // A 2-pixel red strip marks the left edge of the Unban box, which spans from 78
                // pixels before the right edge to pad() before it.
                ctx.method_25294(lx+W()-78, iy+2, lx+W()-78+2, iy+rowH()-2, 0xFFF85149);
                int unbanTw = field_22793.method_1727("Unban");
                ctx.method_27535(field_22793, class_2561.method_43470("§cUnban"), lx+W()-78+(78-pad()-unbanTw)/2, iy+(rowH()-8)/2, 0xFFF85149);
                ctx.method_25294(cx, iy+rowH()-1, lx + W(), iy+rowH(), 0xFF3D444D);
            }
        }
        ctx.method_44380();
        // Scrollbar
        MenuComponents.drawScrollbar(ctx, lx+W()-3, listTop, ch-pad(), banned.size(), bansScroll, rowH());
    }



    private void drawSettingsPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        // Any non-empty MY_RANK counts as staff, which adds the announcement mode section and the
        // prefix field.
        boolean staff = isLocalPlayerStaff();
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH() + topH(), 0xFF1C2128);
        ctx.method_25294(cx, ly + topH() + topH() - 1, lx + W(), ly + topH() + topH(), 0xFF30363D);
        ctx.method_27535(field_22793, class_2561.method_43470("§fParamètres"), cx+pad(), ly+topH()+8, 0xFFE6EDF3);

        // ── Clipping pour scroll ──────────────────────────────────────────
        int contentTop = ly + topH()*2 + pad();
        int available  = ch - contentTop - pad();
        // bw is half the content width minus 21, but never below 90, for two buttons per row.
        int bw = Math.max(90, (cw-21)/2);
        // ── Calcul contentH ───────────────────────────────────────────────
        int contentH = 0;
        // contentH sums section heights in the order they are drawn below. At rowH()=25 a
        // two-button section counts 12+25+8+6+1+6 = 58 pixels.
        if (staff) contentH += 12 + rowH() + 8 + 6 + 1 + 6; // annonces
        contentH += 12 + rowH() + 8 + 6 + 1 + 6;              // langue
        contentH += 12 + rowH() + 8 + 6 + 1 + 6;              // tab list
        contentH += 12 + rowH() + 8;                           // scale
        contentH += 7+12+(rowH()*2+8)+4;                       // HUD
        if (staff) contentH += 25+rowH()+8;                    // préfixe staff
        contentH += rowH()+4+8;                                 // sauvegarder

        // The offset is clamped before use, so shrinking the window or losing the staff sections
        // cannot leave it past the end.
        clampPageScroll(6, contentH, available);
        int scrollY = pageScrollY[6];

        ctx.method_44379(cx, contentTop, lx + W()-4, ch-pad());
        int ty = contentTop - scrollY;

        // ─── Modes d'annonce (staff uniquement) ───────────────────────────
        if (staff) {
            drawSmallText(ctx, "§8ANNONCES", cx+pad(), ty, 0xFF3D444D); ty += 12;
            String[] modes = {"chat","centre"};
            String[] modeLabels = {"Chat", "Titre centré"};
            for (int i = 0; i < 2; i++) {
                int bx = cx+pad() + i*(bw+pad());
                boolean sel = BROADCAST_MODE.equals(modes[i]);
                boolean hov = !sel && mx >= bx && mx < bx+bw && my >= ty && my < ty + rowH()+4;
                ctx.method_25294(bx, ty, bx+bw, ty+rowH()+4, sel ? 0xFF1C2D40 : hov ? 0x18FFFFFF : 0xFF1C2128);
                ctx.method_25294(bx, ty, bx+bw, ty+1, sel ? 0xFF58A6FF : 0xFF30363D);
                drawSmallText(ctx, (sel?"§f":"§7")+modeLabels[i], bx+pad(), ty+3, sel ? 0xFFE6EDF3 : 0xFF8B949E);
            }
            ty += rowH()+8;
            ctx.method_25294(cx+pad(), ty, lx + W()-pad(), ty+1, 0xFF30363D); ty += 7;
        }

        // ─── Langue ───────────────────────────────────────────────────────
        drawSmallText(ctx, "§8LANGUE", cx+pad(), ty, 0xFF3D444D); ty += 12;
        String[] langs = {"fr","en"};
        String[] langLabels = {"Français", "English"};
        for (int i = 0; i < 2; i++) {
            int bx = cx+pad() + i*(bw+pad());
            boolean sel = LANG.equals(langs[i]);
            boolean hov = !sel && mx >= bx && mx < bx+bw && my >= ty && my < ty + rowH()+4;
            ctx.method_25294(bx, ty, bx+bw, ty+rowH()+4, sel ? 0xFF1C2D40 : hov ? 0x18FFFFFF : 0xFF1C2128);
            ctx.method_25294(bx, ty, bx+bw, ty+1, sel ? 0xFF58A6FF : 0xFF30363D);
            drawSmallText(ctx, (sel?"§f":"§7")+langLabels[i], bx+pad(), ty+3, sel ? 0xFFE6EDF3 : 0xFF8B949E);
        }
        ty += rowH()+8;
        ctx.method_25294(cx+pad(), ty, lx + W()-pad(), ty+1, 0xFF30363D); ty += 7;

        // ─── Tab List ─────────────────────────────────────────────────────
        drawSmallText(ctx, "§8TAB LIST", cx+pad(), ty, 0xFF3D444D); ty += 12;
        String[] tabLabels = {"Tab MenuMod", "Tab Vanilla"};
        for (int i = 0; i < 2; i++) {
            int bx = cx+pad() + i*(bw+pad());
            // (i == 0) == useCustomTab marks the first button when the custom tab is on and the
            // second when it is off.
            boolean sel = (i == 0) == ClientConfig.get().useCustomTab;
            boolean hov = !sel && mx >= bx && mx < bx+bw && my >= ty && my < ty + rowH()+4;
            ctx.method_25294(bx, ty, bx+bw, ty+rowH()+4, sel ? 0xFF1C2D40 : hov ? 0x18FFFFFF : 0xFF1C2128);
            ctx.method_25294(bx, ty, bx+bw, ty+1, sel ? 0xFF58A6FF : 0xFF30363D);
            drawSmallText(ctx, (sel?"§f":"§7")+tabLabels[i], bx+pad(), ty+3, sel ? 0xFFE6EDF3 : 0xFF8B949E);
        }
        ty += rowH()+8;
        ctx.method_25294(cx+pad(), ty, lx + W()-pad(), ty+1, 0xFF30363D); ty += 7;

        // ─── Scale GUI ────────────────────────────────────────────────────
        drawSmallText(ctx, "§8SCALE GUI", cx+pad(), ty, 0xFF3D444D); ty += 12;
        String[] scales  = {"80%","100%","120%","140%"};
        int[]    values  = {80,100,120,140};
        for (int i = 0; i < 4; i++) {
            // Four equal slots of (cw - 2*pad())/4, each button 4 pixels narrower for a gap. The
            // value is compared exactly, so a menuScalePercent other than 80, 100, 120 or 140
            // highlights none.
            int bx = cx+pad() + i*((cw-pad()*2)/4);
            int w  = (cw-pad()*2)/4 - 4;
            boolean sel = ClientConfig.get().menuScalePercent == values[i];
            boolean hov = !sel && mx >= bx && mx < bx+w && my >= ty && my < ty + rowH()+4;
            ctx.method_25294(bx, ty, bx+w, ty+rowH()+4, sel ? 0xFF1C2D40 : hov ? 0x18FFFFFF : 0xFF1C2128);
            ctx.method_25294(bx, ty, bx+w, ty+1, sel ? 0xFF58A6FF : 0xFF30363D);
            int stw = (int)(field_22793.method_1727(scales[i]) * sc());
            drawSmallText(ctx, (sel?"§f":"§7")+scales[i], bx+(w-stw)/2, ty+(rowH()+4-8)/2, sel ? 0xFFE6EDF3 : 0xFF8B949E);
        }
        ty += rowH()+8;
        ctx.method_25294(cx+pad(), ty, lx + W()-pad(), ty+1, 0xFF30363D); ty += 7;

        // ─── Bouton HUD Editor ────────────────────────────────────────────
        drawSmallText(ctx, "§8INTERFACE HUD", cx+pad(), ty, 0xFF3D444D); ty += 12;
        int hudBtnW = Math.min(200, cw-pad()*2);
        int hudBtnH = rowH()*2+8;
        boolean hudHov = mx >= cx+pad() && mx < cx+pad()+hudBtnW && my >= ty && my < ty+hudBtnH;
        ctx.method_25294(cx+pad(), ty, cx+pad()+hudBtnW, ty+hudBtnH, hudHov ? 0x18FFFFFF : 0xFF1C2128);
        ctx.method_25294(cx+pad(), ty, cx+pad()+hudBtnW, ty+1, 0xFF58A6FF);
        String hudL1 = "✦ Personnaliser";
        String hudL2 = "la position des éléments";
        int tw1 = (int)(field_22793.method_1727(hudL1) * sc());
        int tw2 = (int)(field_22793.method_1727(hudL2) * sc());
        drawSmallText(ctx, "§b" + hudL1, cx+pad()+(hudBtnW-tw1)/2, ty+4, hudHov ? 0xFFE6EDF3 : 0xFF58A6FF);
        drawSmallText(ctx, "§7" + hudL2, cx+pad()+(hudBtnW-tw2)/2, ty+4+rowH(), 0xFF8B949E);
        ty += hudBtnH + 4;

        // ─── Préfixe staff ────────────────────────────────────────────────
        if (staff) {
            ctx.method_25294(cx+pad(), ty, lx + W()-pad(), ty+1, 0xFF30363D); ty += 7;
            drawSmallText(ctx, "§8PRÉFIXE STAFF", cx+pad(), ty, 0xFF3D444D); ty += 12;
            int fw = Math.min(180, cw-pad()*2);
            ctx.method_25294(cx+pad(), ty, cx+pad()+fw, ty+rowH()+2, 0xFF1C2128);
            ctx.method_25294(cx+pad(), ty, cx+pad()+fw, ty+1, 0xFF58A6FF);
            if (settingsPrefixField != null) {
                settingsPrefixField.method_46421(cx+pad()+2);
                settingsPrefixField.method_46419(ty+3);
                // Shown, and so clickable, only while it lies in the clipped area.
                settingsPrefixField.method_1862(ty+3 >= contentTop && ty+3+11 <= ch-pad());
                settingsPrefixField.method_25358(fw-4);
                settingsPrefixField.method_25394(ctx, mx, my, 0);
            }
            ty += rowH()+8;
        }

        // ─── Sauvegarder ──────────────────────────────────────────────────
        int sw = 120;
        // The save button sits at cx+7 with a fixed width of 120, after all other sections.
        boolean savHov = mx >= cx+7 && mx < cx+7+sw && my >= ty && my < ty+rowH()+4;
        ctx.method_25294(cx+7, ty, cx+7+sw, ty+rowH()+4, savHov ? 0xFF58A6FF : 0xFF1C2128);
        ctx.method_25294(cx+7, ty, cx+7+sw, ty+1, 0xFF58A6FF);
        int savTw = (int)(field_22793.method_1727("Sauvegarder") * sc());
        drawSmallText(ctx, "§fSauvegarder", cx+7+(sw-savTw)/2, ty+(rowH()+4-8)/2, savHov ? 0xFF0D1117 : 0xFFE6EDF3);

        ctx.method_44380();
        drawPageScrollbar(ctx, lx, contentH, contentTop, ch-pad(), 6);
    }

    private void drawExtensionsPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        int pad = pad(); int rh = rowH();
        int contentTop = ly + topH() * 2 + pad; int available = ch - contentTop - pad;
        // listW is 58% of cw and the detail column starts pad() right of the divider. At cw=555
        // and pad 12: listW = 321 and detailW = 555-321-24 = 210.
        int listW = (int)(cw * 0.58); int detailX = cx + listW + pad; int detailW = lx + W() - detailX - pad;
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH() * 2, 0xFF1C2128);
        ctx.method_25294(cx, ly + topH() * 2 - 1, lx + W(), ly + topH() * 2, 0xFF30363D);
        int nbMods = EXT_COMMANDS.isEmpty() ? 0 : (int) EXT_COMMANDS.stream().map(MenuNetwork.ExtCmdEntry::modId).distinct().count();
        drawSmallText(ctx, "§f🧩 Extensions", cx + pad, ly + topH() + (topH() - 8) / 2, 0xFFE6EDF3);
        String badge = EXT_COMMANDS.size() + " cmd · " + nbMods + " mod(s)";
        drawSmallText(ctx, "§8" + badge, lx + W() - pad - field_22793.method_1727(badge) - 2, ly + topH() + (topH() - 8) / 2, 0xFF8B949E);
        ctx.method_25294(cx + listW, contentTop, cx + listW + 1, ch - pad, 0xFF30363D);
        ctx.method_44379(cx, contentTop, cx + listW, ch - pad);
        if (EXT_COMMANDS.isEmpty()) { drawSmallText(ctx, "§7Aucun mod externe détecté.", cx + pad, contentTop + 8, 0xFF8B949E); }
        else {
            // Groups keep first-seen order through the LinkedHashMap. The key joins modId and
            // modName with "§§" and is split back with a limit of 2, so everything after the first
            // separator is the mod name.
            LinkedHashMap<String, List<MenuNetwork.ExtCmdEntry>> groups = new LinkedHashMap<>();
            for (MenuNetwork.ExtCmdEntry e : EXT_COMMANDS) groups.computeIfAbsent(e.modId() + "§§" + e.modName(), k -> new ArrayList<>()).add(e);
            int iy = contentTop - pageScrollY[11];
            for (Map.Entry<String, List<MenuNetwork.ExtCmdEntry>> gEntry : groups.entrySet()) {
                String[] gKey = gEntry.getKey().split("§§", 2); String modId = gKey[0]; String modName = gKey.length > 1 ? gKey[1] : modId;
                List<MenuNetwork.ExtCmdEntry> cmds = gEntry.getValue(); boolean collapsed = extGroupCollapsed.getOrDefault(modId, false);
                boolean ghov = mx >= cx && mx < cx + listW && my >= iy && my < iy + rh + 2;
                ctx.method_25294(cx, iy, cx + listW, iy + rh + 2, ghov ? 0x18FFFFFF : 0xFF0C1018);
                ctx.method_25294(cx, iy + rh + 1, cx + listW, iy + rh + 2, 0xFF30363D);
                drawSmallText(ctx, collapsed ? "§8▸" : "§8▾", cx + pad, iy + (rh - 8) / 2, 0xFF3D444D);
                drawSmallText(ctx, "§f§l" + modName, cx + pad + 14, iy + (rh - 8) / 2, 0xFFE6EDF3);
                String cntBadge = cmds.size() + " cmd"; int bw = field_22793.method_1727(cntBadge) + 6;
                ctx.method_25294(cx + listW - bw - pad - 2, iy + (rh - 10) / 2, cx + listW - pad - 2, iy + (rh - 10) / 2 + 10, 0xFF1C2128);
                drawSmallText(ctx, "§8" + cntBadge, cx + listW - bw - pad + 1, iy + (rh - 10) / 2 + 1, 0xFF8B949E);
                // A header advances rh+4 although its band is rh+2 tall, leaving a 2-pixel gap
                // before the first command.
                iy += rh + 4;
                if (!collapsed) {
                    for (MenuNetwork.ExtCmdEntry cmd : cmds) {
                        // The selected entry is matched by name, not by identity.
                        boolean sel = selectedExtCmd != null && selectedExtCmd.name().equals(cmd.name());
                        boolean hov = !sel && mx >= cx && mx < cx + listW && my >= iy && my < iy + rh;
                        if (sel) { ctx.method_25294(cx, iy, cx + listW, iy + rh, 0x3358A6FF); ctx.method_25294(cx, iy, cx + 3, iy + rh, 0xFF58A6FF); }
                        else if (hov) ctx.method_25294(cx, iy, cx + listW, iy + rh, 0x18FFFFFF);
                        ctx.method_25294(cx + pad + 8, iy + (rh - 5) / 2, cx + pad + 13, iy + (rh - 5) / 2 + 5, sel ? 0xFF58A6FF : 0xFF30363D);
                        drawSmallText(ctx, (sel ? "§f" : "§7") + "/" + cmd.name(), cx + pad + 17, iy + (rh - 8) / 2, sel ? 0xFFE6EDF3 : 0xFF8B949E);
                        if (cmd.hasHelp()) { String hBadge = "help"; int hw = field_22793.method_1727(hBadge) + 4; ctx.method_25294(cx + listW - hw - pad - 2, iy + (rh - 8) / 2, cx + listW - pad - 2, iy + (rh - 8) / 2 + 8, 0xFF1A3A1A); drawSmallText(ctx, "§a" + hBadge, cx + listW - hw - pad, iy + (rh - 8) / 2, 0xFF3FB950); }
                        ctx.method_25294(cx, iy + rh - 1, cx + listW, iy + rh, 0xFF3D444D); iy += rh;
                    }
                    iy += 2;
                }
            }
            // Adding the scroll back gives the full unscrolled height. The clamp runs after
            // drawing, so a shrinking list corrects the offset on the next frame.
            int totalH = iy + pageScrollY[11] - contentTop; clampPageScroll(11, totalH, available);
            // Thumb height is available squared over totalH, at least 20; with available 200 and
            // totalH 400 it is 100 pixels, and it slides over available minus that height.
            if (totalH > available) { int sbH = Math.max(20, available * available / Math.max(1, totalH)); int sbY = contentTop + (int)((long) pageScrollY[11] * (available - sbH) / Math.max(1, totalH - available)); ctx.method_25294(cx + listW - 3, contentTop, cx + listW - 1, contentTop + available, 0xFF30363D); ctx.method_25294(cx + listW - 3, sbY, cx + listW - 1, sbY + sbH, 0xFF58A6FF); }
        }
        ctx.method_44380();
        if (selectedExtCmd != null) {
            int dy = contentTop + 4; MenuNetwork.ExtCmdEntry ec = selectedExtCmd;
            ctx.method_25294(detailX, dy, lx + W() - pad, dy + 1, 0xFF58A6FF); dy += 6;
            drawSmallText(ctx, "§f§l/" + ec.name(), detailX, dy, 0xFF58A6FF); dy += 14;
            drawSmallText(ctx, "§8MOD", detailX, dy, 0xFF3D444D); dy += 12;
            drawSmallText(ctx, "§7" + ec.modName(), detailX, dy, 0xFF8B949E); dy += 14;
            ctx.method_25294(detailX, dy, lx + W() - pad, dy + 1, 0xFF30363D); dy += 8;
            drawSmallText(ctx, "§8USAGE", detailX, dy, 0xFF3D444D); dy += 12;
            // Usage and description are wrapped to detailW divided by sc(), and each wrapped line
            // advances rh.
            for (class_5481 wl : field_22793.method_1728(class_2561.method_43470("§7" + ec.usage()), (int)(detailW / sc())))
            { ctx.method_51430(field_22793, wl, (int)(detailX / sc()), (int)(dy / sc()), 0xFF8B949E, false); dy += rh; }
            dy += 4; ctx.method_25294(detailX, dy, lx + W() - pad, dy + 1, 0xFF30363D); dy += 8;
            drawSmallText(ctx, "§8DESCRIPTION", detailX, dy, 0xFF3D444D); dy += 12;
            for (class_5481 wl : field_22793.method_1728(class_2561.method_43470("§7" + ec.description()), (int)(detailW / sc())))
            { ctx.method_51430(field_22793, wl, (int)(detailX / sc()), (int)(dy / sc()), 0xFF8B949E, false); dy += rh; }
            dy += 8;
            if (!ec.subs().isEmpty()) {
                ctx.method_25294(detailX, dy, lx + W() - pad, dy + 1, 0xFF30363D); dy += 8;
                drawSmallText(ctx, "§8SOUS-COMMANDES", detailX, dy, 0xFF3D444D); dy += 12;
                for (String sub : ec.subs()) { if (dy + rh > ch - pad) break; drawSmallText(ctx, "§7▸ §f" + sub, detailX, dy, 0xFF8B949E); dy += rh + 1; }
                dy += 6;
            }
            // The execute box is drawn only when it fits above ch - pad.
            if (dy + rh + 8 < ch - pad) {
                boolean exHov = mx >= detailX && mx < lx + W() - pad && my >= dy && my < dy + rh + 6;
                ctx.method_25294(detailX, dy, lx + W() - pad, dy + rh + 6, exHov ? 0xFF58A6FF : 0xFF1C2128);
                ctx.method_25294(detailX, dy, lx + W() - pad, dy + 1, 0xFF58A6FF);
                String exLbl = "§fExécuter  /" + ec.name(); int etw = (int)(field_22793.method_1727(exLbl.replaceAll("§.", "")) * sc());
                drawSmallText(ctx, exLbl, detailX + (detailW - etw) / 2, dy + (rh + 6 - 8) / 2, exHov ? 0xFF0D1117 : 0xFFE6EDF3);
            }
        } else { drawSmallText(ctx, "§7Sélectionne une commande.", detailX, contentTop + 8, 0xFF8B949E); }
    }

    private void drawPatchnotePage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        int pad = pad(); int rh = rowH(); int contentTop = ly + topH() * 2 + pad; int available = ch - contentTop - pad;
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH() * 2, 0xFF1C2128);
        ctx.method_25294(cx, ly + topH() * 2 - 1, lx + W(), ly + topH() * 2, 0xFF30363D);
        // The title shows the first entry's version, if any, after the word Patchnote.
        String latestVer = (!PATCHNOTE_LIST.isEmpty() && !PATCHNOTE_LIST.get(0).version().isEmpty()) ? "  §8v" + PATCHNOTE_LIST.get(0).version() : "";
        ctx.method_27535(field_22793, class_2561.method_43470("§fPatchnote" + latestVer), cx + pad, ly + topH() + (topH() - 8) / 2, 0xFFE6EDF3);
        String cb = PATCHNOTE_LIST.size() + " patchnote(s)";
        drawSmallText(ctx, "§8" + cb, lx + W() - pad - field_22793.method_1727(cb) - 2, ly + topH() + (topH() - 8) / 2, 0xFF8B949E);
        // Only the FONDATEUR rank sees the compose button, and it pushes the list top down by its
        // height plus padding, which the visible height loses.
        if ("FONDATEUR".equals(MY_RANK)) {
            int bw = 160; int bh = rh + 4; int bx = lx + W() - pad - bw; boolean hov = mx >= bx && mx < bx + bw && my >= contentTop && my < contentTop + bh;
            ctx.method_25294(bx, contentTop, bx + bw, contentTop + bh, hov ? 0xFF58A6FF : 0xFF1C2128); ctx.method_25294(bx, contentTop, bx + bw, contentTop + 1, 0xFF58A6FF);
            drawSmallText(ctx, "§f  Rediger un patchnote", bx + 8, contentTop + (bh - 8) / 2, hov ? 0xFF0D1117 : 0xFFE6EDF3);
            contentTop += bh + pad; available -= bh + pad;
        }
        ctx.method_44379(cx, contentTop, lx + W(), ch - pad);
        // ty starts above contentTop by the scroll offset; lineH is rh+2, and maxW is the wrap
        // width in unscaled units, four pads narrower than cw.
        int ty = contentTop - pageScrollY[10]; int lineH = rh + 2; int maxW = (int)((cw - pad * 4) / sc());
        if (PATCHNOTE_LIST.isEmpty()) { drawSmallText(ctx, "§7Aucune patchnote disponible.", cx + pad, contentTop + 8, 0xFF8B949E); }
        else {
            for (int pi = 0; pi < PATCHNOTE_LIST.size(); pi++) {
                // Each entry after the first gets a divider and 9 pixels. Drawing is skipped
                // outside a band around the visible area, but ty always advances, so the total
                // height counts every entry.
                MenuNetwork.PatchnoteEntry pn = PATCHNOTE_LIST.get(pi); if (pi > 0) { if (ty > contentTop - 4 && ty < ch) ctx.method_25294(cx + pad, ty, lx + W() - pad, ty + 1, 0xFF30363D); ty += 9; }
                boolean isNew = (pi == 0);
                // Only the first entry gets the accent strip and the LATEST badge; FONDATEUR also
                // gets Edit and Del boxes at fixed offsets from the right edge.
                if (ty > contentTop - rh * 2 && ty < ch + 20) {
                    ctx.method_25294(cx + pad, ty, lx + W() - pad, ty + rh + 6, 0xFF131920); ctx.method_25294(cx + pad, ty, cx + pad + 3, ty + rh + 6, isNew ? 0xFF58A6FF : 0xFF30363D);
                    int hx = cx + pad + 8;
                    if (isNew) { ctx.method_25294(hx, ty + 2, hx + 44, ty + rh + 4, 0xFF1A3A2A); drawSmallText(ctx, "§a LATEST", hx + 2, ty + (rh + 6 - 8) / 2 - 1, 0xFF3FB950); hx += 50; }
                    String hdr = (pn.version().isEmpty() ? "" : "§8v" + pn.version() + "  ") + "§8" + pn.date() + (pn.author().isEmpty() ? "" : " §7par §f" + pn.author());
                    drawSmallText(ctx, hdr, hx, ty + (rh + 6 - 8) / 2, 0xFF8B949E);
                    if ("FONDATEUR".equals(MY_RANK)) {
                        int btnY = ty + (rh + 6 - 10) / 2; int ex = lx + W() - pad - 50; boolean eH = mx >= ex && mx < ex + 22 && my >= btnY && my < btnY + 10;
                        ctx.method_25294(ex, btnY, ex + 22, btnY + 10, eH ? 0xFF58A6FF : 0xFF1C2128); ctx.method_25294(ex, btnY, ex + 22, btnY + 1, eH ? 0xFFE6EDF3 : 0xFF30363D); drawSmallText(ctx, "§f Edit", ex + 3, btnY + 1, eH ? 0xFF0D1117 : 0xFF8B949E);
                        int dx = lx + W() - pad - 24; boolean dH = mx >= dx && mx < dx + 20 && my >= btnY && my < btnY + 10;
                        ctx.method_25294(dx, btnY, dx + 20, btnY + 10, dH ? 0xFFF85149 : 0xFF1C2128); ctx.method_25294(dx, btnY, dx + 20, btnY + 1, dH ? 0xFFFF6161 : 0xFF30363D); drawSmallText(ctx, "§f Del", dx + 3, btnY + 1, dH ? 0xFF0D1117 : 0xFF8B949E);
                    }
                }
                ty += rh + 10;
                // Content is split on newlines: a blank line adds half a line, "## " lines are
                // bold orange with 4 extra pixels, "# " lines bold white with 6 extra, "- " lines
                // get a gray dash, and other lines wrap to maxW.
                for (String raw : pn.content().split("\n")) {
                    if (raw.isBlank()) { ty += lineH / 2; }
                    else if (raw.startsWith("## ")) { if (ty > contentTop - lineH && ty < ch) drawSmallText(ctx, "§e§l" + raw.substring(3), cx + pad + 4, ty, 0xFFFFA657); ty += lineH + 4; }
                    else if (raw.startsWith("# "))  { if (ty > contentTop - lineH && ty < ch) drawSmallText(ctx, "§f§l" + raw.substring(2), cx + pad + 4, ty, 0xFFE6EDF3); ty += lineH + 6; }
                    else {
                        String bul = raw.startsWith("- ") ? ("§8- §7" + raw.substring(2)) : raw;
                        for (class_5481 wl : field_22793.method_1728(class_2561.method_43470(bul), maxW)) {
                            if (ty > contentTop - lineH && ty < ch) ctx.method_51430(field_22793, wl, (int)((cx + pad + 4) / sc()), (int)(ty / sc()), 0xFF8B949E, false);
                            ty += lineH;
                        }
                    }
                }
                ty += pad;
            }
        }
        // The clip ends before the height is measured; the clamp then bounds pageScrollY[10] for
        // the next frame.
        ctx.method_44380(); int totalH = ty + pageScrollY[10] - contentTop; clampPageScroll(10, totalH, available);
        if (totalH > available) { int sbH = Math.max(20, available * available / Math.max(1, totalH)); int sbY = contentTop + (int)((long) pageScrollY[10] * (available - sbH) / Math.max(1, totalH - available)); ctx.method_25294(lx + W() - 3, contentTop, lx + W() - 1, contentTop + available, 0xFF30363D); ctx.method_25294(lx + W() - 3, sbY, lx + W() - 1, sbY + sbH, 0xFF58A6FF); }
    }

    // ── Page Stats ────────────────────────────────────────────────────────────

    private void drawStatsPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        int pad = pad(); int rh = rowH(); int topH = topH();

        // ── Barre d'en-tête de page ───────────────────────────────────────────
        ctx.method_25294(cx, ly + topH, lx + W(), ly + topH * 2, 0xFF1C2128);
        ctx.method_25294(cx, ly + topH * 2 - 1, lx + W(), ly + topH * 2, 0xFF30363D);
        drawSmallText(ctx, "§fStatistiques serveur", cx + pad, ly + topH + 6, 0xFFE6EDF3);

        // Indicateur de fraîcheur des données
        long age = ENTITY_COUNTS_TS > 0
            ? (System.currentTimeMillis() - ENTITY_COUNTS_TS) / 1000L : -1L;
        // The age label shows waiting text until the first counts arrive (timestamp 0), green
        // below 10 seconds and orange from 10 seconds on.
        String fresh = age < 0 ? "§8En attente..."
                     : age < 10 ? "§aMàj " + age + "s"
                     : "§6Màj " + age + "s";
        drawSmallText(ctx, fresh, lx + W() - pad - 60, ly + topH + 6, 0xFF8B949E);

        int contentTop = ly + topH * 2 + 2;
        // pageScrollY has 12 slots, so this length test always passes.
        int scrollOff  = pageScrollY.length > 9 ? pageScrollY[9] : 0;
        // Zone de contenu découpée (scissor)
        ctx.method_44379(cx, contentTop, lx + W(), ch - pad);
        int y = contentTop - scrollOff + pad;
        int contentX = cx + pad;
        int secW     = cw - pad * 2;

        // ════════════════════════════════════════════════════════════════════
        // SECTION 1 — Entités en ligne
        // ════════════════════════════════════════════════════════════════════
        y = drawStatSection(ctx, contentX, y, secW, "⚙  Entités en ligne");

        // En-tête tableau : Dimension | Hostiles | Passifs | Aquatiques | Ambiant
        int cDim = contentX;
        int cHos = contentX + secW * 30 / 100;
        int cPas = contentX + secW * 47 / 100;
        int cAqu = contentX + secW * 64 / 100;
        int cAmb = contentX + secW * 81 / 100;
        int barW = secW * 15 / 100;
        // Header
        ctx.method_25294(contentX, y, contentX + secW, y + rh + 2, 0xFF161B22);
        drawSmallText(ctx, "§7Dimension",    cDim + 4, y + 2, 0xFF8B949E);
        drawSmallText(ctx, "§c⚔ Host.",  cHos, y + 2, 0xFFF85149);
        drawSmallText(ctx, "§a☺ Pass.",  cPas, y + 2, 0xFF3FB950);
        drawSmallText(ctx, "§9~ Aqua.",  cAqu, y + 2, 0xFF79C0FF);
        drawSmallText(ctx, "§7≈ Amb.",   cAmb, y + 2, 0xFF8B949E);
        y += rh + 4;

        // ENTITY_COUNTS : [0..3]=OW, [4..6]=N, [7..8]=E, [9..11]=Eu ; -1 = colonne vide
        int[][] ecIdx = {
            {0,1,2,3},      // Overworld
            {4,5,-1,6},     // Nether
            {7,8,-1,-1},    // End
            {9,10,-1,11},   // Euphoria
        };
        int[][] capIdx = { // indices des caps dans WORLD_CFG
            {0,1,2,3}, {5,6,-1,7}, {8,9,-1,-1}, {10,11,-1,12}
        };
        // A -1 in ecIdx becomes a count of -1 and a -1 in capIdx a cap of 0; drawEntityBar shows a
        // dash for either. Nether and End have no aquatic cell, and End has no ambient cell.
        String[] dimLabels = {"🌱 Overworld", "🔥 Nether", "☁ End", "✦ Euphoria"};
        for (int i = 0; i < 4; i++) {
            // Alternance fond
            ctx.method_25294(contentX, y, contentX + secW, y + rh + 2, i % 2 == 0 ? 0xFF1C2128 : 0xFF161B22);
            drawSmallText(ctx, "§f" + dimLabels[i], cDim + 4, y + 2, 0xFFE6EDF3);
            int[] ec = ecIdx[i]; int[] ci = capIdx[i];
            // For the Overworld row the hostile cell compares ENTITY_COUNTS[0] with WORLD_CFG[0];
            // for Nether the passive cell compares ENTITY_COUNTS[5] with WORLD_CFG[6].
            drawEntityBar(ctx, cHos, y + 2, barW, rh - 2, ec[0] >= 0 ? ENTITY_COUNTS[ec[0]] : -1, ci[0] >= 0 ? WORLD_CFG[ci[0]] : 0, 0xFFF85149);
            drawEntityBar(ctx, cPas, y + 2, barW, rh - 2, ec[1] >= 0 ? ENTITY_COUNTS[ec[1]] : -1, ci[1] >= 0 ? WORLD_CFG[ci[1]] : 0, 0xFF3FB950);
            drawEntityBar(ctx, cAqu, y + 2, barW, rh - 2, ec[2] >= 0 ? ENTITY_COUNTS[ec[2]] : -1, ci[2] >= 0 ? WORLD_CFG[ci[2]] : 0, 0xFF79C0FF);
            drawEntityBar(ctx, cAmb, y + 2, barW, rh - 2, ec[3] >= 0 ? ENTITY_COUNTS[ec[3]] : -1, ci[3] >= 0 ? WORLD_CFG[ci[3]] : 0, 0xFF8B949E);
            y += rh + 3;
        }
        y += pad;

        // ════════════════════════════════════════════════════════════════════
        // SECTION 2 — Anti-lag
        // ════════════════════════════════════════════════════════════════════
        y = drawStatSection(ctx, contentX, y, secW, "⚡  Anti-lag automatique");
        ctx.method_25294(contentX, y, contentX + secW, y + rh * 3 + pad, 0xFF161B22);

        // État actif / En veille / Désactivé
        int statusColor = ANTI_LAG_ACTIVE ? 0xFFF85149 : (ANTI_LAG_ENABLED ? 0xFF3FB950 : 0xFF8B949E);
        // ANTI_LAG_ACTIVE is tested first, so an active reduction shows red even when
        // ANTI_LAG_ENABLED is false.
        String statusLabel = ANTI_LAG_ACTIVE ? "§c● ACTIF — spawn -" + ANTI_LAG_PERCENT + "%"
                           : (ANTI_LAG_ENABLED ? "§a● En veille (TPS OK)" : "§8● Désactivé");
        drawSmallText(ctx, statusLabel, contentX + 6, y + 3, statusColor);

        drawSmallText(ctx, "§7Seuil : §f" + ANTI_LAG_TPS + " TPS   §7Réduction : §f" + ANTI_LAG_PERCENT + "%",
            contentX + 6, y + rh + 3, 0xFF8B949E);
        // Ligne de commande info
        drawSmallText(ctx, "§8/menu worldconfig antilag enable|threshold|reduction",
            contentX + 6, y + rh * 2 + 3, 0xFF3D444D);
        y += rh * 3 + pad + 4;

        // ════════════════════════════════════════════════════════════════════
        // SECTION 3 — Timelock
        // ════════════════════════════════════════════════════════════════════
        y = drawStatSection(ctx, contentX, y, secW, "🕐  Verrouillage de l'heure");
        ctx.method_25294(contentX, y, contentX + secW, y + rh * 3 + 4, 0xFF161B22);

        int dimColW = secW * 30 / 100;
        drawTimeLockRow(ctx, contentX + 4, y + 2,     "🌱 Overworld", OW_TIME_LOCKED, dimColW);
        drawTimeLockRow(ctx, contentX + 4, y + rh + 3, "🔥 Nether",   N_TIME_LOCKED,  dimColW);
        drawTimeLockRow(ctx, contentX + 4, y + rh * 2 + 4, "☁ End",  E_TIME_LOCKED,  dimColW);
        y += rh * 3 + 8;

        // ════════════════════════════════════════════════════════════════════
        // SECTION 4 — Performances générales (depuis CustomTabHud)
        // ════════════════════════════════════════════════════════════════════
        y = drawStatSection(ctx, contentX, y, secW, "🖥  Performances (live TAB)");
        ctx.method_25294(contentX, y, contentX + secW, y + rh * 2 + 6, 0xFF161B22);

        // TPS sous forme de barre colorée
        float tps = CustomTabHud.SERVER_TPS;
        // 18 and above is green, 12 up to 18 orange, below 12 red; 15.2 TPS is orange.
        int tpsColor = tps >= 18 ? 0xFF3FB950 : tps >= 12 ? 0xFFFFA657 : 0xFFF85149;
        drawSmallText(ctx, "§7TPS : ", contentX + 6, y + 3, 0xFF8B949E);
        drawSmallText(ctx, String.format("%.1f §8/ 20.0", tps), contentX + 38, y + 3, tpsColor);

        // Mini-barre TPS
        int tpsBarX = contentX + 6 + secW * 25 / 100;
        int tpsBarW = secW * 50 / 100;
        ctx.method_25294(tpsBarX, y + 3, tpsBarX + tpsBarW, y + rh - 1, 0x22FFFFFF);
        // The fill width is tpsBarW times tps/20, capped at 1. With the opaque colors above, the
        // OR restores the full 0xFF alpha, so the fill uses tpsColor unchanged.
        ctx.method_25294(tpsBarX, y + 3, tpsBarX + (int)(tpsBarW * Math.min(1f, tps / 20f)), y + rh - 1,
            tpsColor & 0xAAFFFFFF | tpsColor & ~0xFFFFFF);

        // Uptime
        long upMs = CustomTabHud.SERVER_UPTIME;
        // Uptime is shown with its two largest units. For example, 90 061 000 ms gives s=90061,
        // m=1501, h=25, d=1, shown as "1j 1h".
        long s = upMs / 1000; long m = s / 60; long h = m / 60; long d = h / 24;
        // Under an hour it shows minutes and seconds: 125 000 ms gives "2min 5s".
        String up = d > 0 ? d + "j " + (h % 24) + "h" : h > 0 ? h + "h " + (m % 60) + "min" : m + "min " + (s % 60) + "s";
        drawSmallText(ctx, "§7Uptime : §f" + up, contentX + 6, y + rh + 4, 0xFF8B949E);
        y += rh * 2 + 10;

        // ── Section AFK ─────────────────────────────────────────────────────
        if (MY_RANK.equals("FONDATEUR")) {
            // Only FONDATEUR sees this section; a value of 0 is shown as disabled.
            y = drawStatSection(ctx, contentX, y, secW, "💤  AFK — Configuration serveur");
            ctx.method_25294(contentX, y, contentX + secW, y + rh * 2 + 6, 0xFF161B22);

            String cdLabel = AFK_COOLDOWN_SECONDS == 0 ? "§8Désactivé" : "§f" + AFK_COOLDOWN_SECONDS + "s";
            String aaLabel = AUTO_AFK_MINUTES == 0     ? "§8Désactivé" : "§f" + AUTO_AFK_MINUTES + " min";

            drawSmallText(ctx, "§7Cooldown /afk : " + cdLabel, contentX + 6, y + 3, 0xFF8B949E);
            drawSmallText(ctx, "§8/menu worldconfig afkcooldown <0-300>", contentX + secW * 40/100, y + 3, 0xFF3D444D);

            drawSmallText(ctx, "§7Auto-AFK inactivité : " + aaLabel, contentX + 6, y + rh + 3, 0xFF8B949E);
            drawSmallText(ctx, "§8/menu worldconfig autoafk <0-60>", contentX + secW * 40/100, y + rh + 3, 0xFF3D444D);
            y += rh * 2 + 10;
        }

        ctx.method_44380();
        int totalH = (y + scrollOff) - contentTop;
        int visible = (ch - pad) - contentTop;
        // When the content overflows, pageScrollY[9] is clamped to totalH - visible and the thumb
        // position is derived from the clamped value.
        if (totalH > visible && pageScrollY.length > 9) {
            int maxScroll = Math.max(0, totalH - visible);
            pageScrollY[9] = Math.min(pageScrollY[9], maxScroll);
            int sbH = Math.max(20, visible * visible / Math.max(1, totalH));
            int sbY = contentTop + (int)((long) pageScrollY[9] * (visible - sbH) / Math.max(1, maxScroll));
            ctx.method_25294(lx + W() - 4, contentTop, lx + W() - 2, ch - pad, 0xFF161B22);
            ctx.method_25294(lx + W() - 4, sbY, lx + W() - 2, sbY + sbH, 0xFF30363D);
        }
    }

    /** Dessine un titre de section avec fond coloré et accent gauche. */
    private int drawStatSection(class_332 ctx, int x, int y, int w, String title) {
        // Returns the y just below the title bar plus 4 pixels, so callers chain sections by
        // assigning the result.
        ctx.method_25294(x, y, x + w, y + rowH() + 2, 0xFF30363D);
        ctx.method_25294(x, y, x + 3, y + rowH() + 2, 0xFF58A6FF);
        drawSmallText(ctx, "§b" + title, x + 8, y + 3, 0xFFE6EDF3);
        return y + rowH() + 6;
    }

    /** Dessine une mini-barre de progression entité + valeur numérique. */
    private void drawEntityBar(class_332 ctx, int x, int y, int w, int h, int count, int cap, int color) {
        // A negative count marks a cell with no such category, and a cap of 0 or less has no ratio
        // to show; both print a dash. Otherwise the ratio is capped at 1, so 90 mobs against a cap
        // of 70 fills the whole bar.
        if (count < 0 || cap <= 0) {
            drawSmallText(ctx, "§8—", x + 2, y, 0xFF3D444D);
            return;
        }
        float ratio = Math.min(1f, (float) count / Math.max(1, cap));
        ctx.method_25294(x, y + 1, x + w, y + h - 1, 0x1AFFFFFF);
        // The fill keeps the color's RGB with alpha 0x88, over a faint full-width track.
        ctx.method_25294(x, y + 1, x + (int)(w * ratio), y + h - 1, 0x88000000 | (color & 0x00FFFFFF));
        // Nombre
        drawSmallText(ctx, count + "§8/§7" + cap, x + 2, y, 0xFFE6EDF3);
    }

    /** Dessine une ligne de statut timelock coloré. */
    private void drawTimeLockRow(class_332 ctx, int x, int y, String dimLabel, boolean locked, int colW) {
        drawSmallText(ctx, "§7" + dimLabel, x, y, 0xFF8B949E);
        String statusStr = locked ? "§a🔒 Verrouillé" : "§8🔓 Libre";
        drawSmallText(ctx, statusStr, x + colW, y, locked ? 0xFF3FB950 : 0xFF8B949E);
        // Commande pour basculer le verrou (clé = dernier mot du libellé)
        String dimKey=dimLabel.trim().split("\\s+").length>1?dimLabel.trim().split("\\s+")[dimLabel.trim().split("\\s+").length-1].toLowerCase():"overworld";
        // The hint shows the opposite of the current lock as the value to send.
        drawSmallText(ctx,"§8/menu worldconfig timelock "+dimKey+" "+!locked,x+colW+70,y,0xFF3D444D);
    }

    /**
     * Returns 0 for any text that does not parse, including null.
     */
    private static int safe(String s) { try { return Integer.parseInt(s); } catch (Exception e) { return 0; } }

    // ── Profil joueur — modal par-dessus la page courante ────────────────────
    private void drawPlayerProfile(class_332 ctx, int lx, int ly, int mx, int my) {
        if (profilePlayer == null) return;
        // The modal is at most 340 by 260 and at least 40 and 30 pixels smaller than the panel,
        // centered in it; handleProfileClick recomputes the same rectangle.
        int mW = Math.min(W() - 40, 340), mH = Math.min(H() - 30, 260);
        int mx0 = lx + (W() - mW) / 2, my0 = ly + (H() - mH) / 2;

        // Overlay semi-transparent sur tout le menu
        ctx.method_51448().method_22903();
        // The offset of 100 on the third axis puts the modal over the page; the matching undo is
        // the last call of the method.
        ctx.method_51448().method_46416(0.0F, 0.0F, 100.0F);
        ctx.method_25294(lx, ly, lx + W(), ly + H(), 0xBB000000);

        // Fenêtre profil
        ctx.method_25294(mx0,       my0,       mx0+mW,   my0+mH,   0xFF1C2128);
        ctx.method_25294(mx0,       my0,       mx0+mW,   my0+1,    0xFF58A6FF);
        ctx.method_25294(mx0,       my0,       mx0+1,    my0+mH,   0xFF58A6FF);
        ctx.method_25294(mx0+mW-1,  my0,       mx0+mW,   my0+mH,   0xFF58A6FF);
        ctx.method_25294(mx0,       my0+mH-1,  mx0+mW,   my0+mH,   0xFF58A6FF);

        int pad = pad(); int rh = rowH();

        // Titre
        ctx.method_25294(mx0, my0, mx0+mW, my0+topH(), 0xFF161B22);
        drawSmallText(ctx, "§f☺ " + profilePlayer, mx0+pad, my0+6, 0xFFE6EDF3);
        // Bouton fermer
        int closeX = mx0+mW-18, closeY = my0+4, csz = 14;
        boolean hovClose = mx>=closeX&&mx<closeX+csz&&my>=closeY&&my<closeY+csz;
        ctx.method_25294(closeX,closeY,closeX+csz,closeY+csz, hovClose?0xFFF85149:0xFF161B22);
        drawSmallText(ctx,"§f✕",closeX+3,closeY+3,hovClose?0xFFFFFFFF:0xFF8B949E);

        int y = my0 + topH() + pad;
        int col1 = mx0 + pad, col2 = mx0 + mW * 45 / 100;
        int lh   = rh;

        // Rang
        String rank="Joueur"; int rankColor=0xFF3D444D;
        for(MenuNetwork.RanksPayload.RankEntry e:rankEntries)
            if(e.name().equalsIgnoreCase(profilePlayer)&&!e.rank().isEmpty())
            {rank=e.rank();break;}
        switch(rank){case"FONDATEUR":rankColor=0xFFD2A8FF;break;case"ADMIN":rankColor=0xFFFF7B72;break;case"MODO":rankColor=0xFFFFA657;break;default:break;}
        drawSmallText(ctx,"§8Grade",col1,y,0xFF3D444D);
        drawBadge(ctx,rank,col2,y,rankColor);
        y+=lh+2;

        // Statut sanctions
        Set<String> st=PLAYER_STATES.getOrDefault(profilePlayer,Set.of());
        // This priority puts jailed before muted, unlike the players page, so a player both muted
        // and jailed reads "En cage" here and "Muet" in the list.
        String status="Aucune sanction"; int statusColor=0xFF3FB950;
        if(st.contains("banned")){status="Banni";statusColor=0xFFF85149;}
        else if(st.contains("jailed")){status="En cage";statusColor=0xFFD2A8FF;}
        else if(st.contains("muted")){status="Muet";statusColor=0xFFFFA657;}
        else if(st.contains("frozen")){status="Gelé";statusColor=0xFF79C0FF;}
        drawSmallText(ctx,"§8Statut",col1,y,0xFF3D444D);
        drawSmallText(ctx,status,col2,y,statusColor);
        y+=lh+2;

        // Statut connexion
        boolean online=allPlayersMap.getOrDefault(profilePlayer,false);
        // Here a name missing from allPlayersMap reads as offline, while the list pages treat it
        // as online.
        drawSmallText(ctx,"§8Connexion",col1,y,0xFF3D444D);
        drawSmallText(ctx,online?"§aEn ligne":"§8Hors ligne",col2,y,online?0xFF3FB950:0xFF8B949E);
        y+=lh+2;

        // Nombre d'avertissements
        int warnCount=0;
        // warnData is requested when the profile is opened from the players page; until the answer
        // arrives, the count comes from the list already held.
        for(MenuNetwork.WarnSummaryPayload.PlayerWarnEntry e:warnData)
            if(e.name().equalsIgnoreCase(profilePlayer)){warnCount=e.warns().size();break;}
        drawSmallText(ctx,"§8Avertissements",col1,y,0xFF3D444D);
        drawSmallText(ctx,warnCount==0?"§8Aucun":"§c"+warnCount+" warn(s)",col2,y,warnCount==0?0xFF3D444D:0xFFFFA657);
        y+=lh+2;

        // Banni par / raison si banni
        if(st.contains("banned")){
            String banBy=BAN_BY.getOrDefault(profilePlayer,"?");
            String banR=BAN_REASON.getOrDefault(profilePlayer,"?");
            drawSmallText(ctx,"§8Banni par",col1,y,0xFF3D444D);
            drawSmallText(ctx,"§c"+banBy,col2,y,0xFFF85149);y+=lh+2;
            drawSmallText(ctx,"§8Raison",col1,y,0xFF3D444D);
            // Reasons over 28 characters are cut to 27 plus an ellipsis.
            String br=banR.length()>28?banR.substring(0,27)+"…":banR;
            drawSmallText(ctx,"§7"+br,col2,y,0xFF8B949E);y+=lh+2;
        }

        y += 4;
        // Séparateur avant les boutons
        ctx.method_25294(mx0+pad, y, mx0+mW-pad, y+1, 0xFF30363D);
        y += 6;

        // ── Boutons d'action rapide ───────────────────────────────────────
        profileBtnY = y;
        boolean canSpec = "FONDATEUR".equals(MY_RANK) || "ADMIN".equals(MY_RANK);
        boolean isFonda = "FONDATEUR".equals(MY_RANK);
        // FONDATEUR gets seven buttons, ADMIN six including spec, other ranks five.
        // handleProfileClick rebuilds the same arrays, so button indices match.
        String[] actionIds    = isFonda ? new String[]{"tphere","kick","warn","jail","mute","spec","possess"} : canSpec ? new String[]{"tphere","kick","warn","jail","mute","spec"} : new String[]{"tphere","kick","warn","jail","mute"};
        String[] actionLabels = isFonda ? new String[]{"TP ici","Kick","Warn","Jail","Mute","Spec","Possess"} : canSpec ? new String[]{"TP ici","Kick","Warn","Jail","Mute","Spec"} : new String[]{"TP ici","Kick","Warn","Jail","Mute"};
        int[] actionColors    = isFonda ? new int[]{0xFF79C0FF,0xFFFFA657,0xFFFFA657,0xFFD2A8FF,0xFFFFA657,0xFF58A6FF,0xFFF85149} : canSpec ? new int[]{0xFF79C0FF,0xFFFFA657,0xFFFFA657,0xFFD2A8FF,0xFFFFA657,0xFF58A6FF} : new int[]{0xFF79C0FF,0xFFFFA657,0xFFFFA657,0xFFD2A8FF,0xFFFFA657};
        // Buttons share the width minus two pads and 4-pixel gaps: with mW=340, pad 12 and seven
        // buttons, btnW = (340-24-24)/7 = 41.
        int btnW = (mW - pad*2 - (actionIds.length-1)*4) / actionIds.length;
        for (int i = 0; i < actionIds.length; i++) {
            int bx = mx0+pad + i*(btnW+4);
            boolean hov = mx>=bx&&mx<bx+btnW&&my>=y&&my<y+rh+4;
            // Hover shows the action color at alpha 0x44; otherwise a dark fill, always topped by
            // a one-pixel colored line.
            ctx.method_25294(bx,y,bx+btnW,y+rh+4, hov?(actionColors[i]&0x00FFFFFF|0x44000000):0xFF161B22);
            ctx.method_25294(bx,y,bx+btnW,y+1, actionColors[i]);
            int tw=(int)(field_22793.method_1727(actionLabels[i])*sc());
            drawSmallText(ctx,actionLabels[i],bx+(btnW-tw)/2,y+3,hov?0xFFE6EDF3:0xFF8B949E);
        }
        ctx.method_51448().method_22909();

    }

    /** Gère les clics sur le popup de profil joueur */
    private boolean handleProfileClick(double mx, double my) {
        if (profilePlayer == null) return false;
        int mW = Math.min(W()-40, 340), mH = Math.min(H()-30, 260);
        int bx = lx() + (W()-mW)/2, by = ly() + (H()-mH)/2;

        // Clic hors popup = fermer
        if (mx < bx || mx > bx+mW || my < by || my > by+mH) {
            // A click outside the modal closes it and is consumed, so it never reaches the page
            // below. The edge pixels at bx+mW and by+mH count as inside.
            profilePlayer = null; return true;
        }

        // Bouton ✕
        int closeX = bx+mW-18, closeY = by+4;
        if (mx >= closeX && mx < closeX+14 && my >= closeY && my < closeY+14) {
            profilePlayer = null; return true;
        }

        // Boutons d'action — synchronisés avec le rendu
        int pad = pad(), rh = rowH();
        boolean canSpec = "FONDATEUR".equals(MY_RANK) || "ADMIN".equals(MY_RANK);
        boolean isFondateur = "FONDATEUR".equals(MY_RANK);
        String[] actionIds = isFondateur
                ? new String[]{"tphere","kick","warn","jail","mute","spec","possess"}
                : canSpec
                ? new String[]{"tphere","kick","warn","jail","mute","spec"}
                : new String[]{"tphere","kick","warn","jail","mute"};
        int btnW = (mW - pad*2 - (actionIds.length-1)*4) / actionIds.length;

        for (int i = 0; i < actionIds.length; i++) {
            int bkx = bx + pad + i*(btnW+4);
            // The button row is found through profileBtnY, stored by the last draw, so the
            // hit-test follows the drawn layout even when ban rows push the buttons down.
            if (mx >= bkx && mx < bkx+btnW
                    && my >= profileBtnY && my < profileBtnY+rh+4) {
                if (actionIds[i].equals("spec")) {
                    // spec and possess are sent at once and close the modal. The other actions
                    // switch to page 1 with the player and matching command preselected, and the
                    // user still has to run them.
                    sendCmd("menu spec " + profilePlayer);
                    profilePlayer = null; return true;
                }
                if (actionIds[i].equals("possess")) {
                    sendCmd("menu possess " + profilePlayer);
                    profilePlayer = null; return true;
                }
                selectedPlayer = profilePlayer;
                String targetId = actionIds[i];
                for (int ci = 0; ci < COMMANDS.length; ci++) {
                    if (COMMANDS[ci][0].equals(targetId)) { selectedCmdIdx = ci; break; }
                }
                profilePlayer = null;
                navPage = 1;
                return true;
            }
        }
        return true; // clic dans popup : ne pas fermer
    }

    // ── Zone AFK — personnalisation ───────────────────────────────────────────
    /** Vérifie si le joueur est en mode personnalisation AFK */
    private boolean isInAfkCustomizationMode() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return false;
        // Vérifie que le joueur est dans la dimension AFK
        if (!mc.field_1724.method_37908().method_27983().method_29177().toString().equals("menu:euphoria"))
            return false;
        // Vérifie que le joueur n'a PAS l'état "afk"
        String localName = mc.field_1724.method_5477().getString();
        // The afk flag comes from PLAYER_STATES, set by receiveAllPlayers and by the AFK toggle in
        // execute.
        Set<String> states = PLAYER_STATES.getOrDefault(localName, Set.of());
        if (states.contains("afk")) return false;
        return true;
    }

    /** Rendu de la page Zone AFK — mode standard ou personnalisation */
    private void drawAFKCustomizationPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        // En-tête
        ctx.method_25294(cx, ly+topH(), lx+W(), ly+topH()*2, C_CARD);
        ctx.method_25294(cx, ly+topH()*2-1, lx+W(), ly+topH()*2, C_BORDER);
        ctx.method_27535(field_22793, class_2561.method_43470("\u00a7fPersonnalisations"), cx+pad(), ly+topH()+8, C_TEXT);
        ctx.method_27535(field_22793, class_2561.method_43470("\u00a78Zone AFK"), cx+pad(), ly+topH()+pad()+10, C_MUTED);

        boolean inCustom = isInAfkCustomizationMode();
        String mainLabel = inCustom ? "Quitter la personnalisation" : "Personnaliser la zone AFK";

        // Bouton principal
        afkCustomizeBtnX = cx + (cw - afkCustomizeBtnW) / 2;
        // Button positions are stored for the click handler. Both use <= on the far edges, so the
        // right and bottom pixels count as hits.
        afkCustomizeBtnY = ly + topH()*2 + 28;
        boolean hovMain = mx >= afkCustomizeBtnX && mx <= afkCustomizeBtnX+afkCustomizeBtnW
                && my >= afkCustomizeBtnY && my <= afkCustomizeBtnY+afkCustomizeBtnH;
        ctx.method_25294(afkCustomizeBtnX, afkCustomizeBtnY,
                afkCustomizeBtnX+afkCustomizeBtnW, afkCustomizeBtnY+afkCustomizeBtnH,
                hovMain ? 0x18FFFFFF : C_CARD);
        ctx.method_49601(afkCustomizeBtnX, afkCustomizeBtnY, afkCustomizeBtnW, afkCustomizeBtnH, C_BORDER);
        ctx.method_27534(field_22793, class_2561.method_43470(mainLabel),
                afkCustomizeBtnX+afkCustomizeBtnW/2, afkCustomizeBtnY+6, C_TEXT);

        // En mode personnalisation : bouton "Mettre en tant que spawn d'afk"
        if (inCustom) {
            afkSpawnBtnX = cx + (cw - afkSpawnBtnW) / 2;
            afkSpawnBtnY = afkCustomizeBtnY + afkCustomizeBtnH + 12;
            boolean hovSpawn = mx >= afkSpawnBtnX && mx <= afkSpawnBtnX+afkSpawnBtnW
                    && my >= afkSpawnBtnY && my <= afkSpawnBtnY+afkSpawnBtnH;
            ctx.method_25294(afkSpawnBtnX, afkSpawnBtnY,
                    afkSpawnBtnX+afkSpawnBtnW, afkSpawnBtnY+afkSpawnBtnH,
                    hovSpawn ? 0x18FFFFFF : C_CARD);
            ctx.method_49601(afkSpawnBtnX, afkSpawnBtnY, afkSpawnBtnW, afkSpawnBtnH, C_BORDER);
            ctx.method_27534(field_22793,
                    class_2561.method_43470("Mettre en tant que spawn d'afk"),
                    afkSpawnBtnX+afkSpawnBtnW/2, afkSpawnBtnY+6, C_TEXT);
        }

    }

    // ── Section Monde ─────────────────────────────────────────────

    /**
     * Catégories d'entités affichées selon l'onglet de dimension sélectionné.
     */
    private String[][] worldCatsForTab(int tab) {
        // Rows for each tab as {key, label, max}. The key is sent in "menu worldconfig set", and
        // the third string is parsed as the upper bound: 2000 for mob caps and 256 for the radius.
        switch (tab) {
            case 0: // Overworld — toutes catégories + rayon
                return new String[][]{
                    {"hostile",     "\u2694 Hostiles",    "2000"},
                    {"passive",     "\uD83D\uDC04 Animaux",   "2000"},
                    {"aquatic",     "\uD83D\uDC1F Aquatiques","2000"},
                    {"ambient",     "\uD83E\uDD87 Ambiants",  "2000"},
                    {"underground", "\uD83D\uDD77 Souterrains","2000"},
                    {"radius",      "\uD83D\uDCCF Rayon (blocs)", "256"},
                };
            case 1: // Nether — hos + pas + amb + rayon
                return new String[][]{
                    {"hostile", "\u2694 Hostiles",   "2000"},
                    {"passive", "\uD83D\uDC04 Animaux",  "2000"},
                    {"ambient", "\uD83E\uDD87 Ambiants", "2000"},
                    {"radius",  "\uD83D\uDCCF Rayon (blocs)", "256"},
                };
            case 2: // End — hos + pas + rayon
                return new String[][]{
                    {"hostile", "\u2694 Hostiles",   "2000"},
                    {"passive", "\uD83D\uDC04 Animaux",  "2000"},
                    {"radius",  "\uD83D\uDCCF Rayon (blocs)", "256"},
                };
            default: // AFK
                return new String[][]{
                    {"hostile", "\u2694 Hostiles",   "2000"},
                    {"passive", "\uD83D\uDC04 Animaux",  "2000"},
                    {"ambient", "\uD83E\uDD87 Ambiants", "2000"},
                    {"radius",  "\uD83D\uDCCF Rayon (blocs)", "256"},
                };
        }
    }

    /** Indices dans WORLD_CFG correspondant aux catégories de l'onglet sélectionné */
    private int[] worldOffsetsForTab(int tab) {
        // Parallel to worldCatsForTab's rows for the same tab: row i of a tab reads and writes
        // WORLD_CFG[offsets[i]].
        switch (tab) {
            case 0:  return new int[]{0,1,2,3,4,13}; // OW : 5 cats + rayon [13]
            case 1:  return new int[]{5,6,7,14};       // Nether : 3 cats + rayon [14]
            case 2:  return new int[]{8,9,15};          // End : 2 cats + rayon [15]
            default: return new int[]{10,11,12,16};     // AFK : 3 cats + rayon [16]
        }
    }

    /** Valeurs par défaut par onglet */
    private int[] worldDefaultsForTab(int tab) {
        // Also parallel to the rows; a value different from its default is drawn orange. These
        // values match the WORLD_CFG defaults for the same offsets.
        switch (tab) {
            case 0:  return new int[]{70,10,15,15,8,64};
            case 1:  return new int[]{70,10,15,64};
            case 2:  return new int[]{70,10,64};
            default: return new int[]{0,0,0,64}; // AFK : 0 mob, rayon par défaut 64
        }
    }

    /** Page Monde — délègue aux sous-pages selon worldSubPage */
    private void drawWorldPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        // En-tête "Monde"
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH() * 2, C_CARD);
        ctx.method_25294(cx, ly + topH() * 2 - 1, lx + W(), ly + topH() * 2, C_BORDER);
        ctx.method_27535(field_22793, class_2561.method_43470("\u00a7fMonde"), cx + pad(), ly + topH() + pad(), C_TEXT);
        ctx.method_27535(field_22793, class_2561.method_43470("\u00a78Configuration du monde"), cx + pad(), ly + topH() + pad() + 10, C_MUTED);

        // ── Sous-onglets principaux ──────────────────────────────────────────
        int ty = ly + topH() * 2 + pad();
        String[] subLabels = {"\u26A1 Spawn", "\uD83C\uDF10 Monde", "\uD83D\uDCCB R\u00e8gles"};
        int subTabW = (cw - pad() * 2) / 3;
        int subTabH = rowH() + 6;
        for (int i = 0; i < 3; i++) {
            int bx = cx + pad() + i * subTabW;
            boolean sel = worldSubPage == i;
            boolean hov = !sel && mx >= bx && mx < bx + subTabW - 2 && my >= ty && my < ty + subTabH;
            ctx.method_25294(bx, ty, bx + subTabW - 2, ty + subTabH,
                    sel ? 0xFF1C2D40 : hov ? 0x18FFFFFF : C_CARD);
            ctx.method_25294(bx, ty, bx + subTabW - 2, ty + 2, sel ? C_ACCENT : C_BORDER);
            String lbl = (sel ? "\u00a7f" : "\u00a77") + subLabels[i];
            String lblClean = lbl.replaceAll("\u00a7.", "");
            int tw = (int)(field_22793.method_1727(lblClean) * sc());
            int tx = bx + (subTabW - 2) / 2 - tw / 2;
            int tty = ty + (subTabH - 8) / 2;
            drawSmallText(ctx, lbl, tx, tty, sel ? C_TEXT : C_MUTED);
        }
        // ty advances rowH()+14, the same step the click handler adds before testing the sub-page
        // content.
        ty += rowH() + 14;
        ctx.method_25294(cx + pad(), ty - 4, lx + W() - pad(), ty - 3, C_BORDER);

        // ── Délégation selon la sous-page ────────────────────────────────────
        if (worldSubPage == 0) {
            drawWorldSpawn(ctx, lx, ly, cx, cw, ch, mx, my, ty);
        } else if (worldSubPage == 1) {
            drawWorldMonde(ctx, lx, ly, cx, cw, ch, mx, my, ty);
        } else {
            drawWorldRegles(ctx, lx, ly, cx, cw, ch, mx, my, ty);
        }
    }

    private void drawWorldSpawn(class_332 ctx, int lx, int ly, int cx, int cw, int ch,
                                 int mx, int my, int ty) {
        // ── Onglets dimension ────────────────────────────────────────────────
        String[] dimNames  = {"Overworld", "Nether", "End", "AFK"};
        int[]    dimColors = {C_SUCCESS, C_DANGER, C_PURPLE, C_ACCENT};
        int tabW = (cw - pad()*2) / 4;
        int tabH = rowH() + 6;

        for (int i = 0; i < 4; i++) {
            int bx  = cx + pad() + i * tabW;
            boolean sel = worldDimTab == i;
            boolean hov = !sel && mx >= bx && mx < bx+tabW-2 && my >= ty && my < ty+tabH;
            ctx.method_25294(bx, ty, bx+tabW-2, ty+tabH,
                    sel ? 0xFF1C2D40 : hov ? 0x18FFFFFF : C_CARD);
            // Ligne de couleur en haut si sélectionné
            ctx.method_25294(bx, ty, bx+tabW-2, ty+2, sel ? dimColors[i] : C_BORDER);
            String lbl = (sel ? "\u00a7f" : "\u00a77") + dimNames[i];
            String lblClean = lbl.replaceAll("\u00a7.", "");
            int tw = (int)(field_22793.method_1727(lblClean) * sc());
            int tx  = bx + (tabW-2)/2 - tw/2;
            int tty = ty + (tabH-8)/2;
            drawSmallText(ctx, lbl, tx, tty, sel ? C_TEXT : C_MUTED);
        }
        ty += rowH() + 14;
        ctx.method_25294(cx+pad(), ty-4, lx+W()-pad(), ty-3, C_BORDER);

        String[][] cats = worldCatsForTab(worldDimTab);
        int[]      offsets = worldOffsetsForTab(worldDimTab);

        // The field sits 80 pixels in and is 40 wide. The bar runs from 8 pixels after it to 88
        // pixels before the right edge, leaving room for the -/+ buttons.
        int fieldX = cx+pad()+80, fieldW = 40;
        int sliderX = fieldX + fieldW + 8;
        int sliderW = lx+W()-pad()-88 - sliderX;

        // Masquer les champs inutilisés par l'onglet courant
        for (int i = cats.length; i < worldInputFields.length; i++)
            if (worldInputFields[i] != null) worldInputFields[i].method_1862(false);

        // ── Zone scrollable : lignes entités ────────────────────────────────
        int spawnListBot = ch - 60; // laisser place à légende + bouton reset
        ctx.method_44379(cx, ty, lx + W(), spawnListBot);
        int spawnScrollY = pageScrollY[8];
        for (int i = 0; i < cats.length; i++) {
            // Each row is rowH()+10 tall and shifted up by the pixel offset pageScrollY[8].
            int rowY = ty + i*(rowH()+10) - spawnScrollY;
            int val  = WORLD_CFG[offsets[i]];
            boolean changed = val != worldDefaultsForTab(worldDimTab)[i];
            int maxVal = cats[i].length > 2 ? Integer.parseInt(cats[i][2]) : 2000;
            boolean isRadius = cats[i][0].equals("radius");

            // Séparateur avant le rayon
            if (isRadius) {
                ctx.method_25294(cx+pad(), rowY-4, lx+W()-pad(), rowY-3, C_BORDER);
            }

            // Label
            drawSmallText(ctx, cats[i][1], cx+pad(), rowY+(rowH()-8)/2,
                    changed ? C_ORANGE : isRadius ? C_INFO : C_TEXT);

            // TextFieldWidget éditable
            class_342 tf = worldInputFields[i];
            if (tf != null) {
                int tfY = rowY + (rowH()-12)/2;
                tf.method_46421(fieldX); tf.method_46419(tfY);
                // Shown, and so clickable, only while the whole field lies in the scrolled band.
                tf.method_1862(tfY >= ty && tfY + 12 <= spawnListBot);
                tf.method_25358(fieldW);
                // A focused field keeps the text being typed; unfocused fields are refreshed from
                // WORLD_CFG each frame, so a server update appears once focus leaves.
                if (!tf.method_25370()) tf.method_1852(String.valueOf(val));
                tf.method_1868(changed ? (isRadius ? C_INFO : C_ORANGE) : C_TEXT);
                tf.method_25394(ctx, mx, my, 0.0F);
            }

            // Slider
            int barH = 8, barY = rowY + (rowH()-barH)/2;
            ctx.method_25294(sliderX, barY, sliderX+sliderW, barY+barH, C_FAINT);
            // Zero or negative values give an empty bar. The Math.min below caps values above maxVal
            // at the full width.
            int filled = val > 0 ? (int)((double)val/maxVal*sliderW) : 0;
            // With val 70, maxVal 2000 and sliderW 200: filled = (int)(0.035*200) = 7 pixels.
            filled = Math.min(filled, sliderW);
            if (filled > 0) ctx.method_25294(sliderX, barY, sliderX+filled, barY+barH,
                    isRadius ? C_INFO : val==0 ? C_DANGER : changed ? C_ORANGE : C_ACCENT);
            ctx.method_25294(sliderX+filled-2, barY-2, sliderX+filled+2, barY+barH+2, C_TEXT);

            // Boutons +/-
            int btnY = rowY + (rowH()-14)/2;
            int minusBtnX = lx+W()-pad()-82, plusBtnX = lx+W()-pad()-42;
            boolean mhov = mx>=minusBtnX && mx<minusBtnX+28 && my>=btnY && my<btnY+14;
            boolean phov = mx>=plusBtnX  && mx<plusBtnX+28  && my>=btnY && my<btnY+14;
            drawBtn(ctx, minusBtnX, btnY, 28, 14, "\u00a7f-", mhov);
            drawBtn(ctx, plusBtnX,  btnY, 28, 14, "\u00a7f+", phov);

            ctx.method_25294(cx+pad(), rowY+rowH()+4, lx+W()-pad(), rowY+rowH()+5, C_FAINT);
        }

        ctx.method_44380(); // fin zone scrollable entités

        // ── Légende fixe ─────────────────────────────────────────────────────
        int resetBtnW = 120, resetY = ch - 20;
        int resetX = lx + W() - resetBtnW - pad();

        // The legend follows the last row but never lower than ch - 44, keeping it above the reset
        // button at ch - 20.
        int legendY = Math.min(ty + cats.length*(rowH()+10) + 6, ch - 44);
        ctx.method_25294(cx+pad(), legendY, lx+W()-pad(), legendY+1, C_BORDER);
        legendY += 5;
        drawSmallText(ctx, "\u00a78Vanilla : Hostiles \u00a7770 \u00a78/ Animaux \u00a7710 \u00a78/ Aquatiques \u00a7715 \u00a78/ Ambiants \u00a7715 \u00a78/ Souterrains \u00a778",
                cx+pad(), legendY, C_FAINT);
        legendY += 11;
        drawSmallText(ctx, "\u00a78Rayon : distance de spawn (8\u2013256 blocs, d\u00e9faut 64)",
                cx+pad(), legendY, C_FAINT);

        // Bouton Reset
        boolean rHov = mx >= resetX && mx < resetX+resetBtnW && my >= resetY && my < resetY+14;
        ctx.method_25294(resetX, resetY, resetX+resetBtnW, resetY+14, rHov?0xFF3A0808:0xFF1A0808);
        ctx.method_25294(resetX, resetY, resetX+resetBtnW, resetY+1, C_DANGER);
        ctx.method_25294(resetX, resetY, resetX+1, resetY+14, C_DANGER);
        ctx.method_25294(resetX+resetBtnW-1, resetY, resetX+resetBtnW, resetY+14, C_DANGER);
        ctx.method_25294(resetX, resetY+13, resetX+resetBtnW, resetY+14, C_DANGER);
        String[] dimLabels = {"Overworld","Nether","End","AFK"};
        ctx.method_27535(field_22793, class_2561.method_43470("\u00a7cReset " + dimLabels[worldDimTab]),
                resetX+6, resetY+3, C_DANGER);
        // Scrollbar entités
        int totalSpawnH = cats.length*(rowH()+10);
        int spawnAvail  = spawnListBot - ty;
        if (totalSpawnH > spawnAvail)
            MenuComponents.drawScrollbar(ctx, lx+W()-3, ty, spawnListBot, cats.length, pageScrollY[8], rowH()+10);
    }

    private void drawWorldMonde(class_332 ctx,
                                 int lx, int ly, int cx, int cw, int ch,
                                 int mx, int my, int ty) {
        ctx.method_44379(cx, ty, lx + W() - 4, ch - pad());

        // ── Onglets dimensions ───────────────────────────────────────
        String[] dimNames  = {"Overworld", "Nether", "End", "AFK"};
        int[]    dimColors = {0xFF3fb950, 0xFFf85149, 0xFFd2a8ff, 0xFF58a6ff};
        int tabW = (cw - pad() * 2) / 4;
        for (int i = 0; i < 4; i++) {
            int bx  = cx + pad() + i * tabW;
            boolean sel = worldDimTab == i;
            boolean hov = !sel && mx >= bx && mx < bx + tabW - 2 && my >= ty && my < ty + rowH() + 6;
            ctx.method_25294(bx, ty, bx + tabW - 2, ty + rowH() + 6,
                sel ? 0xFF1c2d40 : hov ? 0x18FFFFFF : 0xFF1c2128);
            ctx.method_25294(bx, ty, bx + tabW - 2, ty + 2, sel ? dimColors[i] : 0xFF30363d);
            String lbl = (sel ? "§f" : "§7") + dimNames[i];
            int tw = (int)(field_22793.method_1727(lbl.replaceAll("§.", "")) * sc());
            drawSmallText(ctx, lbl, bx + (tabW - 2) / 2 - tw / 2, ty + (rowH() + 6 - 8) / 2,
                sel ? 0xFFe6edf3 : 0xFF8b949e);
        }
        ty += rowH() + 14;

        // ── Difficulté par onglet ────────────────────────────────────
        drawSmallText(ctx, "§8DIFFICULTÉ", cx + pad(), ty, 0xFF3d444d);
        ty += 14;
        String[] diffLabels = {"☮ Peaceful", "🔵 Easy", "🟡 Normal", "🔴 Hard"};
        int[]    diffColors = {0xFF3fb950, 0xFF58a6ff, 0xFFffa657, 0xFFf85149};
        int diffIdx = 17 + worldDimTab; // difficulty stocké dans WORLD_CFG[17,18,19,20]
        // An array shorter than 21 entries falls back to Normal, index 2.
        int curDiff = diffIdx < WORLD_CFG.length ? WORLD_CFG[diffIdx] : 2;
        int diffBtnW = (cw - pad() * 2) / 4;
        for (int i = 0; i < 4; i++) {
            int bx  = cx + pad() + i * diffBtnW;
            boolean sel = curDiff == i;
            boolean hov = !sel && mx >= bx && mx < bx + diffBtnW - 2 && my >= ty && my < ty + rowH() + 6;
            ctx.method_25294(bx, ty, bx + diffBtnW - 2, ty + rowH() + 6,
                sel ? 0xFF1c2d40 : hov ? 0x18FFFFFF : 0xFF1c2128);
            ctx.method_25294(bx, ty, bx + diffBtnW - 2, ty + 2, sel ? diffColors[i] : 0xFF30363d);
            String lbl = (sel ? "§f" : "§7") + diffLabels[i];
            int tw = (int)(field_22793.method_1727(lbl.replaceAll("§.", "")) * sc());
            drawSmallText(ctx, lbl, bx + (diffBtnW - 2) / 2 - tw / 2, ty + (rowH() + 6 - 8) / 2,
                sel ? 0xFFe6edf3 : 0xFF8b949e);
        }
        ty += rowH() + 16;

        // ── Temps commun à overworld + end ──────────────────────────
        if (worldDimTab == 0 || worldDimTab == 2) {
            ctx.method_25294(cx + pad(), ty - 4, lx + W() - pad(), ty - 3, 0xFF30363d);
            ty += 4;
            drawSmallText(ctx, "§8HEURE", cx + pad(), ty, 0xFF3d444d);
            ty += 14;
            // Time buttons have no selected state; clicking one only sends a command, with tick
            // values defined in the click handler.
            String[] tLabels = {"🌅 Aube", "☀ Midi", "🌆 Crépuscule", "🌙 Nuit", "🕛 Minuit"};
            int tW = (cw - pad() * 2) / 5;
            for (int i = 0; i < 5; i++) {
                int bx  = cx + pad() + i * tW;
                boolean hov = mx >= bx && mx < bx + tW - 2 && my >= ty && my < ty + rowH() + 6;
                ctx.method_25294(bx, ty, bx + tW - 2, ty + rowH() + 6, hov ? 0x18FFFFFF : 0xFF1c2128);
                ctx.method_25294(bx, ty, bx + tW - 2, ty + 2, hov ? 0xFF58a6ff : 0xFF30363d);
                String lbl = (hov ? "§f" : "§7") + tLabels[i];
                int tw = (int)(field_22793.method_1727(lbl.replaceAll("§.", "")) * sc());
                drawSmallText(ctx, lbl, bx + (tW - 2) / 2 - tw / 2, ty + (rowH() + 6 - 8) / 2,
                    hov ? 0xFFe6edf3 : 0xFF8b949e);
            }
            ty += rowH() + 16;
        }

        // ── Météo overworld uniquement ───────────────────────────────
        if (worldDimTab == 0) {
            ctx.method_25294(cx + pad(), ty - 4, lx + W() - pad(), ty - 3, 0xFF30363d);
            ty += 4;
            drawSmallText(ctx, "§8MÉTÉO", cx + pad(), ty, 0xFF3d444d);
            ty += 14;
            String[] wLabels = {"☀ Clear", "🌧 Pluie", "⛈ Tonnerre"};
            int[]    wColors = {0xFFffa657, 0xFF58a6ff, 0xFFd2a8ff};
            int wW = (cw - pad() * 2) / 3;
            for (int i = 0; i < 3; i++) {
                int bx  = cx + pad() + i * wW;
                boolean hov = mx >= bx && mx < bx + wW - 2 && my >= ty && my < ty + rowH() + 6;
                ctx.method_25294(bx, ty, bx + wW - 2, ty + rowH() + 6, hov ? 0x18FFFFFF : 0xFF1c2128);
                ctx.method_25294(bx, ty, bx + wW - 2, ty + 2, hov ? wColors[i] : 0xFF30363d);
                String lbl = (hov ? "§f" : "§7") + wLabels[i];
                int tw = (int)(field_22793.method_1727(lbl.replaceAll("§.", "")) * sc());
                drawSmallText(ctx, lbl, bx + (wW - 2) / 2 - tw / 2, ty + (rowH() + 6 - 8) / 2,
                    hov ? 0xFFe6edf3 : 0xFF8b949e);
            }
        }

        ctx.method_44380();
    }

    private void drawWorldRegles(class_332 ctx,
                                  int lx, int ly, int cx, int cw, int ch,
                                  int mx, int my, int ty) {
        ctx.method_44379(cx, ty, lx + W() - 4, ch - pad());
        drawSmallText(ctx, "§8GAMERULES — Cliquer pour basculer", cx + pad(), ty, 0xFF3d444d);
        ty += 16;

        String[]  ruleNames  = {
            "keepInventory","doDaylightCycle","doMobLoot","doMobSpawning",
            "doWeatherCycle","naturalRegeneration","doFireTick","pvp","doMobGriefing",
            "doInsomnia","deathPenalty"
        };
        String[]  ruleLabels = {
            "💀 Keep Inventory","🌅 Cycle jour/nuit","💰 Mob Loot","👾 Mob Spawning",
            "🌦 Weather Cycle","❤ Regen naturelle","🔥 Fire Tick","⚔ PvP",
            "💥 Griefing (Creeper)","👻 Insomnie (Fantômes)","☠ Pénalité de mort"
        };

        // Two columns of (cw - 3*pad())/2 each; rule i goes in column i % 2 and row i / 2, so
        // eleven rules take six rows.
        int btnW = (cw - pad() * 3) / 2;
        int rows = (ruleNames.length + 1) / 2;
        int totalH = rows * (rowH() + 8);

        for (int i = 0; i < ruleNames.length; i++) {
            boolean val = i < WORLD_RULES.length && WORLD_RULES[i];
            int col = i % 2;
            int row = i / 2;
            int bx  = cx + pad() + col * (btnW + pad());
            int by  = ty + row * (rowH() + 8);

            boolean hov = mx >= bx && mx < bx + btnW && my >= by && my < by + rowH() + 4;
            ctx.method_25294(bx, by, bx + btnW, by + rowH() + 4, hov ? 0x18FFFFFF : 0xFF1c2128);
            ctx.method_25294(bx, by, bx + btnW, by + 2, val ? 0xFF3fb950 : 0xFFf85149);

            // Toggle visuel
            int dotColor = val ? 0xFF3fb950 : 0xFFf85149;
            ctx.method_25294(bx + pad(), by + (rowH() + 4 - 6) / 2, bx + pad() + 6, by + (rowH() + 4 - 6) / 2 + 6, dotColor);
            drawSmallText(ctx, (val ? "§f" : "§8") + ruleLabels[i], bx + pad() + 10, by + 3, val ? 0xFFe6edf3 : 0xFF8b949e);
            drawSmallText(ctx, val ? "§aON" : "§cOFF", bx + btnW - 24, by + 3, val ? 0xFF3fb950 : 0xFFf85149);
        }

        ctx.method_44380();
        int available = (ch - pad()) - ty;
        if (totalH > available) {
            MenuComponents.drawScrollbar(ctx, lx + W() - 3, ty, ch - pad(),
                rows, 0, rowH() + 8);
        }
    }

    private void drawBtn(class_332 ctx,
                          int x, int y, int w, int h, String label, boolean hov) {
        ctx.method_25294(x, y, x+w, y+h, hov ? 0x18FFFFFF : 0xFF1c2128);
        ctx.method_25294(x, y, x+w, y+1, hov ? 0xFF58a6ff : 0xFF30363d);
        ctx.method_25294(x, y, x+1, y+h, hov ? 0xFF58a6ff : 0xFF30363d);
        ctx.method_25294(x+w-1, y, x+w, y+h, hov ? 0xFF58a6ff : 0xFF30363d);
        ctx.method_25294(x, y+h-1, x+w, y+h, hov ? 0xFF58a6ff : 0xFF30363d);
        // The label is centered using its scaled width without color codes.
        drawSmallText(ctx, label, x + (w - (int)(field_22793.method_1727(label.replaceAll("§.","")) * sc())) / 2, y + (h - 8) / 2, hov ? 0xFF58a6ff : 0xFFe6edf3);
    }

    private void applyWorldFieldValue(int i) {
        if (i < 0 || i >= worldInputFields.length) return;
        class_342 tf = worldInputFields[i];
        if (tf == null) return;
        String text = tf.method_1882().trim();
        // Blank text leaves both the stored value and the server untouched.
        if (text.isEmpty()) return;
        try {
            String[][] cats = worldCatsForTab(worldDimTab);
            int[] offsets = worldOffsetsForTab(worldDimTab);
            if (i >= offsets.length) return;
            int maxVal = i < cats.length && cats[i].length > 2 ? Integer.parseInt(cats[i][2]) : 2000;
            // The typed number is clamped to 0..max for the row: 9999 in a radius field sends 256
            // and rewrites the field to 256. Text that does not parse as an int falls to the empty
            // catch.
            int nv = Math.max(0, Math.min(maxVal, Integer.parseInt(text)));
            WORLD_CFG[offsets[i]] = nv;
            String[] dims = {"overworld","nether","end","afk"};
            sendCmd("menu worldconfig set " + dims[worldDimTab] + " " + cats[i][0] + " " + nv);
            tf.method_1852(String.valueOf(nv));
        } catch (NumberFormatException ignored) {}
    }

    private static String getModVersion() {
        // Reads the friendly version of the mod with id "menu" from FabricLoader, returning "?"
        // when it is absent or the lookup throws.
        try {
            return FabricLoader.getInstance().getModContainer("menu")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("?");
        } catch (Exception e) { return "?"; }
    }

    /**
     * Retourne le sous-titre du mod.
     * Pour le nom "Menu Admin" → retourne "Admin".
     * Si le nom commence par "Menu ", on extrait la partie après.
     */
    private static String getModSubtitle() {
        try {
            return FabricLoader.getInstance().getModContainer("menu")
                .map(c -> {
                    String name = c.getMetadata().getName();
                    return name.startsWith("Menu ") ? name.substring(5) : name;
                })
                .orElse("Admin");
        } catch (Exception e) { return "Admin"; }
    }

    /**
     * Scrollbar verticale minimaliste — piste fine + pouce de 3px.
     */
    private void drawScrollbar(class_332 ctx,
                                int x, int top, int bot,
                                int total, int scroll, int rowH) {
        // Returns without drawing for a non-positive row height, an empty area or list, or when
        // all rows fit. Example: area 200 high, rowH 25, 20 rows: visible = 8, thumbH = 200*8/20 =
        // 80, and scroll 6 gives thumbY = top + 120*6/12 = top+60.
        if (rowH <= 0 || bot <= top || total <= 0) return;
        int visible = (bot - top) / rowH;
        if (total <= visible) return;

        int trackH = bot - top;
        if (trackH <= 0) return;
        int thumbH = Math.max(8, trackH * visible / Math.max(1, total));
        int thumbY = top + (trackH - thumbH) * scroll / Math.max(1, total - visible);
        thumbY = Math.max(top, Math.min(bot - thumbH, thumbY));

        // Piste (très discrète)
        ctx.method_25294(x, top, x + 3, bot, 0xFF0a0e16);
        // Pouce
        ctx.method_25294(x, thumbY, x + 3, thumbY + thumbH, 0xFF58a6ff);
    }

    private void drawBadge(class_332 ctx,
                            String text, int x, int y, int color) {
        // The background uses the text color at alpha 0x22 and is sized by the scaled text width:
        // with tw 30 and sc 0.8 it spans x-2 to x+26.
        int bg = (color & 0x00FFFFFF) | 0x22000000;
        int tw = field_22793.method_1727(text);
        float s = sc();
        ctx.method_25294(x - 2, y - 1, (int)(x + tw * s) + 2, y + (int)(8 * s), bg);
        txt(ctx, text, x, y, color);
    }

    /** Dessine du texte à la taille de police configurée (via sc()) */
    private void txt(class_332 ctx, String text, int x, int y, int color) {
        // Positions are divided by the scale inside the scaled block so the text appears at the
        // given screen coordinates: at s=0.8, x=100 is passed as 125.
        float s = sc();
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(s, s, 1.0f);
        ctx.method_27535(field_22793, class_2561.method_43470(text),
            (int)(x / s), (int)(y / s), color);
        ctx.method_51448().method_22909();
    }

    /** Redirige vers txt() */
    private void drawSmallText(class_332 ctx, String text, int x, int y, int color) {
        txt(ctx, text, x, y, color);
    }

    private String getNavLabel(String fr) {
        // Only English has a table. "Monde", "Statistiques" and "Extensions" are not in it and
        // stay in French.
        if ("en".equals(LANG)) return switch(fr) {
            case "Tableau de bord" -> "Dashboard"; case "Commandes" -> "Commands";
            case "Joueurs" -> "Players"; case "Avertissements" -> "Warnings";
            case "Grades" -> "Ranks"; case "Bannissements" -> "Bans";
            case "Paramètres" -> "Settings"; case "Personnalisations" -> "Customizations";
            case "Patchnote" -> "Patchnote";
            default -> fr;
        };
        return fr;
    }

    private String clip(String text, int maxPx) {
        if (text == null) return "";
        // maxPx est en pixels écran — convertir en pixels bruts font pour comparer avec method_1727()
        int effectiveMax = (int)(maxPx / sc());
        // Mesure avec les codes couleur strippés (ils ont une largeur 0 dans le rendu Minecraft)
        StringBuilder sb = new StringBuilder();
        // Each § and the character after it are copied without being measured. After every other
        // character the stripped prefix is measured, and the first one wider than the limit is
        // replaced by an ellipsis. A lone § at the end is measured as a normal character.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§' && i + 1 < text.length()) {
                sb.append(text, i, i + 2); // copie le code (0 px largeur, mais on le garde)
                i++;
            } else {
                sb.append(text.charAt(i));
                String visible = sb.toString().replaceAll("§.", "");
                if (field_22793.method_1727(visible) > effectiveMax) {
                    return sb.substring(0, sb.length() - 1) + "…";
                }
            }
        }
        return sb.toString();
    }

    /** Retourne true si le joueur local a un rang staff défini */
    private static boolean isLocalPlayerStaff() {
        return !MY_RANK.isEmpty();
    }

    /**
     * Dessine une scrollbar discrète à droite du contenu.
     * Masquée automatiquement si tout est visible.
     */
    private void drawPageScrollbar(class_332 ctx,
                                    int lx, int contentH, int contentTop, int contentBot, int page) {
        // Returns early when everything fits. Otherwise passes contentH divided by rowH()+4 as the
        // item count and the page's pixel offset as the scroll position to
        // MenuComponents.drawScrollbar.
        int available = contentBot - contentTop;
        if (contentH <= available) return;
        MenuComponents.drawScrollbar(ctx, lx + W() - 3,
            contentTop, contentBot,
            contentH / Math.max(1, rowH() + 4),
            pageScrollY[page], rowH());
    }

    /** Borne le scroll de la page entre 0 et le maximum */
    private void clampPageScroll(int page, int contentH, int available) {
        // With contentH 400 and available 250, the offset is held within 0..150.
        int maxScroll = Math.max(0, contentH - available);
        pageScrollY[page] = Math.max(0, Math.min(pageScrollY[page], maxScroll));
    }

    /**
     * Gère le scroll vertical sur une page.
     * vy = amount Minecraft : positif = molette vers le TOP → contenu vers le bas
     *                         negatif = molette vers le BAS → contenu vers le haut
     * On soustrait pour inverser : rouler vers le top descend le contenu.
     * Retourne false si la page ne peut pas défiler.
     */
    private boolean handlePageScroll(double vy, int page, int contentH, int available) {
        // One wheel notch moves rowH()+4 pixels: at rowH 25, vy = -1 adds 29 to the offset before
        // the clamp to 0..maxScroll.
        int maxScroll = Math.max(0, contentH - available);
        if (maxScroll <= 0) return false;
        pageScrollY[page] = Math.max(0, Math.min((int)(pageScrollY[page] - vy * (rowH() + 4)), maxScroll));
        return true;
    }

    /** Appelé quand le rang du joueur local est reçu */
    public void onMyRankReceived() {
        // requestedPage is honored once more and then cleared, so a later rank update falls back
        // to the rank's default page.
        applyNavForRank(MY_RANK);
        requestedPage = -1;
    }

    // ── Pages accessibles par rang ────────────────────────────────────────
    /**
     * Pages visibles selon le rang.
     * 0=Dashboard 1=Commandes 2=Joueurs 3=Avertissements 4=Grades
     * 5=Bannissements 6=Paramètres 7=Personnalisations 8=Monde 9=Stats 10=Patchnote 11=Extensions
     *
     * FONDATEUR = tout
     * ADMIN     = Dashboard, Commandes, Joueurs, Avertissements, Bannissements, Paramètres, Stats, Patchnote
     * MODO      = Dashboard, Commandes, Joueurs, Avertissements, Paramètres, Stats, Patchnote
     * Autres    = Commandes, Paramètres, Patchnote
     */
    private static int[] navPagesForRank(String rank) {
        // A new array is built on each call, which drawNav makes every frame. Unknown ranks,
        // including the empty string, get the three-page default.
        return switch (rank) {
            case "FONDATEUR" -> new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
            case "ADMIN"     -> new int[]{0, 1, 2, 3, 5, 6, 9, 10};
            case "MODO"      -> new int[]{0, 1, 2, 3, 6, 9, 10};
            default          -> new int[]{1, 6, 10}; // Commandes, Paramètres, Patchnote
        };
    }

    /**
     * Must keep the same order and length as navPagesForRank for the same rank, since drawNav and
     * the click handler index all three arrays with one i.
     */
    private static String[] navLabelsForRank(String rank) {
        return switch (rank) {
            case "FONDATEUR" -> NAV_LABELS;
            case "ADMIN"     -> new String[]{"Tableau de bord","Commandes","Joueurs","Avertissements","Bannissements","Paramètres","Statistiques","Patchnote"};
            case "MODO"      -> new String[]{"Tableau de bord","Commandes","Joueurs","Avertissements","Paramètres","Statistiques","Patchnote"};
            default          -> new String[]{"Commandes","Paramètres","Patchnote"};
        };
    }

    private static String[] navIconsForRank(String rank) {
        return switch (rank) {
            case "FONDATEUR" -> NAV_ICONS;
            case "ADMIN"     -> new String[]{"⌂","⚔","☺","⚠","⛔","⚙","📊","📋"};
            case "MODO"      -> new String[]{"⌂","⚔","☺","⚠","⚙","📊","📋"};
            default          -> new String[]{"⚔","⚙","📋"};
        };
    }

    /** Positionne navPage selon le rang et charge les données si nécessaire */
    private void applyNavForRank(String rank) {
        // Staff ranks start on the dashboard and request dashboard and rank data. requestedPage
        // then overrides the page, but those requests are still sent.
        switch (rank) {
            case "FONDATEUR", "ADMIN", "MODO" -> {
                navPage = 0;
                sendCmd("menu dashboard");
                sendCmd("menu ranks");
            }
            default -> navPage = 1;
        }
        if (requestedPage >= 0) navPage = requestedPage;
    }

    /* ═══════════════════════════════════════════════════════════════
       Souris
       ═══════════════════════════════════════════════════════════════ */
    @Override
    public boolean method_25402(double mx, double my, int btn) {
        int lx = lx(), ly = ly(), cx = cx(), cw = cw(), ch = ch();
        int x1 = x1(), x2 = x2();

        // Handle profile overlay first
        if (profilePlayer != null) return handleProfileClick(mx, my);

        // Registered widgets get the click before any custom hit-test; the profile check above
        // runs earlier still, so an open modal blocks widgets too.
        if (super.method_25402(mx, my, btn)) return true;

        // The parameter box area reaches 2 pixels around the field and 18 pixels below its top,
        // matching the drawn frame, and a click there focuses the field.
        if (navPage == 1 && paramField != null) {
            int pfY = paramField.method_46427(), pfX = paramField.method_46426(), pfW = paramField.method_25368();
            if (mx >= pfX-2 && mx < pfX+pfW+2 && my >= pfY-2 && my < pfY+18) {
                paramField.method_25365(true);
                return true;
            }
        }

        // Close button near top-right header
        if (mx >= lx + W() - topH() && mx < lx + W() - 2 && my >= ly && my < ly + topH()) { closeMenu(); return true; }

        // Search field click for player page
        if (navPage == 2 && playerPageSearch != null && mx >= cx && mx < cx+cw && my >= ly+topH()*2 && my < ly+topH()*2+srchH()) {
            playerPageSearch.method_25365(true); return true;
        }
        if (navPage == 3 && warnSearch != null && mx >= cx && mx < cx+cw && my >= ly+topH()*2 && my < ly+topH()*2+srchH()) {
            warnSearch.method_25365(true); return true;
        }

        if (navPage == 4 && rankSearchField != null && mx >= cx && mx < cx+cw && my >= ly+topH()*2 && my < ly+topH()*2+srchH()) {
            rankSearchField.method_25365(true); return true;
        }

        if (navPage == 5 && bansSearch != null && mx >= cx && mx < cx+cw && my >= ly+topH()*2 && my < ly+topH()*2+srchH()) {
            bansSearch.method_25365(true); return true;
        }

        // Leaderboard entry click (Dashboard)
        if (navPage == 0 && dashData != null && leaderTop > 0) {
            // Entries are walked again from dashLeaderScroll starting at leaderTop, with the
            // drawing's bottom limit. A row click, the ⚒ square included, preselects that player
            // and opens page 1.
            List<MenuNetwork.DashboardPayload.LeaderEntry> board = dashData.leaderboard();
            int iy = leaderTop;
            for (int i = dashLeaderScroll; i < board.size() && iy + rowH() <= ch - pad(); i++, iy += rowH()) {
                if (my >= iy && my < iy + rowH() && mx >= cx && mx < lx + W()) {
                    selectedPlayer = board.get(i).name(); navPage = 1; return true;
                }
            }
        }

        // Navigation rail
        int[] visPages = navPagesForRank(MY_RANK);
        // The nav hit-test repeats drawNav's layout and break condition, using navScroll as
        // clamped during the last draw.
        String[] visLabels = navLabelsForRank(MY_RANK);
        int startY = ly + topH() + 4;
        for (int i = navScroll; i < visLabels.length; i++) {
            int ny = startY + (i - navScroll) * navIH();
            if (ny + navIH() > ch - 4) break;
            if (mx >= lx && mx < lx + navW() && my >= ny && my < ny + navIH()) {
                int prevPage = navPage;
                navPage = visPages[i];
                // Switching pages sends the page's refresh requests and resets its list scroll;
                // clicking the current page again sends them once more.
                if (navPage == 0) { sendCmd("menu dashboard"); }
                if (navPage == 2) { sendCmd("menu allplayers"); playerPageScroll = 0; }
                if (navPage == 3) { sendCmd("menu warnlist"); warnPageScroll = 0; selectedWarnPlayer = null; }
                if (navPage == 4) { sendCmd("menu ranks"); sendCmd("menu allplayers"); }
                if (navPage == 5) { sendCmd("menu allplayers"); bansScroll = 0; }
                if (navPage == 8) { sendCmd("menu worldconfig get"); worldDimTab = 0; }
                if (navPage == 10) {
                    sendCmd("menu patchnote get");
                    // Mark first patchnote as read
                    if (!PATCHNOTE_LIST.isEmpty()) {
                        // The first entry is marked read as soon as the page opens, using the list
                        // held before the refresh answer arrives.
                        ClientPlayNetworking.send(
                            new MenuNetwork.MarkPatchnoteReadPayload(PATCHNOTE_LIST.get(0).id()));
                    }
                }
                if (navPage == 11) { sendCmd("menu extcmds"); }
                // The pixel scroll of the page resets only when the page actually changes.
                if (prevPage != navPage && navPage < pageScrollY.length) {
                    pageScrollY[navPage] = 0;
                }
                return true;
            }
        }

        /* ── PAGE 1 : commandes ── */
        if (navPage == 1) {
            String q = cmdSearch != null ? cmdSearch.method_1882().toLowerCase() : "";
            // Command rows are tested down to ch rather than contentBottom, each step rowH() from
            // the list top.
            List<int[]> rows = buildCmdRows(q);
            int listTop = ly + topH()*2 + srchH();
            int ri = cmdScroll;
            for (int iy = listTop; ri < rows.size() && iy < ch; iy += rowH(), ri++) {
                int[] row = rows.get(ri);
                if (mx >= cx && mx < x1 && my >= iy && my < iy + rowH()) {
                    // A header click flips its category; a command click selects it and clears
                    // both the parameter and the time or weather option.
                    if (row[0] == 0) catCollapsed.put(categories.get(row[1]), !catCollapsed.getOrDefault(categories.get(row[1]), false));
                    else { selectedCmdIdx = row[1]; paramField.method_1852(""); subCmdSelected = null; }
                    return true;
                }
            }
            String selId = selectedCmdIdx >= 0 ? (String) COMMANDS[selectedCmdIdx][0] : "";
            if (selId.equals("time") || selId.equals("weather")) {
                String[] subs = selId.equals("time") ? TIME_SUBS : WEATHER_SUBS;
                int sy = ly + topH()*2 + srchH();
                for (String sub : subs) {
                    if (sy + rowH() > ch) break;
                    if (mx >= x1 && mx < x2 && my >= sy && my < sy + rowH()) {
                        // Custom... clears the parameter for typing; any other option is copied
                        // into it, which drawSummary then treats as filled in.
                        if (sub.equals("Custom...")) { subCmdSelected = "Custom..."; paramField.method_1852(""); }
                        else { subCmdSelected = sub; paramField.method_1852(sub); }
                        return true;
                    }
                    sy += rowH();
                }
            }
            int jy = ly + topH()*2 + srchH();
            for (int i = plrScroll; i < playerList.size() && jy + rowH() <= ch; i++, jy += rowH()) {
                // Picking a player also clears the parameter field.
                if (mx >= x1 && mx < x2 && my >= jy && my < jy + rowH()) { selectedPlayer = playerList.get(i); paramField.method_1852(""); return true; }
            }
        }

        /* ── PAGE 2 : tous les joueurs ── */
        if (navPage == 2) {
            String qp = playerPageSearch != null ? playerPageSearch.method_1882().toLowerCase() : "";
            List<String> allPL = new ArrayList<>();
            if (!allPlayersMap.isEmpty()) { for (String n : allPlayersMap.keySet()) { if (qp.isEmpty() || n.toLowerCase().contains(qp)) allPL.add(n); } }
            else for (String n : playerList) { if (qp.isEmpty() || n.toLowerCase().contains(qp)) allPL.add(n); }
            int listTop = ly + topH()*2 + srchH() + colH() + 1;
            int iy = listTop;
            for (int i = playerPageScroll; i < allPL.size() && iy + rowH() <= ch - pad(); i++, iy += rowH()) {
                if (my >= iy && my < iy + rowH() && mx >= cx && mx < lx + W()) {
                    int btnSz = rowH()-4;
                    int btnX = lx + W() - btnSz - 4;
                    // Inside a row, the square at the right opens page 1 with the player selected;
                    // anywhere else opens the profile modal and requests the warn list for its
                    // count.
                    if (mx >= btnX && mx < btnX + btnSz) {
                        selectedPlayer = allPL.get(i);
                        navPage = 1;
                        return true;
                    } else {
                        profilePlayer = allPL.get(i);
                        sendCmd("menu warnlist");
                        return true;
                    }
                }
            }
        }

        /* ── PAGE 3 : warnlist ── */
        if (navPage == 3) {
            int listTop = ly + topH()*2 + srchH();
            if (selectedWarnPlayer != null) {
                if (mx >= lx + W() - 70 && mx < lx + W() - pad() && my >= listTop && my < listTop + colH()) {
                    selectedWarnPlayer = null; warnPageScroll = 0; return true;
                }
                MenuNetwork.WarnSummaryPayload.PlayerWarnEntry entry = null;
                for (MenuNetwork.WarnSummaryPayload.PlayerWarnEntry e : warnData) { if (e.name().equals(selectedWarnPlayer)) { entry = e; break; } }
                if (entry != null) {
                    int iy = listTop + colH() + 1;
                    // Detail rows step rowH()+4, as drawn; the delete box is the same
                    // 2-pixel-offset rectangle, and the index sent is 1-based.
                    for (int i = warnPageScroll; i < entry.warns().size() && iy + rowH() + 4 <= ch - pad(); i++, iy += rowH() + 4) {
                        if (mx >= lx + W() - 36 && mx < lx + W() - pad() && my >= iy + 2 && my < iy + rowH() + 2) {
                            sendCmd("menu unwarn " + selectedWarnPlayer + " " + (i+1));
                            sendCmd("menu warnlist"); return true;
                        }
                    }
                }
                // Any other click in the detail view is not consumed.
                return false;
            }
            String warnQ = warnSearch != null ? warnSearch.method_1882().toLowerCase() : "";
            List<MenuNetwork.WarnSummaryPayload.PlayerWarnEntry> warnFiltered = new ArrayList<>();
            for (MenuNetwork.WarnSummaryPayload.PlayerWarnEntry e : warnData) {
                if (warnQ.isEmpty() || e.name().toLowerCase().contains(warnQ)) warnFiltered.add(e);
            }
            int bodyTop = listTop + colH() + 1;
            int iy = bodyTop;
            // A player click opens that player's detail view and resets the scroll that both views
            // share.
            for (int i = warnPageScroll; i < warnFiltered.size() && iy + rowH() <= ch - pad(); i++, iy += rowH()) {
                if (mx >= cx && mx < lx + W() && my >= iy && my < iy + rowH()) {
                    selectedWarnPlayer = warnFiltered.get(i).name(); warnPageScroll = 0; return true;
                }
            }
        }

        /* ── PAGE 4 : gestion des rangs ── */
        if (navPage == 4) {
            // onglet dropdown géré : si ouvert, détecter click sur item
            if (rankDropOpen && selectedRankPlayer != null) {
                // Ids follow the drawn order, with "JOUEUR" where the drawing uses an empty id;
                // normalizeRank turns it into empty, the plain player rank.
                String[] rankIds = new String[]{"FONDATEUR","ADMIN","MODO","JOUEUR"};
                int dw = 180; int itemH = 22; int totalH = rankIds.length*itemH + 8;
                int dox = cx + cw/2 - dw/2; int doy = (ly+topH() + ch)/2 - totalH/2;
                for (int i = 0; i < rankIds.length; i++) {
                    int itemY = doy + 4 + i*itemH;
                    if (mx >= dox && mx < dox+dw && my >= itemY && my < itemY+itemH) {
                        pendingRankSelection = normalizeRank(rankIds[i]);
                        rankDropOpen = false; return true;
                    }
                }
                // click outside -> fermer sans changer
                rankDropOpen = false; return true;
            }
            int listTop = ly + topH()*2 + srchH() + colH() + 1;
            int ty = listTop;
            // build filtered list
            String q = rankSearchField != null ? rankSearchField.method_1882().toLowerCase() : "";
            List<MenuNetwork.RanksPayload.RankEntry> filtered = new ArrayList<>();
            for (MenuNetwork.RanksPayload.RankEntry e : rankEntries) {
                if (q.isEmpty() || e.name().toLowerCase().contains(q)) filtered.add(e);
            }
            // append players that have no rank entry
            Collection<String> allKnown = allPlayersMap.isEmpty() ? playerList : allPlayersMap.keySet();
            for (String name : allKnown) {
                if (!q.isEmpty() && !name.toLowerCase().contains(q)) continue;
                boolean hasRank = filtered.stream().anyMatch(e -> e.name().equalsIgnoreCase(name));
                if (!hasRank) filtered.add(new MenuNetwork.RanksPayload.RankEntry(name, ""));
            }

            // A row click selects the player, loads the saved rank as both current and pending,
            // and opens the dropdown; saving is a separate step through saveRankBtn.
            for (int i = rankScroll; i < filtered.size() && ty + rowH() <= ch - 30; i++, ty += rowH()) {
                if (mx >= cx && mx < lx + W() && my >= ty && my < ty + rowH()) {
                    selectedRankPlayer = filtered.get(i).name();
                    selectedRankCurrent = getCurrentRankForPlayer(selectedRankPlayer);
                    pendingRankSelection = selectedRankCurrent;
                    rankDropOpen = true;
                    return true;
                }
            }
        }

        /* ── PAGE 7 : AFK ── */
        if (navPage == 7) {
            // Customize button
            if (mx >= afkCustomizeBtnX && mx <= afkCustomizeBtnX + afkCustomizeBtnW && my >= afkCustomizeBtnY && my <= afkCustomizeBtnY + afkCustomizeBtnH) {
                if (isInAfkCustomizationMode()) {
                    sendCmd("menu afkcustomleave");
                } else {
                    sendCmd("menu afkcustomize");
                }
                return true;
            }
            // Set Spawn button (only in customization mode)
            if (isInAfkCustomizationMode() && mx >= afkSpawnBtnX && mx <= afkSpawnBtnX + afkSpawnBtnW && my >= afkSpawnBtnY && my <= afkSpawnBtnY + afkSpawnBtnH) {
                sendCmd("menu afksetspawn");
                return true;
            }
        }

        /* ── PAGE 8 : Config du Monde ── */
        if (navPage == 8) {
            int ty = ly + topH()*2 + pad();

            // 3 sous-onglets
            int subTabW = (cw - pad()*2) / 3;
            for (int i = 0; i < 3; i++) {
                int bx = cx + pad() + i*subTabW;
                if (mx >= bx && mx < bx+subTabW-2 && my >= ty && my < ty+rowH()+6) {
                    worldSubPage = i; return true;
                }
            }
            ty += rowH() + 14;

            // Each sub-page rebuilds its top from the same steps as drawWorldPage and its
            // sub-draw, adding rowH()+14 per tab row.
            if (worldSubPage == 0) {
                // === PARAMÈTRES ===
                // Onglets dimension
                int tabW = (cw - pad()*2) / 4;
                for (int i = 0; i < 4; i++) {
                    int bx = cx + pad() + i*tabW;
                    if (mx >= bx && mx < bx+tabW-2 && my >= ty && my < ty+rowH()+6) {
                        worldDimTab = i;
                        // Changing tab unfocuses every field so a half-typed value is not kept for
                        // another row; the next draw refreshes them from WORLD_CFG.
                        for (var tf : worldInputFields) if (tf != null) tf.method_25365(false);
                        return true;
                    }
                }
                ty += rowH() + 14;

                // Bouton Réinitialiser (en bas à droite)
                int resetBtnW = 120;
                int resetY = ch - 20;
                int resetX = lx + W() - resetBtnW - pad();
                if (mx >= resetX && mx < resetX + resetBtnW && my >= resetY && my < resetY + 14) {
                    String[] dims = {"overworld", "nether", "end", "afk"};
                    sendCmd("menu worldconfig reset " + dims[worldDimTab]);
                    return true;
                }

                String[][] cats = worldCatsForTab(worldDimTab);
                int[] offsets = worldOffsetsForTab(worldDimTab);
                String[] dims = {"overworld", "nether", "end", "afk"};
                int fieldX = cx + pad() + 80, fieldW = 40;
                int sliderX = fieldX + fieldW + 8;
                int sliderW = (lx + W() - pad() - 88) - sliderX;

                // Rows are tested only while the click lies between the list top and ch - 60, the
                // band drawWorldSpawn clips to.
                for (int i = 0; i < cats.length && my >= ty && my < ch - 60; i++) {
                    int rowY = ty + i * (rowH() + 10) - pageScrollY[8];
                    int btnY = rowY + (rowH()-14)/2;
                    int minusBtnX = lx + W() - pad() - 82, plusBtnX = lx + W() - pad() - 42;
                    int max = cats[i].length > 2 ? Integer.parseInt(cats[i][2]) : 2000;

                    // Clic sur le champ texte
                    if (worldInputFields[i] != null && mx >= fieldX && mx < fieldX + fieldW && my >= rowY + (rowH()-12)/2 && my < rowY + (rowH()-12)/2 + 12) {
                        for (var tf : worldInputFields) if (tf != null) tf.method_25365(false);
                        worldInputFields[i].method_25365(true);
                        return true;
                    }
                    // Bouton -
                    if (mx >= minusBtnX && mx < minusBtnX+28 && my >= btnY && my < btnY+14) {
                        // The buttons step by 1 within 0..max and send the new value at once,
                        // writing WORLD_CFG first so the next frame shows it.
                        int nv = Math.max(0, WORLD_CFG[offsets[i]] - 1);
                        WORLD_CFG[offsets[i]] = nv;
                        sendCmd("menu worldconfig set " + dims[worldDimTab] + " " + cats[i][0] + " " + nv);
                        return true;
                    }
                    // Bouton +
                    if (mx >= plusBtnX && mx < plusBtnX+28 && my >= btnY && my < btnY+14) {
                        int nv = Math.min(max, WORLD_CFG[offsets[i]] + 1);
                        WORLD_CFG[offsets[i]] = nv;
                        sendCmd("menu worldconfig set " + dims[worldDimTab] + " " + cats[i][0] + " " + nv);
                        return true;
                    }
                    // Slider
                    if (mx >= sliderX && mx < sliderX+sliderW && my >= rowY + (rowH()-8)/2 && my < rowY + (rowH()-8)/2 + 8) {
                        // mx is a double, so (mx - sliderX)/sliderW is fractional: a click 25%
                        // across a bar with max 2000 sends 500.
                        int nv = Math.max(0, Math.min(max, (int)((mx-sliderX) / sliderW * max)));
                        WORLD_CFG[offsets[i]] = nv;
                        sendCmd("menu worldconfig set " + dims[worldDimTab] + " " + cats[i][0] + " " + nv);
                        return true;
                    }
                }
            } else if (worldSubPage == 1) {
                // === MODIFIER ===
                // Onglets dimension
                int tabW = (cw - pad()*2) / 4;
                for (int i = 0; i < 4; i++) {
                    int bx = cx + pad() + i*tabW;
                    if (mx >= bx && mx < bx+tabW-2 && my >= ty && my < ty+rowH()+6) {
                        worldDimTab = i; return true;
                    }
                }
                ty += rowH() + 14;

                // Difficulté
                ty += 14;
                // The 14 added before the difficulty row matches the height of the "DIFFICULTÉ"
                // label in drawWorldMonde.
                int diffBtnW = (cw - pad()*2) / 4;
                String[] dims = {"overworld", "nether", "end", "afk"};
                for (int i = 0; i < 4; i++) {
                    int bx = cx + pad() + i*diffBtnW;
                    if (mx >= bx && mx < bx+diffBtnW-2 && my >= ty && my < ty+rowH()+6) {
                        int diffIdx = 17 + worldDimTab; // index difficulté dans WORLD_CFG
                        // The local copy changes before the command is sent, so the selected
                        // button moves at once.
                        if (diffIdx < WORLD_CFG.length) WORLD_CFG[diffIdx] = i;
                        sendCmd("menu worldconfig difficulty " + dims[worldDimTab] + " " + i);
                        return true;
                    }
                }
                ty += rowH() + 16;

                // Heure (seulement pour Overworld et End)
                if (worldDimTab == 0 || worldDimTab == 2) {
                    // The 18 covers the 4-pixel divider offset and the 14-pixel label drawn above
                    // the time buttons.
                    ty += 18;
                    // Tick values for the five time buttons, in their drawn order.
                    int[] timeValues = {0, 6000, 12000, 13000, 18000};
                    int btnW = (cw - pad()*2) / 5;
                    String timeDim = worldDimTab == 0 ? "overworld" : "end";
                    for (int i = 0; i < 5; i++) {
                        int bx = cx + pad() + i*btnW;
                        if (mx >= bx && mx < bx+btnW-2 && my >= ty && my < ty+rowH()+6) {
                            sendCmd("menu worldconfig time " + timeDim + " " + timeValues[i]);
                            return true;
                        }
                    }
                    ty += rowH() + 16;
                }

                // Météo (seulement Overworld)
                if (worldDimTab == 0) {
                    ty += 18;
                    String[] weatherIds = {"clear", "rain", "thunder"};
                    int wBtnW = (cw - pad()*2) / 3;
                    for (int i = 0; i < 3; i++) {
                        int bx = cx + pad() + i*wBtnW;
                        if (mx >= bx && mx < bx+wBtnW-2 && my >= ty && my < ty+rowH()+6) {
                            sendCmd("menu worldconfig weather overworld " + weatherIds[i] + " 12000");
                            return true;
                        }
                    }
                }
            } else {
                // === RÈGLES DU SERVEUR ===
                ty += 16;
                String[] ruleNames = {"keepInventory", "doDaylightCycle", "doMobLoot", "doMobSpawning",
                    "doWeatherCycle", "naturalRegeneration", "doFireTick", "pvp", "doMobGriefing", "doInsomnia", "deathPenalty"};
                int btnW = (cw - pad()*3) / 2;
                for (int i = 0; i < ruleNames.length; i++) {
                    int col = i % 2;
                    int row = i / 2;
                    int bx = cx + pad() + col * (btnW + pad());
                    int by = ty + row * (rowH() + 8);
                    if (mx >= bx && mx < bx+btnW && my >= by && my < by+rowH()+4) {
                        // A rule index beyond WORLD_RULES is sent as true without a local change.
                        boolean newVal = i >= WORLD_RULES.length || !WORLD_RULES[i];
                        if (i < WORLD_RULES.length) WORLD_RULES[i] = newVal;
                        sendCmd("menu worldconfig rule " + ruleNames[i] + " " + newVal);
                        return true;
                    }
                }
            }
        }

        /* ── PAGE 6 : Paramètres ── */
        if (navPage == 6 && my >= ly + topH()*2 + pad() && my < ch - pad()) {
            boolean staff = isLocalPlayerStaff();
            int scrollY = pageScrollY[6];
            // The settings hit-test rebuilds ty from the scroll offset and steps through each
            // section in its drawn order.
            int ty = ly() + topH()*2 + pad() - scrollY;
            int bw = (cw() - pad()*3) / 2;

            // Mode annonce (staff)
            if (staff) {
                int announceBtnY = ty + 12;
                String[] modes = {"chat", "centre"};
                for (int i = 0; i < 2; i++) {
                    int bx = cx() + pad() + i*(bw + pad());
                    if (mx >= bx && mx < bx+bw && my >= announceBtnY && my < announceBtnY+rowH()+4) {
                        BROADCAST_MODE = modes[i]; return true;
                    }
                }
                ty = announceBtnY + rowH() + 8 + 7;
            }

            // Langue
            int langBtnY = ty + 12;
            for (int i = 0; i < 2; i++) {
                int bx = cx() + pad() + i*(bw + pad());
                if (mx >= bx && mx < bx+bw && my >= langBtnY && my < langBtnY+rowH()+4) {
                    LANG = i == 0 ? "fr" : "en"; return true;
                }
            }
            // Tab Position
            int tabBtnY = langBtnY + rowH() + 8 + 7 + 12;
            for (int i = 0; i < 2; i++) {
                int bx = cx() + pad() + i*(bw + pad());
                if (mx >= bx && mx < bx+bw && my >= tabBtnY && my < tabBtnY+rowH()+4) {
                    ClientConfig.get().useCustomTab = (i == 0); return true;
                }
            }
            // Scale
            int scaleBtnY = tabBtnY + rowH() + 8 + 7 + 12;
            int[] vals = {80,100,120,140};
            for (int i = 0; i < 4; i++) {
                int bx = cx() + pad() + i * ((cw() - pad() * 2) / 4);
                int w = (cw() - pad() * 2) / 4 - 4;
                if (mx >= bx && mx < bx+w && my >= scaleBtnY && my < scaleBtnY+rowH()+4) { ClientConfig.get().menuScalePercent = vals[i]; return true; }
            }

            // Bouton HUD
            int hudBtnY = scaleBtnY + rowH() + 8 + 7 + 12;
            int hudBtnH = rowH() * 2 + 8;
            int hudBtnW = Math.min(200, cw() - pad()*2);
            if (mx >= cx() + pad() && mx < cx() + pad() + hudBtnW &&
                my >= hudBtnY && my < hudBtnY + hudBtnH) {
                class_310.method_1551().method_1507(new HudEditorScreen());
                return true;
            }

            // Save
            int savY = hudBtnY + hudBtnH + 4;
            if (staff) savY += 7 + 12 + rowH() + 8;
            if (mx >= cx() + pad() && mx < cx() + pad() + 120 && my >= savY && my < savY + rowH() + 4 + 4) {
                // Saving writes LANG into ClientConfig and saves it. For staff it also sends the
                // prefix, keeping the old one when the field is blank; a chat line confirms.
                ClientConfig.get().language = LANG;
                ClientConfig.save();
                if (staff) {
                    String newPfx = settingsPrefixField != null ? settingsPrefixField.method_1882().trim() : "";
                    if (!newPfx.isEmpty()) STAFF_PREFIX = newPfx;
                    sendCmd("menu setprefix " + STAFF_PREFIX);
                }
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 != null) mc.field_1724.method_7353(class_2561.method_43470("§a[Paramètres] Sauvegardé."), false);
                return true;
            }
        }

        /* ── PAGE 5 : Bannis ── */
        if (navPage == 5) {
            String banQ = bansSearch != null ? bansSearch.method_1882().toLowerCase() : "";
            List<String> allBanned = new ArrayList<>();
            for (Map.Entry<String, Set<String>> e : PLAYER_STATES.entrySet()) {
                if (e.getValue().contains("banned")) allBanned.add(e.getKey());
            }
            List<String> banned = new ArrayList<>();
            for (String b : allBanned) { if (banQ.isEmpty() || b.toLowerCase().contains(banQ)) banned.add(b); }
            int listTop = ly + topH()*2 + srchH() + colH() + 1;
            int iy = listTop;
            for (int bi = bansScroll; bi < banned.size() && iy + rowH() <= ch - pad(); bi++, iy += rowH()) {
                String name = banned.get(bi);
                if (mx >= lx + W() - 78 && mx < lx + W() - pad() && my >= iy + 2 && my < iy + rowH() - 2) {
                    // The ban flag is removed locally before the unban request so the row
                    // disappears next frame; the next allplayers payload sets it again from the
                    // server's list.
                    PLAYER_STATES.computeIfAbsent(name, k -> new HashSet<>()).remove("banned");
                    sendCmd("menu unban " + name); return true;
                }
            }
        }

        /* ── PAGE 10 : Patch Notes ── */
        if (navPage == 10) {
            int pad = pad(), rh = rowH();
            int contentTop = ly + topH()*2 + pad;

            // Bouton NOUVEAU NOTE (fondateur)
            if ("FONDATEUR".equals(MY_RANK)) {
                int bh = rh + 4;
                int bx = lx + W() - pad() - 160;
                if (mx >= bx && mx < bx + 160 && my >= contentTop && my < contentTop + bh) {
                    // editingId is cleared before opening, while the Edit button below sets it to
                    // the note's id.
                    PatchnoteEditorScreen.editingId = null;
                    openPatchnoteEditor();
                    return true;
                }
            }

            // Cliquer sur les blocs
            if ("FONDATEUR".equals(MY_RANK) && !PATCHNOTE_LIST.isEmpty()) {
                int bodyTop = contentTop + rh + 4 + pad;
                int ty = bodyTop - pageScrollY[10];
                for (int pi = 0; pi < PATCHNOTE_LIST.size() && my >= bodyTop && my < ch - pad; pi++) {
                    var pn = PATCHNOTE_LIST.get(pi);
                    if (pi > 0) ty += 9;
                    // The edit and delete buttons are 10 px tall, centred in the rh+6 header.
                    int btnY = ty + (rh+6 - 10)/2;
                    int ex = lx + W() - pad - 50, dx = lx + W() - pad - 24;
                    if (mx >= ex && mx < ex+22 && my >= btnY && my < btnY+10) {
                        PatchnoteEditorScreen.editingId = pn.id();
                        PATCHNOTE_CONTENT = pn.content();
                        PATCHNOTE_VERSION = pn.version();
                        openPatchnoteEditor();
                        return true;
                    }
                    if (mx >= dx && mx < dx+20 && my >= btnY && my < btnY+10) {
                        // The entry is removed locally as soon as the delete is sent, so the list
                        // shifts without waiting for the server.
                        sendCmd("menu patchnote delete " + pn.id());
                        PATCHNOTE_LIST.remove(pi);
                        return true;
                    }
                    // Block height must follow the same steps as the drawn layout. Each block has
                    // a header of rh+10, then per "\n"-split content line half a line if blank,
                    // a heading line plus 4 or 6, or each wrapped line of rh+2, and a trailing pad.
                    // There is also a 9 px gap before every block after the first.
                    ty += rh + 10;
                    for (String raw : pn.content().split("\n"))
                        ty += raw.isBlank() ? (rh + 2) / 2 : raw.startsWith("## ") ? rh + 6 : raw.startsWith("# ") ? rh + 8
                            : (rh + 2) * field_22793.method_1728(class_2561.method_43470(raw.startsWith("- ") ? "§8- §7" + raw.substring(2) : raw), (int)((cw - pad * 4) / sc())).size();
                    ty += pad;
                }
            }
        }

        /* ── PAGE 11 : commandes externes ── */
        if (navPage == 11) {
            int pad = pad(), rh = rowH();
            int listW = (int)(cw * 0.58);
            int contentTop = ly() + topH() * 2 + pad;

            int detailX = cx() + listW + pad;

            // Once an external command is selected, any click at or right of detailX runs its
            // name as a command, at any height. That is why this test comes before the list
            // hit-test.
            if (selectedExtCmd != null && mx >= detailX) {
                sendCmd(selectedExtCmd.name());
                return true;
            }

            if (mx >= cx() && mx < cx() + listW) {
                LinkedHashMap<String, List<MenuNetwork.ExtCmdEntry>> groups = new LinkedHashMap<>();
                for (MenuNetwork.ExtCmdEntry e : EXT_COMMANDS) {
                    groups.computeIfAbsent(e.modId() + "§§" + e.modName(), k -> new ArrayList<>()).add(e);
                }
                int iy = contentTop - pageScrollY[11];
                for (var gEntry : groups.entrySet()) {
                    String modId = gEntry.getKey().split("§§", 2)[0];
                    List<MenuNetwork.ExtCmdEntry> cmds = gEntry.getValue();
                    boolean collapsed = extGroupCollapsed.getOrDefault(modId, false);
                    if (mx >= cx() && mx < cx() + listW && my >= iy && my < iy + rh + 2) {
                        extGroupCollapsed.put(modId, !collapsed);
                        return true;
                    }
                    // Group headers advance rh+4 and command rows rh, with 2 px after an
                    // expanded group.
                    iy += rh + 4;
                    if (!collapsed) {
                        for (MenuNetwork.ExtCmdEntry cmd : cmds) {
                            if (mx >= cx() && mx < cx() + listW && my >= iy && my < iy + rh) {
                                selectedExtCmd = cmd;
                                return true;
                            }
                            iy += rh;
                        }
                        iy += 2;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean method_25401(double mx, double my, double hx, double vy) {
        int cx = cx(), ch = ch(), lx = lx(), x1 = x1(), x2 = x2();
        // Shared top of searchable lists: two header heights plus the search bar. Pages with
        // column headers add colH()+1 to it.
        int listTop = ly() + topH() + topH() + srchH();

        // The nav rail scrolls one item per notch; negative vy moves further down the list.
        if (mx >= lx && mx < cx) {
            // Nav scrollable
            String[] visLabels = navLabelsForRank(MY_RANK);
            int avail = ch - ly() - topH() - 4;
            int maxVisible = avail / navIH();
            if (vy < 0 && navScroll < visLabels.length - maxVisible) navScroll++;
            else if (vy > 0 && navScroll > 0) navScroll--;
            return true;
        } else if (navPage == 1 && mx >= cx && mx < x1) {
            if (cmdTab == 1) {
                int extListTop = ly() + topH() + topH() + 4;
                int vis = (ch - extListTop) / rowH();
                int max = Math.max(0, EXT_COMMANDS.size() - vis);
                if (vy < 0 && extCmdScroll < max) extCmdScroll++;
                else if (vy > 0 && extCmdScroll > 0) extCmdScroll--;
            } else {
                String q = cmdSearch != null ? cmdSearch.method_1882().toLowerCase() : "";
                List<int[]> rows = buildCmdRows(q);
                // The list can scroll until its last row reaches the bottom; vis counts rows from
                // listTop to ch.
                int vis = (ch - listTop) / rowH(), max = Math.max(0, rows.size() - vis);
                if (vy < 0 && cmdScroll < max) cmdScroll++;
                else if (vy > 0 && cmdScroll > 0) cmdScroll--;
            }
        } else if (navPage == 1 && mx >= x1 && mx < x2) {
            // The player column can scroll until only the last name is left at the top.
            if (vy < 0 && plrScroll < playerList.size()-1) plrScroll++;
            else if (vy > 0 && plrScroll > 0) plrScroll--;
        } else if (navPage == 0) {
            List<MenuNetwork.DashboardPayload.LeaderEntry> board = dashData != null ? dashData.leaderboard() : List.of();
            int vis = (ch - pad() - leaderTop) / rowH();
            dashLeaderScroll = MenuComponents.scrollBy(dashLeaderScroll, vy, board.size(), vis);
        } else if (navPage == 2) {
            String q = playerPageSearch != null ? playerPageSearch.method_1882().toLowerCase() : "";
            // Count all players (allPlayersMap or playerList fallback)
            int allSize = 0;
            // With no all-players data, the online player list is counted, with the same search.
            if (!allPlayersMap.isEmpty()) {
                for (String n : allPlayersMap.keySet())
                    if (q.isEmpty() || n.toLowerCase().contains(q)) allSize++;
            } else for (String n : playerList) if (q.isEmpty() || n.toLowerCase().contains(q)) allSize++;
            int vis = MenuComponents.visibleRows(listTop + colH() + 1, ch - pad(), rowH());
            playerPageScroll = MenuComponents.scrollBy(playerPageScroll, vy, allSize, vis);
        } else if (navPage == 3 && selectedWarnPlayer == null) {
            String wQ = warnSearch != null ? warnSearch.method_1882().toLowerCase() : "";
            int warnCount = (int) warnData.stream().filter(e -> wQ.isEmpty() || e.name().toLowerCase().contains(wQ)).count();
            int vis = MenuComponents.visibleRows(listTop + colH() + 1, ch - pad(), rowH());
            warnPageScroll = MenuComponents.scrollBy(warnPageScroll, vy, warnCount, vis);
        } else if (navPage == 4) {
            // Filtered list
            String q = rankSearchField != null ? rankSearchField.method_1882().toLowerCase() : "";
            int filteredCount = 0;
            for (var e : rankEntries) if (q.isEmpty() || e.name().toLowerCase().contains(q)) filteredCount++;
            Collection<String> allKnown = allPlayersMap.isEmpty() ? playerList : allPlayersMap.keySet();
            for (String name : allKnown) {
                if (!q.isEmpty() && !name.toLowerCase().contains(q)) continue;
                boolean hasRank = rankEntries.stream().anyMatch(x -> x.name().equalsIgnoreCase(name));
                if (!hasRank) filteredCount++;
            }
            int vis = (ch - 30 - listTop - colH()) / rowH();
            int maxS = Math.max(0, filteredCount - vis);
            if (vy < 0 && rankScroll < maxS) rankScroll++;
            else if (vy > 0 && rankScroll > 0) rankScroll--;
        } else if (navPage == 5) {
            int totalBans = (int) PLAYER_STATES.entrySet().stream().filter(e -> e.getValue().contains("banned")).count();
            int vis = MenuComponents.visibleRows(listTop + colH() + 1, ch - pad(), rowH());
            bansScroll = MenuComponents.scrollBy(bansScroll, vy, totalBans, vis);
        }
        else if (navPage == 6 || navPage == 7 || navPage == 8 || navPage == 9 || navPage == 10) {
            int contentTop = ly() + topH() + topH() + pad();
            int available = ch - contentTop - pad();
            // Estimate content height (variable pages need estimated height); the patchnote list
            // can be longer than any estimate, and its drawing clamps the scroll to its height.
            int bigH = navPage == 10 ? Integer.MAX_VALUE / 2 : available * 3;
            handlePageScroll(vy, navPage, bigH, available);
        } else if (navPage == 11) {
            int contentTop = ly() + topH() + topH() + pad();
            int available = ch - contentTop - pad();
            int rh = rowH();
            // Build grouped list for scroll bounds
            int totalH = 0;
            LinkedHashMap<String, List<MenuNetwork.ExtCmdEntry>> grps = new LinkedHashMap<>();
            for (MenuNetwork.ExtCmdEntry e : EXT_COMMANDS)
                grps.computeIfAbsent(e.modId() + "§§" + e.modName(), k -> new ArrayList<>()).add(e);
            for (var g : grps.entrySet()) {
                // Same steps as the drawing: rh+4 per header and, for an expanded group, rh per
                // command plus 2.
                totalH += rh + 4;
                boolean coll = extGroupCollapsed.getOrDefault(g.getKey().split("§§",2)[0], false);
                if (!coll) totalH += g.getValue().size() * rh + 2;
            }
            handlePageScroll(vy, 11, totalH, available);
        }
        // Wheel input is always consumed, even over areas that do not scroll.
        return true;
    }

    // ── Keyboard ──────────────────────────────────────────────────────────────

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Escape closes the menu before any field sees the key.
        if (key == GLFW.GLFW_KEY_ESCAPE) { closeMenu(); return true; }
        if (navPage == 8) {
            for (int i = 0; i < worldInputFields.length; i++) {
                class_342 tf = worldInputFields[i];
                if (tf != null && tf.method_25370()) {
                    // Enter in a world field applies and sends the value and drops focus; other
                    // keys go to the field.
                    if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { applyWorldFieldValue(i); tf.method_25365(false); return true; }
                    return tf.method_25404(key, scan, mods);
                }
            }
        }
        // Focused fields are checked in a fixed order, and the first focused one takes the key.
        if (paramField  != null && paramField.method_25370())  return paramField.method_25404(key, scan, mods);
        if (cmdSearch   != null && cmdSearch.method_25370())   return cmdSearch.method_25404(key, scan, mods);
        if (plrSearch   != null && plrSearch.method_25370())   return plrSearch.method_25404(key, scan, mods);
        if (playerPageSearch != null && playerPageSearch.method_25370()) return playerPageSearch.method_25404(key,scan,mods);
        if (settingsPrefixField != null && settingsPrefixField.method_25370()) return settingsPrefixField.method_25404(key,scan,mods);
        // Patchnote editor typing
        if (patchnoteEditorOpen) {
            if (key == GLFW.GLFW_KEY_ESCAPE) return true;
            if (pnEditorCursor == -1) { return true; }
            String text = pnEditorText.toString();
            // Backspace removes the character before the caret and moves it left; Delete removes
            // the one at the caret.
            if (key == GLFW.GLFW_KEY_BACKSPACE && pnEditorCursor > 0) { pnEditorText.deleteCharAt(pnEditorCursor-1); pnEditorCursor--; }
            else if (key == GLFW.GLFW_KEY_DELETE && pnEditorCursor < text.length()) { pnEditorText.deleteCharAt(pnEditorCursor); }
            else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { pnEditorText.insert(pnEditorCursor,'\n'); pnEditorCursor++; }
            else if (key == GLFW.GLFW_KEY_LEFT && pnEditorCursor > 0) { pnEditorCursor--; }
            else if (key == GLFW.GLFW_KEY_RIGHT && pnEditorCursor < pnEditorText.length()) { pnEditorCursor++; }
            return true;
        }
        if (rankSearchField != null && rankSearchField.method_25370()) return rankSearchField.method_25404(key, scan, mods);
        if (warnSearch != null && warnSearch.method_25370()) return warnSearch.method_25404(key, scan, mods);
        if (bansSearch != null && bansSearch.method_25370()) return bansSearch.method_25404(key, scan, mods);

        return super.method_25404(key, scan, mods);
    }

    @Override
    public boolean method_25400(char chr, int mods) {
        if (navPage == 8) {
            for (class_342 tf : worldInputFields) {
                if (tf != null && tf.method_25370()) {
                    // Non-digits are refused by returning false.
                    if (chr >= '0' && chr <= '9') return tf.method_25400(chr, mods);
                    return false;
                }
            }
        }
        if (paramField  != null && paramField.method_25370())  return paramField.method_25400(chr, mods);
        if (cmdSearch   != null && cmdSearch.method_25370())   return cmdSearch.method_25400(chr, mods);
        if (plrSearch   != null && plrSearch.method_25370())   return plrSearch.method_25400(chr, mods);
        if (playerPageSearch != null && playerPageSearch.method_25370()) return playerPageSearch.method_25400(chr,mods);
        if (rankSearchField != null && rankSearchField.method_25370()) return rankSearchField.method_25400(chr, mods);
        if (settingsPrefixField != null && settingsPrefixField.method_25370()) return settingsPrefixField.method_25400(chr,mods);
        if (patchnoteEditorOpen) {
            // With the caret at -1, characters are appended to pnEditorVersion; otherwise they are
            // inserted at the caret, which moves right.
            if (pnEditorCursor == -1) { pnEditorVersion += chr; return true; }
            pnEditorText.insert(pnEditorCursor, chr); pnEditorCursor++; return true;
        }
        if (warnSearch != null && warnSearch.method_25370()) return warnSearch.method_25400(chr, mods);
        if (bansSearch != null && bansSearch.method_25370()) return bansSearch.method_25400(chr, mods);
        return super.method_25400(chr, mods);
    }

    // ── Action ────────────────────────────────────────────────────────────────

    private void execute() {
        // Runs the chosen action: an external command by index when cmdTab is 1, then the AFK and
        // possess toggles, world commands without a target, and player commands with do or undo
        // chosen by the state key.
        if (cmdTab == 1) {
            if (selectedExtCmdIdx >= 0 && selectedExtCmdIdx < EXT_COMMANDS.size()) {
                sendCmd(EXT_COMMANDS.get(selectedExtCmdIdx).name());
            }
            return;
        }
        if (selectedCmdIdx < 0) return;
        Object[] cmd = COMMANDS[selectedCmdIdx];
        String id = (String) cmd[0], toggleKey = (String) cmd[3];
        String param = paramField.method_1882().trim();

        // ── Toggles that track local state ──
        if (id.equals("afk")) {
            // Toggle the local player's AFK state and notify the server
            class_310 mc = class_310.method_1551();
            String localName = mc.field_1724 != null ? mc.field_1724.method_5477().getString() : "";
            // The local AFK flag flips immediately; leaving AFK records the time that
            // afkCooldownRemaining counts from.
            Set<String> localSt = PLAYER_STATES.computeIfAbsent(localName, k->new HashSet<>());
            boolean alreadyAfk = localSt.contains("afk");
            if (alreadyAfk) { sendCmd("menu unafk"); localSt.remove("afk"); AFK_LEAVE_TIMESTAMP = System.currentTimeMillis(); }
            else            { sendCmd("menu afk");   localSt.add("afk"); }
            return;
        }
        if (id.equals("possess")) {
            // With no player selected the state is stored under the empty name. unpossess is sent
            // whenever that set holds possess, while possess needs a player.
            Set<String> st = PLAYER_STATES.computeIfAbsent(selectedPlayer != null ? selectedPlayer : "", k->new HashSet<>());
            boolean alreadyPossessing = st.contains("possess");
            if (alreadyPossessing) { sendCmd("menu unpossess"); st.remove("possess"); }
            else if (selectedPlayer != null) { sendCmd("menu possess " + selectedPlayer); st.add("possess"); }
            return;
        }

        if (WORLD_CMDS.contains(id)) {
            String effectiveParam = param;
            // A picked time or weather option wins over the field; Custom... uses the typed text.
            if ((id.equals("time") || id.equals("weather")) && subCmdSelected != null
                    && !subCmdSelected.equals("Custom...")) effectiveParam = subCmdSelected;
            // buildDo returns an empty string for a blank broadcast, and that is not sent.
            String serverCmd = buildDo(id, "", effectiveParam);
            if (!serverCmd.isEmpty()) sendCmd(serverCmd);
            paramField.method_1852(""); return;
        }
        if (selectedPlayer == null) return;
        Set<String> st = PLAYER_STATES.computeIfAbsent(selectedPlayer, k->new HashSet<>());
        boolean toggled = toggleKey != null && st.contains(toggleKey);
        // logs and inv only send a request and touch neither states nor the field.
        if (id.equals("logs")) { sendCmd("menu logs " + selectedPlayer); return; }
        if (id.equals("inv"))        { sendCmd("menu inv "  + selectedPlayer); return; }
        String serverCmd;
        // A toggle command whose state is set sends its undo and clears the state; otherwise the
        // do form is sent and the state added, before the server confirms.
        if (toggleKey != null && toggled) { serverCmd = buildUndo(id, selectedPlayer); st.remove(toggleKey); }
        else { serverCmd = buildDo(id, selectedPlayer, param); if (toggleKey != null) st.add(toggleKey); }
        sendCmd(serverCmd);
        paramField.method_1852("");
    }

    /** Normalize rank string to canonical form */
    private String normalizeRank(String rank) {
        // Maps aliases to four canonical forms, with the plain player rank as empty; any other
        // non-empty text comes back trimmed and upper-cased, so " vip " becomes "VIP".
        if (rank == null) return "";
        return switch (rank.trim().toUpperCase(java.util.Locale.ROOT)) {
            case "FONDATEUR", "OWNER"              -> "FONDATEUR";
            case "ADMIN", "ADMINISTRATEUR"         -> "ADMIN";
            case "MODO", "MOD", "MODERATOR"        -> "MODO";
            case "JOUEUR", "PLAYER", ""            -> "";
            default -> rank.trim().toUpperCase(java.util.Locale.ROOT);
        };
    }
    private String getCurrentRankForPlayer(String player) {
        if (player == null) return "";
        for (var e : rankEntries)
            if (e.name().equalsIgnoreCase(player)) return normalizeRank(e.rank());
        return "";
    }
    private boolean canSaveRank() {
        // True only with a player and a pending choice whose normalized value differs from the
        // saved rank.
        if (selectedRankPlayer == null || pendingRankSelection == null) return false;
        String current = selectedRankCurrent == null ? getCurrentRankForPlayer(selectedRankPlayer)
                : normalizeRank(selectedRankCurrent);
        return !normalizeRank(pendingRankSelection).equals(current);
    }
    private void applyRank() {
        if (selectedRankPlayer == null || pendingRankSelection == null) return;
        String player = selectedRankPlayer;
        String currentRank = selectedRankCurrent == null ? getCurrentRankForPlayer(player) : normalizeRank(selectedRankCurrent);
        String newRank = normalizeRank(pendingRankSelection);
        if (newRank.equals(currentRank)) return;
        if (newRank.isEmpty()) sendCmd("menu rankremove " + player);
        else                   sendCmd("menu rankset "    + player + " " + newRank);
        // Optimistic update: update UI immediately
        rankEntries.removeIf(e -> e.name().equalsIgnoreCase(player));
        // The local list changes before the server answers: the old entry is removed ignoring
        // case, and a new one is added unless the new rank is empty.
        if (!newRank.isEmpty()) rankEntries.add(new MenuNetwork.RanksPayload.RankEntry(player, newRank));
        selectedRankCurrent = newRank;
        pendingRankSelection = newRank;
        rankDropOpen = false;
        // Refresh from server
        sendCmd("menu ranks");
        // The answer to myrank keeps this page.
        requestedPage = navPage;
        // The follow-up requests refresh rank-dependent data on the dashboard and the player
        // pages.
        sendCmd("menu myrank");
        sendCmd("menu dashboard");
        sendCmd("menu allplayers");
        // Chat feedback
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            String rankLabel = newRank.isEmpty() ? "Joueur" : newRank;
            mc.field_1724.method_7353(class_2561.method_43470(
                "§a[Grades] §f" + player + " → §b" + rankLabel), false);
        }
    }

    private String buildDo(String id, String player, String param) {
        // ban, mute and jail take "duration|reason". Without a bar, a value like 30m is the
        // duration and anything else the reason; defaults are perm and Aucune raison. "2h|spam"
        // gives "menu ban <player> 2h spam", and "pub" gives "menu mute <player> perm pub".
        if (id.equals("ban") || id.equals("mute") || id.equals("jail"))
        {
            String dur = "perm", reason = "Aucune raison";
            if (param.contains("|")) {
                String[] parts = param.split("\\|", 2);
                dur    = parts[0].trim();
                reason = parts[1].trim();
            } else if (!param.isEmpty()) {
                // Digits followed by one unit letter: "30m" and "2d" match, "1h30" does not.
                if (param.matches("\\d+[smhd]")) dur    = param;
                else                             reason = param;
            }
            return "menu " + id + " " + player + " " + dur + " " + reason;
        }
        if (id.equals("freeze"))
            return "menu freeze " + player + (param.isEmpty() ? "" : " " + param);
        if (id.equals("heal") || id.equals("feed")) {
            int amount;
            // A blank or non-numeric amount becomes -1, and any amount of 0 or below sends no
            // number.
            try   { amount = param.isEmpty() ? -1 : Integer.parseInt(param.trim()); }
            catch (NumberFormatException e) { amount = -1; }
            return amount > 0 ? "menu " + id + " " + player + " " + amount
                              : "menu " + id + " " + player;
        }
        if (id.equals("afk"))
            return "menu afk";
        if (id.equals("possess"))
            return player.isEmpty() ? "" : "menu possess " + player;
        if (id.equals("broadcast"))
            return param.isEmpty() ? "" : "menu broadcast " + BROADCAST_MODE.trim() + " " + param.trim();
        // Two words are sent as given, in that order; one word or none is sent after
        // selectedPlayer, defaulting to survival.
        if (id.equals("gamemode")) {
            String[] parts = param.split(" ", 2);
            if (parts.length == 2) return "menu gamemode " + parts[0] + " " + parts[1];
            return "menu gamemode " + selectedPlayer + " " + (param.isEmpty() ? "survival" : param);
        }
        if (id.equals("warn"))
            return "menu warn " + player + (param.isEmpty() ? "" : " " + param);
        if (id.equals("ignite"))
            return "menu ignite " + player + (param.isEmpty() ? "" : " " + param);
        if (id.equals("time"))
            return "menu time " + (param.isEmpty() ? "day" : param);
        if (id.equals("weather"))
            return "menu weather " + (param.isEmpty() ? "clear" : param);
        if (id.equals("gamerule"))
            return "menu gamerule " + param;
        // Defaults are force 2.0 and damage 2; "2.5|3" sets both, and a single value sets only the
        // force.
        if (id.equals("slap")) {
            String force = "2.0", dmg = "2";
            if (param.contains("|")) {
                String[] slapParts = param.split("\\|", 2);
                force = slapParts[0].trim();
                dmg   = slapParts[1].trim();
            } else if (!param.isEmpty()) {
                force = param;
            }
            return "menu slap " + player + " " + force + " " + dmg;
        }
        return switch (id) {
            case "kick"   -> "menu kick " + player + (param.isEmpty() ? "" : " " + param);
            case "kill"   -> "menu kill " + player;
            case "tp"     -> "menu tp " + player;
            case "tphere" -> "menu tphere " + player;
            case "god"    -> "menu god " + player;
            default       -> "menu " + id + " " + player;
        };
    }

    private String buildUndo(String id, String player) {
        // god sends the same command for undo as for do, and possess sends unpossess without a
        // player; other ids fall back to "menu <id> <player>".
        return switch (id) {
            case "ban"      -> "menu unban "     + player;
            case "mute"     -> "menu unmute "    + player;
            case "jail"     -> "menu unjail "    + player;
            case "freeze"   -> "menu unfreeze "  + player;
            case "ignite"   -> "menu unignite "  + player;
            case "god"      -> "menu god " + player;
            case "possess"  -> "menu unpossess";
            default         -> "menu " + id + " " + player;
        };
    }
    private Set<String> statesOf(String player) {
        if (player == null) return Set.of();
        return PLAYER_STATES.computeIfAbsent(player, k -> new HashSet<>());
    }
    private String formatPlaytime(long ms) {
        // Examples: 0 or less gives N/A; 3 725 000 ms gives "1h 2min"; 90 061 000 ms gives "1j 1h
        // 1min"; 45 000 ms gives "45s".
        if (ms <= 0) return "N/A";
        long s = ms/1000, m = s/60, h = m/60, d = h/24;
        if (d > 0) return d + "j " + h%24 + "h " + m%60 + "min";
        if (h > 0) return h + "h " + m%60 + "min";
        if (m >= 1) return m + "min";
        return s + "s";
    }
    private String truncateWarn(String s, int max) {
        if (s == null) return "";
        return s.length() > max ? s.substring(0, max) + "…" : s;
    }
    private boolean commandVisibleForRank(String id) {
        // possess needs FONDATEUR. An empty rank sees only afk from COMMANDS, and any non-empty
        // rank sees every other command, since rankset and rankremove do not appear in COMMANDS.
        if (id.equals("possess")) {
            return "FONDATEUR".equals(MY_RANK);
        }
        if (MY_RANK == null || MY_RANK.isEmpty()) {
            return id.equals("afk") || id.equals("myrank");
        }
        if (MY_RANK.equals("MODO")) {
            return !id.equals("rankset") && !id.equals("rankremove");
        }
        if (MY_RANK.equals("ADMIN")) {
            return !id.equals("rankset") && !id.equals("rankremove");
        }
        return true;
    }
    // Rows are {0, categoryIndex} for a category header and {1, commandIndex} for a command
    private List<int[]> buildCmdRows(String q) {
        // A header is added only if at least one command of its category is visible and matches
        // the query; collapsing keeps the header but drops its commands. With the query "ki" the
        // rows are the Sanctions header, kick, the Combat header, kill.
        List<int[]> rows = new ArrayList<>();
        for (int catIndex = 0; catIndex < categories.size(); catIndex++) {
            String cat = categories.get(catIndex);
            boolean hasVisible = false;
            for (Object[] c : COMMANDS) {
                if (commandVisibleForRank((String) c[0]) && c[2].equals(cat) && (q.isEmpty() || ((String) c[1]).toLowerCase().contains(q)))
                    hasVisible = true;
            }
            if (hasVisible) {
                rows.add(new int[]{0, catIndex});
                if (!catCollapsed.getOrDefault(cat, false)) {
                    for (int cmdIndex = 0; cmdIndex < COMMANDS.length; cmdIndex++) {
                        Object[] c = COMMANDS[cmdIndex];
                        if (commandVisibleForRank((String) c[0]) && c[2].equals(cat) && (q.isEmpty() || ((String) c[1]).toLowerCase().contains(q)))
                            rows.add(new int[]{1, cmdIndex});
                    }
                }
            }
        }
        return rows;
    }

    private void refreshPlayers() {
        // Clears first, so with no connection the list stays empty. Names from allPlayersMap are
        // preferred, in payload order; otherwise they come from the connection's entries. Both
        // paths filter by the lowercased plrSearch text and reset the scroll.
        playerList.clear();
        class_310 mc = class_310.method_1551();
        if (mc.method_1562() == null) return;
        String q = plrSearch != null ? plrSearch.method_1882().toLowerCase() : "";
        if (!allPlayersMap.isEmpty()) {
            for (String name : allPlayersMap.keySet()) {
                if (!q.isEmpty() && !name.toLowerCase().contains(q)) continue;
                playerList.add(name);
            }
        } else {
            for (class_640 e : mc.method_1562().method_2880()) {
                String name = e.method_2966().getName();
                if (!q.isEmpty() && !name.toLowerCase().contains(q)) continue;
                playerList.add(name);
            }
        }
        plrScroll = 0;
    }

    private void sendCmd(String command) {
        // Sends the text through the local player's field_3944 with method_45731; with no local
        // player the command is dropped silently.
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        mc.field_1724.field_3944.method_45731(command);
    }


    private void closeMenu() {
        // Passes null to method_1507 on the client instance, the same call the header close area
        // and Escape both use.
        class_310.method_1551().method_1507(null);
    }
    @Override public boolean method_25421() { return false; }
}
