/*
 * Runs an arcade clock that maps real elapsed time onto a 24-hour day and pushes it into a world's
 * time. The clock is derived, not stored. The current hour and minute come from the milliseconds
 * since startTime, scaled by the day length. start resets startTime and schedules a once-a-second
 * task that converts that time to Minecraft ticks and sets the world time. setArcadeTime and
 * resetArcadeTime move startTime, and isDay compares the clock string with the configured day
 * window.
 */
package privomex.zombieracore.managers.immersion;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;

public class ZETimeManager {
    private static final long TICKS_PER_SECOND = 20L;
    /**
     * The default of 24000 ticks gives a 20-minute real day.
     */
    private long dayLengthInTicks = 24000;
    /**
     * The anchor for all clock math. Moving it back makes the clock later.
     */
    private long startTime;
    private boolean enabled = false;
    BukkitTask thread = null;

    public ZETimeManager() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Must be positive, or the millisecond length rounds to 0 and the clock divides by zero.
     * startTime is not rescaled, so changing it mid-run makes the shown time jump.
     */
    public void setDayLengthInTicks(long ticks) {
        dayLengthInTicks = ticks;
    }

    public boolean isDay() {
        return isTimeBetween(getCurrentArcadeTimeString(), ZombiEraSettings.TIME_DAY_START, ZombiEraSettings.TIME_DAY_END);
    }

    /**
     * Each string must be "HH:MM". Both ends are inclusive, with no wrap past midnight, so 22:00
     * to 06:00 matches nothing.
     */
    public boolean isTimeBetween(String timeToCheck, String startTime, String endTime) {
        String[] timeToCheckParts = timeToCheck.split(":");
        String[] startTimeParts = startTime.split(":");
        String[] endTimeParts = endTime.split(":");

        int checkHour = Integer.parseInt(timeToCheckParts[0]);
        int checkMinute = Integer.parseInt(timeToCheckParts[1]);

        int startHour = Integer.parseInt(startTimeParts[0]);
        int startMinute = Integer.parseInt(startTimeParts[1]);

        int endHour = Integer.parseInt(endTimeParts[0]);
        int endMinute = Integer.parseInt(endTimeParts[1]);

        int totalCheckMinutes = checkHour * 60 + checkMinute;
        int totalStartMinutes = startHour * 60 + startMinute;
        int totalEndMinutes = endHour * 60 + endMinute;

        return totalCheckMinutes >= totalStartMinutes && totalCheckMinutes <= totalEndMinutes;
    }

    public long getDayLengthInTicks() {
        return dayLengthInTicks;
    }

    public void enable(){
        enabled = true;
        start();
    }

    public void disable(){
        enabled = false;
        if(thread!=null){
            thread.cancel();
            thread = null;
        }
    }

    public boolean isEnabled(){
        return enabled;
    }

    private int[] getCurrentArcadeTime() {
        long currentTime = System.currentTimeMillis();
        long elapsedMillis = currentTime - startTime;

        // Example: 24000 ticks give 1,200,000 ms per day. After 600,000 ms, 600000*1440/1200000 =
        // 720 minutes, which is 12:00.
        long arcadeMillisPerDay = dayLengthInTicks * 1000 / TICKS_PER_SECOND;
        long totalArcadeMinutes = elapsedMillis * 24 * 60 / arcadeMillisPerDay;
        totalArcadeMinutes %= 24 * 60;

        int arcadeHour = (int) (totalArcadeMinutes / 60);
        int arcadeMinute = (int) (totalArcadeMinutes % 60);

        return new int[] { arcadeHour, arcadeMinute };
    }

    public int[] getCurrentArcadeTimePublic(){
        return getCurrentArcadeTime();
    }

    private int arcadeTimeToMinecraftTicks(int arcadeHour, int arcadeMinute) {
        // Minecraft tick 0 is 06:00, so minutes are counted from 06:00.
        int minecraftDayStartTime = 6 * 60;
        int currentMinutes = arcadeHour * 60 + arcadeMinute;
        int elapsedMinutes = (currentMinutes - minecraftDayStartTime);
        if (elapsedMinutes < 0) {
            elapsedMinutes += 24 * 60;
        }
        // Example: 12:00 gives 360 minutes, which is 6000 ticks. 03:00 gives -180, plus 1440 is
        // 1260, which is 21000 ticks.
        return (int) ((double) elapsedMinutes / (24 * 60) * 24000) % 24000;
    }

    /**
     * Restarts the clock at 00:00, so any setArcadeTime call must come after enabling.
     */
    public void start() {

        if(thread != null)
            thread.cancel();

        startTime = System.currentTimeMillis();
        thread = new BukkitRunnable() {

            @Override
            public void run() {
                // The task also stops if enabled went false without disable cancelling it.
                if(!enabled){
                    cancel();
                    return;
                }

                syncTime();
            }

        }.runTaskTimer(ZombiEraCore.instance,0,TICKS_PER_SECOND);
    }

    private void syncTime() {
        String targetWorldName = null;
        try{
            targetWorldName = ZombiEraSettings.TIME_WORLD;
        }catch (Exception e){

        }
        World world;
        // With no configured name, the first loaded world is used; an unknown name skips the sync.
        if (targetWorldName != null) {
            world = Bukkit.getWorld(targetWorldName);
        } else {
            world = Bukkit.getWorlds().get(0);
        }

        if (world == null) {
            return;
        }

        int[] arcadeTime = getCurrentArcadeTime();
        int arcadeHour = arcadeTime[0];
        int arcadeMinute = arcadeTime[1];

        int ticks = arcadeTimeToMinecraftTicks(arcadeHour, arcadeMinute);
        world.setTime(ticks);
    }

    public void resetArcadeTime() {
        startTime = System.currentTimeMillis();
    }

    public String getCurrentArcadeTimeString() {
        int[] time = getCurrentArcadeTime();
        return String.format("%02d:%02d", time[0], time[1]);
    }

    /**
     * Back-dates startTime. For 18:30 on the default day: 1110 minutes * 1,200,000 / 1440 =
     * 925,000 ms before now. Hours above 23 wrap through the modulo in the clock.
     */
    public void setArcadeTime(int hour, int minute){
        int totalMinutes = (hour * 60) + minute;
        long arcadeMillisPerDay = dayLengthInTicks * 1000 / TICKS_PER_SECOND;
        long elapsedMillisForThisTime = (arcadeMillisPerDay * totalMinutes) / (24 * 60);
        startTime = System.currentTimeMillis() - elapsedMillisForThisTime;
    }
}
