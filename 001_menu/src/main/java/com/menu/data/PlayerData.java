/*
 * Holds one player's moderation and session record in memory: mute, ban and jail sanctions with
 * reason, issuer and expiry, the last saved position, connection statistics, an AFK return point
 * and state snapshot, a warning list, and two timed effects. Sanction expiries are absolute epoch
 * milliseconds, with -1 meaning permanent. The isMuted, isBanned and isJailed checks compare that
 * instant with the clock on every call and clear the flag once it has passed, while the Raw
 * variants report the stored flag untouched. Most other members are plain fields read and written
 * through simple getters and setters.
 */
package com.menu.data;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PlayerData {

    private final UUID   uuid;
    private final String name;

    // ── Mute ──────────────────────────────────────────────────────────────
    private boolean muted      = false;
    private String  muteReason = "";
    private String  mutedBy    = "";
    /**
     * Absolute instant in epoch milliseconds at which the mute ends, or -1 for no end; the ban and
     * jail expiries below follow the same convention.
     */
    private long    muteExpiry = -1L;

    // ── Ban ───────────────────────────────────────────────────────────────
    private boolean banned     = false;
    private String  banReason  = "";
    private String  bannedBy   = "";
    private long    banExpiry  = -1L;

    // ── Jail ──────────────────────────────────────────────────────────────
    private boolean jailed      = false;
    private String  jailName    = "";
    private String  jailReason  = "";
    private String  jailedBy    = "";
    private long    jailExpiry  = -1L;
    /**
     * These coordinates mean something only while hasJailBlock is true; unjail and
     * clearJailBlockPos lower the flag but leave the old numbers in place.
     */
    private int     jailBlockX, jailBlockY, jailBlockZ;
    private boolean hasJailBlock = false;

    // ── Position sauvegardée ──────────────────────────────────────────────
    private double lastX, lastY, lastZ;
    private String lastDimension = "overworld";

    // ── Connexions ────────────────────────────────────────────────────────
    private int  totalConnections;
    private long firstJoin, lastSeen, totalPlaytime;
    private String lastIp = "";

    // ── AFK ───────────────────────────────────────────────────────────────
    // État et position de retour
    private boolean afk = false;
    private String  afkReturnWorld   = "minecraft:overworld";
    /**
     * The return height starts at 64 while every other return coordinate starts at 0, so an unset
     * return point is not at height zero.
     */
    private double  afkReturnX, afkReturnY = 64, afkReturnZ;
    private float   afkReturnYaw, afkReturnPitch;
    private String  afkPrevGamemode  = "survival";

    // Snapshot d'état complet (inventaire, OP, rang)
    private String  afkSavedInventory = "";
    private int     afkSavedOpLevel   = -1;   // -1 = non sauvegardé
    private String  afkSavedRank      = "";

    // ── Avertissements ────────────────────────────────────────────────────
    public record WarnEntry(String date, String by, String reason) {}
    private final List<WarnEntry> warns = new ArrayList<>();
    /**
     * Warning dates are stored as already-formatted text: day/month/two-digit year and a 24-hour
     * clock, with no seconds or time zone.
     */
    private static final DateTimeFormatter DT =
            DateTimeFormatter.ofPattern("dd/MM/yy HH:mm");

    // ── Pénalité mort : expiration du timestamp (ms epoch) ────────────────
    private long deathPenaltyExpiry = 0L;

    // ── Constructeur ──────────────────────────────────────────────────────
    public PlayerData(UUID uuid, String name) {
        this.uuid      = uuid;
        this.name      = name;
        // Creation time stands in as the first join; a record rebuilt from disk overwrites it with
        // the saved value.
        this.firstJoin = System.currentTimeMillis();
    }

    // ── Mute ──────────────────────────────────────────────────────────────
    public boolean isMuted() {
        // The expiry is checked lazily, so the flag stays true in memory until someone calls this
        // after the deadline; reason, issuer and expiry are kept even after the flag drops.
        if (muteExpiry > 0 && System.currentTimeMillis() > muteExpiry) muted = false;
        return muted;
    }
    /**
     * Skips the expiry check, giving the flag exactly as last written; persistence uses it so
     * saving never changes state.
     */
    public boolean isMutedRaw() { return muted; }
    public void mute(String reason, String by, long durMs) {
        muted      = true;
        muteReason = reason;
        mutedBy    = by;
        // A duration of zero or less makes the mute permanent: mute("spam", "mod", 0) stores -1,
        // while a duration of 60000 stores now + 60000.
        muteExpiry = durMs > 0 ? System.currentTimeMillis() + durMs : -1L;
    }
    public void unmute() { muted = false; muteReason = ""; mutedBy = ""; muteExpiry = -1L; }

    // ── Ban ───────────────────────────────────────────────────────────────
    public boolean isBanned() {
        // Same lazy expiry rule as isMuted, applied to the ban.
        if (banExpiry > 0 && System.currentTimeMillis() > banExpiry) banned = false;
        return banned;
    }
    public boolean isBannedRaw() { return banned; }
    public void ban(String reason, String by, long durMs) {
        banned    = true;
        banReason = reason;
        bannedBy  = by;
        banExpiry = durMs > 0 ? System.currentTimeMillis() + durMs : -1L;
    }
    public void unban() { banned = false; banReason = ""; bannedBy = ""; banExpiry = -1L; }

    // ── Jail ──────────────────────────────────────────────────────────────
    public boolean isJailed() {
        // Same lazy expiry rule as isMuted; an expired jail keeps its jail name and block position
        // until unjail is called.
        if (jailExpiry > 0 && System.currentTimeMillis() > jailExpiry) jailed = false;
        return jailed;
    }
    public boolean isJailedRaw() { return jailed; }
    public void jail(String jailName, String reason, String by, long durMs) {
        jailed      = true;
        this.jailName   = jailName;
        this.jailReason = reason;
        this.jailedBy   = by;
        this.jailExpiry = durMs > 0 ? System.currentTimeMillis() + durMs : -1L;
    }
    public void unjail() {
        jailed = false; jailName = ""; jailReason = ""; jailedBy = "";
        // Also drops the jail block flag, so a later jail starts without a block position until
        // setJailBlockPos is called again.
        jailExpiry = -1L; hasJailBlock = false;
    }
    public void setJailBlockPos(int x, int y, int z) {
        jailBlockX = x; jailBlockY = y; jailBlockZ = z; hasJailBlock = true;
    }
    public boolean hasJailBlockPos()  { return hasJailBlock; }
    public int getJailBlockX()        { return jailBlockX; }
    public int getJailBlockY()        { return jailBlockY; }
    public int getJailBlockZ()        { return jailBlockZ; }
    public void clearJailBlockPos()   { hasJailBlock = false; }

    // ── Position ──────────────────────────────────────────────────────────
    public void savePosition(double x, double y, double z, String dim) {
        this.lastX = x; this.lastY = y; this.lastZ = z; this.lastDimension = dim;
    }

    // ── Avertissements ────────────────────────────────────────────────────
    public void addWarn(String by, String reason) {
        // Stamps the warning with the current local time in the DT format.
        warns.add(new WarnEntry(LocalDateTime.now().format(DT), by, reason));
    }
    public void addWarn(String by, String reason, String date) {
        // An empty date falls back to the current time, so a warning loaded without a date is
        // dated at load time.
        warns.add(new WarnEntry(date.isEmpty() ? LocalDateTime.now().format(DT) : date,
                by, reason));
    }
    /**
     * Read-only view over the live list: later addWarn or removeWarn calls show through it, but
     * callers cannot modify it.
     */
    public List<WarnEntry> getWarns()    { return Collections.unmodifiableList(warns); }
    public int             getWarnCount(){ return warns.size(); }
    public void removeWarn(int index)    {
        // An out-of-range index is ignored without error; a valid removal shifts every later
        // warning down by one index.
        if (index >= 0 && index < warns.size()) warns.remove(index);
    }

    public String formatRemaining(long expiry) {
        // Any expiry of zero or below, including the -1 permanent marker, reads as permanent.
        if (expiry <= 0) return "Permanent";
        long rem = expiry - System.currentTimeMillis();
        if (rem <= 0) return "Expiré";
        // Only the two largest units are shown. With 90 061 000 ms left, s=90061, m=1501, h=25 and
        // d=1, which gives "1j 1h"; with 59 000 ms left the result is "59s".
        long s = rem/1000, m=s/60, h=m/60, d=h/24;
        if (d > 0) return d + "j " + h%24 + "h";
        if (h > 0) return h + "h " + m%60 + "min";
        if (m > 0) return m + "min";
        return s + "s";
    }

    // ── Getters ───────────────────────────────────────────────────────────
    public UUID   getUuid()          { return uuid; }
    public String getName()          { return name; }
    public String getMuteReason()    { return muteReason; }
    public String getMutedBy()       { return mutedBy; }
    public long   getMuteExpiry()    { return muteExpiry; }
    public String getMuteRemaining() { return formatRemaining(muteExpiry); }
    public String getBanReason()     { return banReason; }
    public String getBannedBy()      { return bannedBy; }
    public long   getBanExpiry()     { return banExpiry; }
    public String getBanRemaining()  { return formatRemaining(banExpiry); }
    public String getJailName()      { return jailName; }
    public String getJailReason()    { return jailReason; }
    public String getJailedBy()      { return jailedBy; }
    public long   getJailExpiry()    { return jailExpiry; }
    public String getJailRemaining() { return formatRemaining(jailExpiry); }
    public double getLastX()         { return lastX; }
    public double getLastY()         { return lastY; }
    public double getLastZ()         { return lastZ; }
    public String getLastDimension() { return lastDimension; }
    public int    getTotalConnections(){ return totalConnections; }
    public void   incrementConnections(){ totalConnections++; }
    public void   setTotalConnections(int v){ totalConnections=v; }
    public long   getFirstJoin()     { return firstJoin; }
    public void   setFirstJoin(long t){ firstJoin=t; }
    public long   getLastSeen()      { return lastSeen; }
    public void   setLastSeen(long t){ lastSeen=t; }
    public long   getTotalPlaytime() { return totalPlaytime; }
    /**
     * Adds to the running total instead of replacing it; there is no setter, so a loaded total
     * relies on starting from 0.
     */
    public void   addPlaytime(long ms){ totalPlaytime+=ms; }
    public String getLastIp()        { return lastIp; }
    public void   setLastIp(String ip){ lastIp=ip; }

    // ── AFK ───────────────────────────────────────────────────────────────
    public boolean isAfk()             { return afk; }
    public void    setAfk(boolean v)   { afk = v; }

    public String getAfkReturnWorld()  { return afkReturnWorld; }
    public double getAfkReturnX()      { return afkReturnX; }
    public double getAfkReturnY()      { return afkReturnY; }
    public double getAfkReturnZ()      { return afkReturnZ; }
    public float  getAfkReturnYaw()    { return afkReturnYaw; }
    public float  getAfkReturnPitch()  { return afkReturnPitch; }
    public String getAfkPrevGamemode() { return afkPrevGamemode; }

    public void saveAfkReturn(String world, double x, double y, double z,
                               float yaw, float pitch, String gm) {
        this.afkReturnWorld  = world;
        this.afkReturnX      = x;
        this.afkReturnY      = y;
        this.afkReturnZ      = z;
        this.afkReturnYaw    = yaw;
        this.afkReturnPitch  = pitch;
        this.afkPrevGamemode = gm;
    }

    // Snapshot complet
    public String getAfkSavedInventory()          { return afkSavedInventory; }
    /**
     * Null is stored as an empty string, so the getter never returns null.
     */
    public void   setAfkSavedInventory(String v)  { afkSavedInventory = v != null ? v : ""; }
    public int    getAfkSavedOpLevel()            { return afkSavedOpLevel; }
    public void   setAfkSavedOpLevel(int v)       { afkSavedOpLevel = v; }
    public String getAfkSavedRank()               { return afkSavedRank; }
    public void   setAfkSavedRank(String v)       { afkSavedRank = v != null ? v : ""; }

    // ── Pénalité mort ─────────────────────────────────────────────────────
    public long getDeathPenaltyExpiry()         { return deathPenaltyExpiry; }
    /**
     * Negative values are clamped to 0, and 0 means no penalty, because the active check requires
     * the expiry to be later than now.
     */
    public void setDeathPenaltyExpiry(long v)   { deathPenaltyExpiry = Math.max(0L, v); }
    public boolean hasActiveDeathPenalty()       { return deathPenaltyExpiry > System.currentTimeMillis(); }

    // ── Bonus poulet ──────────────────────────────────────────────────────
    private long    chickenBonusExpiry = 0L;
    /**
     * Stored separately from the expiry and not reset when the bonus runs out, so it can stay true
     * after hasActiveChickenBonus turns false.
     */
    private boolean chickenBonusCapped = false;
    public long    getChickenBonusExpiry()         { return chickenBonusExpiry; }
    public void    setChickenBonusExpiry(long v)   { chickenBonusExpiry = Math.max(0L, v); }
    public boolean hasActiveChickenBonus()          { return chickenBonusExpiry > System.currentTimeMillis(); }
    public boolean isChickenBonusCapped()           { return chickenBonusCapped; }
    public void    setChickenBonusCapped(boolean v) { chickenBonusCapped = v; }
}
