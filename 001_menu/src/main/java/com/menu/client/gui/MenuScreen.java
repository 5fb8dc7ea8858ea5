package com.menu.client.gui;

import com.menu.client.ClientConfig;
import com.menu.network.MenuNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class MenuScreen extends class_437 {

    // ── Dimensions (constantes de base) ─────────────────────────────────────
    private static final int NW       = 110;
    private static final int TH       = 28;
    private static final int RH       = 14;
    private static final int SH       = 16;
    private static final int NIH      = 17;
    private static final int CH_H     = 46;
    private static final int P        = 7;

    // ── Couleurs ─────────────────────────────────────────────────────────────
    private static final int C_BG      = 0xFF0D1117;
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
    private int   W()       { int b2=Math.min(this.field_22789-12,Math.max(280,(int)(this.field_22789*0.88f))); float mf=ClientConfig.get().menuScalePercent/100.0f; return Math.max(280,Math.min((int)(b2*mf),this.field_22789-8)); }
    /**
     * Same scheme as W() for height: 90% of the screen, floor 180, capped at screen height minus
     * 6.
     */
    private int   H()       { int b2=Math.min(this.field_22790-8,Math.max(180,(int)(this.field_22790*0.90f))); float mf=ClientConfig.get().menuScalePercent/100.0f; return Math.max(180,Math.min((int)(b2*mf),this.field_22790-6)); }
    /**
     * An 854 px wide screen gives 1.0 before the user scale, and a 640 px screen gives about 0.75.
     * The result is clamped to [0.55, 1.0] both before and after the user scale is applied.
     */
    private float sc()      { float s=Math.max(0.55f,Math.min(1.0f,this.field_22789/854.0f)); float mf=ClientConfig.get().menuScalePercent/100.0f; return Math.max(0.55f,Math.min(1.0f,s*mf)); }
    private int   lx()      { return (this.field_22789-W())/2; }
    private int   ly()      { return (this.field_22790-H())/2; }
    /**
     * The content area starts right after the navigation column.
     */
    private int   cx()      { return lx()+navW(); }
    private int   cw()      { return W()-navW(); }
    private int   ch()      { return ly()+H(); }
    /**
     * x1 and x2 split the content area into three columns at 35% and 35+27%. These must stay in
     * step with cmdW() and plrW(), which use the same percentages.
     */
    private int   x1()      { return cx()+cw()*35/100; }
    private int   x2()      { return x1()+cw()*27/100; }

    // ── Scaled layout helpers ─────────────────────────────────────────────────
    private int pad()       { return Math.max(4, P * W() / 420); }
    private int rowH()      { return Math.max(10, RH * W() / 420); }
    private int srchH()     { return Math.max(12, SH * W() / 420); }
    private int colH()      { return Math.max(10, RH * W() / 420); }
    private int topH()      { return Math.max(20, TH * W() / 420); }
    private int navIH()     { return Math.max(12, NIH * W() / 420); }
    private int cardH()     { return Math.max(24, CH_H * W() / 420); }
    /**
     * With W()=751, the nav column is 110*751/420 = 196 px wide. It never drops below 60.
     */
    private int navW()      { return Math.max(60, NW * W() / 420); }

    // ── Navigation ────────────────────────────────────────────────────────────
    private static final String[] NAV_ICONS  = {"⌂","⚔","☺","⚠","★","⛔","⚙","✦","🌍","📊","📋","🧩"};
    private static final String[] NAV_LABELS = {"Tableau de bord","Commandes","Joueurs","Avertissements","Grades","Bannissements","Paramètres","Personnalisations","Monde","Statistiques","Patchnote","Extensions"};

    /**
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
        {"time",      "Time",      "World",      null,     null,       null},
        {"weather",   "Weather",   "World",      null,     null,       null},
        {"gamerule",  "GameRule",  "World",      null,     null,       "règle valeur\n(ex: keepInventory true)"},
        {"gamemode",  "Gamemode",  "World",      null,     null,       "Mode\n(survival/creative/adventure)"},
        {"inv",       "Inventaire","Info",       null,     null,       null},
        {"logs",      "Logs",      "Info",       null,     null,       null},
        {"broadcast", "Broadcast", "Info",       null,     null,       "Message"},
        {"afk",       "AFK",       "Personnel",  "afk",    "UnAFK",    null},
        {"possess",   "Possess",   "Personnel",  "possess","UnPossess","Joueur cible"},
    };

    private static final String[] TIME_SUBS = {"day","night","noon","midnight","Custom..."};
    private static final String[] WEATHER_SUBS = {"clear","rain","thunder"};

    /**
     * broadcast is listed here even though its category is Info.
     */
    private static final Set<String> WORLD_CMDS = Set.of("time","weather","gamerule","broadcast");

    /**
     * These maps are static, so they outlive the screen and are shared by every MenuScreen
     * instance. receiveAllPlayers keeps them up to date.
     */
    public static final Map<String,Set<String>> PLAYER_STATES = new HashMap<>();
    public static final Map<String,String> BAN_BY     = new HashMap<>();
    public static final Map<String,String> BAN_REASON = new HashMap<>();
    public static final Map<String,Long>   BAN_EXPIRY = new HashMap<>();

    private int   plrScroll         = 0;
    private int   cmdScroll         = 0;
    /**
     * One slot per navigation page. The size must match the length of NAV_LABELS.
     */
    private final int[] pageScrollY = new int[12]; // scroll par page navPage (0..11)
    // Sélection dans le panneau de commandes
    private int   selectedCmdIdx    = -1;
    private String selectedPlayer   = null;
    private String subCmdSelected   = null; // sous-commande choisie (pour WORLD_CMDS)
    // Profil joueur
    private String profilePlayer    = null;  // joueur dont le profil est ouvert
    private int    profileBtnY      = 0;    // Y du bouton "Voir profil" sur la carte du joueur

    // ── Cooldown AFK ───────────────────────────────────────────────────────────
    public static long AFK_LEAVE_TIMESTAMP = 0; // quand le joueur a quitté son AFK

    /** Secondes de cooldown restantes après sortie d'AFK (0 = disponible immédiatement). */
    public static int afkCooldownRemaining() {
        // Returns 0 when the cooldown is disabled (zero or negative) or when no AFK exit has been
        // recorded yet (timestamp still 0).
        if (AFK_COOLDOWN_SECONDS <= 0 || AFK_LEAVE_TIMESTAMP == 0) return 0;
        // Integer division drops the fraction, so 12.9 s counts as 12. With a 30 s cooldown, 18 s
        // then remain.
        long elapsed = (System.currentTimeMillis() - AFK_LEAVE_TIMESTAMP) / 1000L;
        int remaining = AFK_COOLDOWN_SECONDS - (int) elapsed;
        // Once the cooldown has passed, remaining goes negative and is clamped to 0.
        return Math.max(0, remaining);
    }

    private final List<String> playerList      = new ArrayList<>();
    private final List<String> categories      = new ArrayList<>();
    private final Map<String,Boolean> catCollapsed = new HashMap<>();
    // Dashboard
    private MenuNetwork.DashboardPayload dashData = null;
    private int dashLeaderScroll = 0;
    private int leaderTop = 0; // coordonnée Y du classement (pour le calcul de scroll)
    private long lastDashRefresh = 0;
    private final LinkedHashMap<String,Boolean> allPlayersMap = new LinkedHashMap<>();
    // Avertissements
    private final List<MenuNetwork.WarnSummaryPayload.PlayerWarnEntry> warnData = new ArrayList<>();
    // Grades
    private List<MenuNetwork.RanksPayload.RankEntry> rankEntries = new ArrayList<>();
    private String selectedRankPlayer  = null;
    private String selectedRankCurrent = null;
    private int    rankScroll          = 0;
    private int    bansScroll          = 0;  // scroll for ban panel
    private boolean rankDropOpen       = false; // dropdown open state
    private String pendingRankSelection = null;  // grade choisi dans le dropdown mais pas encore appliqué

    // ── Personnalisations ──────────────────────────────────────────────────────
    private int afkCustomizeBtnX, afkCustomizeBtnY;
    private int afkCustomizeBtnW = 180;
    private int afkCustomizeBtnH = 20;
    private int afkSpawnBtnX,     afkSpawnBtnY;
    private int afkSpawnBtnW     = 180;
    private int afkSpawnBtnH     = 20;

    // ── Paramètres (reçus du serveur) ─────────────────────────────────────────
    public static String BROADCAST_MODE = "chat";
    public static String STAFF_PREFIX   = "[Staff]";
    public static String MY_RANK        = "";
    public static String LANG           = "fr";

    // ── Patchnote ─────────────────────────────────────────────────────────────
    public static String PATCHNOTE_CONTENT = "";
    public static String PATCHNOTE_AUTHOR  = "";
    public static String PATCHNOTE_VERSION = "";
    public static String PATCHNOTE_DATE    = "";
    public static final List<MenuNetwork.PatchnoteEntry> PATCHNOTE_LIST = new ArrayList<>();
    // possession active ?
    public static boolean IS_POSSESSING = false;

    // ── Extensions ────────────────────────────────────────────────────────────
    public static final List<MenuNetwork.ExtCmdEntry> EXT_COMMANDS = new ArrayList<>();
    private int   cmdTab            = 0;   // 0 = Commandes intégrées, 1 = Extensions
    private int   extCmdScroll      = 0;
    private int   selectedExtCmdIdx = -1;
    private final Map<String,Boolean> extGroupCollapsed = new HashMap<>();
    private MenuNetwork.ExtCmdEntry selectedExtCmd = null;

    // ── Patchnote edit mode ────────────────────────────────────────────────────
    private boolean     patchnoteEditorOpen = false;
    private final StringBuilder pnEditorText = new StringBuilder();
    private String pnEditorVersion = "1.0.0";
    private int pnEditorScroll = 0;
    private int pnEditorCursor = 0; // caret pos in pnEditorText

    // ── Monde ──────────────────────────────────────────────────────────────────
    // Same layout as receiveWorldConfig: mob caps 0-12, radii 13-16, difficulties 17-20
    public static int[] WORLD_CFG = {70, 10, 15, 15, 8, 70, 10, 15, 70, 10, 0, 0, 0, 64, 64, 64, 64, 2, 2, 2, 0};
    // keepInventory, doDaylightCycle, doMobLoot, doMobSpawning, doWeatherCycle, naturalRegeneration,
    // doFireTick, pvp, doMobGriefing, doInsomnia, deathPenalty
    public static boolean[] WORLD_RULES = {false, true, true, true, true, true, true, true, true, true, false};
    private int worldDimTab = 0;
    private int worldSubPage = 0;

    // Field refs for world inputs
    private final class_342[] worldInputFields = new class_342[6];

    // ── Config monde (reçue du serveur) ───────────────────────────────────────
    public static void receiveWorldConfig(MenuNetwork.WorldConfigPayload p) {
        // A new array is assigned rather than filled in place. Any reference taken earlier keeps
        // the old values.
        WORLD_CFG = new int[]{
            p.owHostile(), p.owPassive(), p.owAquatic(), p.owAmbient(), p.owUnderground(),
            p.nHostile(),  p.nPassive(),  p.nAmbient(),
            p.eHostile(),  p.ePassive(),
            p.afkHostile(), p.afkPassive(), p.afkAmbient(),
            p.owRadius(),  p.nRadius(),  p.eRadius(),  p.afkRadius(),
            p.owDiff(),    p.nDiff(),    p.eDiff(),    p.afkDiff()
        };
        WORLD_RULES = new boolean[]{p.keepInventory(), p.doDaylightCycle(), p.doMobLoot(),
            p.doMobSpawning(), p.doWeatherCycle(), p.naturalRegeneration(),
            p.doFireTick(), p.pvp(), p.doMobGriefing(), p.doInsomnia(), p.deathPenalty()};
    }

    // ── Mob counts ────────────────────────────────────────────────────────────
    // Layout: owHostile, owPassive, owAquatic, owAmbient, nHostile, nPassive, nAmbient, eHostile, ePassive, afkHostile, afkPassive, afkAmbient
    public static int[] ENTITY_COUNTS = new int[12];
    public static long ENTITY_COUNTS_TS = 0L;

    public static void receiveEntityCounts(MenuNetwork.EntityCountPayload p) {
        ENTITY_COUNTS = new int[]{
            p.owHostile(), p.owPassive(), p.owAquatic(), p.owAmbient(),
            p.nHostile(),  p.nPassive(),  p.nAmbient(),
            p.eHostile(),  p.ePassive(),
            p.afkHostile(), p.afkPassive(), p.afkAmbient()
        };
        ENTITY_COUNTS_TS = System.currentTimeMillis();
    }

    // ── Anti-lag ──────────────────────────────────────────────────────────────
    public static boolean ANTI_LAG_ENABLED  = true;
    public static int     ANTI_LAG_TPS      = 16;
    public static int     ANTI_LAG_PERCENT  = 50;
    public static boolean ANTI_LAG_ACTIVE   = false;
    // Temps figé + AFK config
    public static boolean OW_TIME_LOCKED       = false;
    public static boolean N_TIME_LOCKED        = false;
    public static boolean E_TIME_LOCKED        = false;
    public static int     AFK_COOLDOWN_SECONDS = 30;
    public static int     AUTO_AFK_MINUTES     = 10;

    public static void receiveWorldConfigExt(MenuNetwork.WorldConfigExtPayload p) {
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
        // Null fields become "", so renderers never receive null from this path.
        PATCHNOTE_CONTENT = p.content() != null ? p.content() : "";
        PATCHNOTE_AUTHOR  = p.author()  != null ? p.author()  : "";
        PATCHNOTE_VERSION = p.version() != null ? p.version() : "";
        PATCHNOTE_DATE    = p.date()    != null ? p.date()    : "";
    }

    public static void receivePatchnoteList(MenuNetwork.PatchnoteListPayload p) {
        // The list is cleared even when the payload or its entries are null, which leaves it
        // empty.
        PATCHNOTE_LIST.clear();
        if (p != null && p.entries() != null) {
            PATCHNOTE_LIST.addAll(p.entries());
            // Sync top entry to PATCHNOTE_CONTENT/AUTHOR/VERSION/DATE
            if (!PATCHNOTE_LIST.isEmpty()) {
                MenuNetwork.PatchnoteEntry top = PATCHNOTE_LIST.get(0);
                PATCHNOTE_CONTENT = top.content();
                PATCHNOTE_AUTHOR  = top.author();
                PATCHNOTE_VERSION = top.version();
                PATCHNOTE_DATE    = top.date();
            }
        }
    }

    public void openPatchnoteEditor() {
        class_310 mc = class_310.method_1551();
        if (mc != null) {
            mc.method_1507(new PatchnoteEditorScreen());
        }
    }

    public void openOnPage(int page) { this.navPage = page; }

    public static void receiveExtCmds(MenuNetwork.ExternalCommandsPayload p) {
        EXT_COMMANDS.clear();
        // A null payload or command list leaves the extensions list empty.
        if (p != null && p.commands() != null) EXT_COMMANDS.addAll(p.commands());
    }

    // ── Champs ────────────────────────────────────────────────────────────────
    private class_342 cmdSearch, plrSearch, paramField, rankSearchField, playerPageSearch,
                      warnSearch, bansSearch;
    private int playerPageScroll = 0;
    private int warnPageScroll   = 0;
    private String selectedWarnPlayer = null;
    private class_4185 executeBtn, saveRankBtn;
    private class_342 settingsPrefixField;

    public MenuScreen() {
        super(class_2561.method_43470("Menu Mod"));
        // All categories start expanded.
        for (Object[] c : COMMANDS) {
            String cat = (String) c[2];
            if (!categories.contains(cat)) { categories.add(cat); catCollapsed.put(cat, false); }
        }
    }

    // largeurs colonnes (dynamiques)
    private int cmdW() { return cw() * 35/100; }
    private int plrW() { return cw() * 27/100; }
    private int sumW() { return cw() - cmdW() - plrW(); }

    // ── Lifecycle ─────────────────────────────────────────────────────────────
    @Override
    public void method_25426() {
        // Because x1() is cx()+cw()*35/100 and cmdW() is cw()*35/100, this always equals cx().
        int cmdColX = x1() - cmdW(); // début de la colonne commandes
        cmdSearch = field(cmdColX+35,5,cmdW()-40,11,"Rechercher...");
        plrSearch = field(x1()+35,5,plrW()-40,11,"Rechercher...");
        plrSearch.method_1863(q -> refreshPlayers());
        // Grade page player list
        rankSearchField = field(cx()+35,srchH()/2-6,cw()-40,11,"Rechercher...");
        // Every edit to the search resets the scroll, so the filtered list starts at the top.
        rankSearchField.method_1863(q -> { rankScroll = 0; });
        // Barres de recherche pleine largeur (avertissements, bannissements)
        warnSearch = MenuComponents.createSearchBar(field_22793,cx(),0,cw(),srchH(),
            "Rechercher un joueur...",() -> { warnPageScroll=0; selectedWarnPlayer=null; });
        bansSearch = MenuComponents.createSearchBar(field_22793,cx(),0,cw(),srchH(),
            "Rechercher un joueur banni...",() -> { bansScroll=0; });
        // Player page search
        playerPageSearch = field(cx()+35,srchH()/2-6,cw()-40,11,"Rechercher...");
        playerPageSearch.method_1863(q -> playerPageScroll=0);
        method_25429(cmdSearch); method_25429(plrSearch);
        method_25429(rankSearchField); method_25429(playerPageSearch);
        method_25429(warnSearch); method_25429(bansSearch);
        // Settings prefix field
        settingsPrefixField = field(0,0,160,11,STAFF_PREFIX.isEmpty()?"[Staff]":STAFF_PREFIX);
        method_25429(settingsPrefixField);


        // The parameter field sits 60 px above the bottom edge, and the execute button 28 px above
        // it, inside the summary column.
        paramField = field(x2()+pad(),ch()-60,sumW()-pad()*2,14,"...");
        method_25429(paramField);

        executeBtn = class_4185.method_46430(class_2561.method_43470("§bExécuter"),b -> execute())
            .method_46433(x2()+pad(),ch()-28).method_46437(sumW()-pad()*2,16).method_46431();
        // The button starts inactive.
        executeBtn.field_22763 = false;
        method_37063(executeBtn);

        // Bouton sauvegarde grade (Grades page, card sauvegarder)
        saveRankBtn = class_4185.method_46430(class_2561.method_43470("§f💾 Sauvegarder"),b -> applyRank())
            .method_46433(lx()+W()-104,ch()-22).method_46437(100,14).method_46431();
        // The save button starts hidden.
        saveRankBtn.field_22764 = false;
        method_37063(saveRankBtn);

        refreshPlayers();

        // World config input fields
        for (int fi = 0; fi < worldInputFields.length; fi++) {
            // The fields are created at (0,0) with a maximum of 4 characters. Their real position
            // must be set at render time.
            worldInputFields[fi] = new class_342(
                field_22793, 0, 0, 38, 12, class_2561.method_43470(""));
            worldInputFields[fi].method_1858(true);
            worldInputFields[fi].method_1880(4);
            method_25429(worldInputFields[fi]);
        }

        // Applique la navigation du grade connu, puis redemande les données au serveur
        applyNavForRank(MY_RANK);
        sendCmd("menu myrank");
        sendCmd("menu allplayers");
        sendCmd("menu ranks");
        if (MY_RANK.equals("FONDATEUR"))
            sendCmd("menu worldconfig get");
    }

    private class_342 field(int x,int y,int w,int h,String ph) {
        class_342 f=new class_342(field_22793,x,y,w,h,class_2561.method_43470(""));
        // Placeholders are prefixed with §8 so they render in dark gray.
        f.method_47404(class_2561.method_43470("§8"+ph)); f.method_1858(false); return f;
    }

    public void receiveDashboard(MenuNetwork.DashboardPayload p) { this.dashData = p; }
    public void receiveRanks(MenuNetwork.RanksPayload p) {
        rankEntries = new ArrayList<>(p.entries());
        // When the dropdown is open, the pending choice is kept, so a server refresh does not
        // overwrite what the user is picking.
        if (selectedRankPlayer!=null) {
            selectedRankCurrent = getCurrentRankForPlayer(selectedRankPlayer);
            if (!rankDropOpen) pendingRankSelection = selectedRankCurrent;
        }
    }
    public void receiveWarns(MenuNetwork.WarnSummaryPayload p) {
        warnData.clear(); warnData.addAll(p.players());
    }
    /**
     * allPlayersMap is rebuilt from scratch in payload order. PLAYER_STATES entries for players
     * missing from the payload are kept.
     */
    public void receiveAllPlayers(MenuNetwork.AllPlayersPayload p) {
        allPlayersMap.clear();
        for (var e : p.players()) {
            allPlayersMap.put(e.name(), e.online());
            Set<String> states = PLAYER_STATES.computeIfAbsent(e.name(), k -> new HashSet<>());
            // Only the "banned" and "afk" states are set or cleared here. Other states in the set
            // are left as they are.
            if (e.banned()) { states.add("banned"); BAN_BY.put(e.name(), e.bannedBy()); BAN_REASON.put(e.name(), e.banReason()); }
            else { states.remove("banned"); BAN_BY.remove(e.name()); BAN_REASON.remove(e.name()); }
            if (e.afk()) states.add("afk"); else states.remove("afk");
        }
    }

    // ── Fond ──────────────────────────────────────────────────────────────────
    @Override
    public void method_25420(class_332 ctx,int mx,int my,float pt) {
        // A translucent black overlay (alpha 0xAA) dims the world behind the menu.
        ctx.method_25294(0,0,this.field_22789,this.field_22790,0xAA000000);
    }

    // Rafraîchit le tableau de bord toutes les 10 s quand il est affiché
    @Override
    public void method_25393() {
        if (navPage == 0) {
            long now = System.currentTimeMillis();
            // lastDashRefresh starts at 0, so the first tick on the dashboard sends a request
            // immediately. After that, a request goes out at most every 10 s.
            if (now - lastDashRefresh > 10_000) {
                lastDashRefresh = now;
                sendCmd("menu dashboard");
            }
        }
    }
}
