/*
 * Small shared helpers for rounding, batching lists, picking random elements, rolling percentage
 * chances and inverting maps. Some methods draw from the shared globalRandom while others build a
 * new Random per call.
 */
package privomex.zombieracore.misc.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MiscUtils {
    public static Random globalRandom = new Random();

    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // BigDecimal.valueOf uses the double's shortest decimal form, so round(2.675, 2) gives
        // 2.68.
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);

        return bd.doubleValue();
    }

    public static List<List<String>> splitAndSortList(List<String> originalList, int batchSize) {
        // Sorts the caller's list in place before batching. Five items with batchSize 2 produce
        // batches of 2, 2 and 1; each batch is a new list, not a view.
        Collections.sort(originalList);

        List<List<String>> resultList = new ArrayList<>();
        int totalItems = originalList.size();
        int startIndex = 0;

        while (startIndex < totalItems) {
            int endIndex = Math.min(startIndex + batchSize, totalItems);
            List<String> batch = new ArrayList<>(originalList.subList(startIndex, endIndex));
            resultList.add(batch);
            startIndex = endIndex;
        }

        return resultList;
    }

    public static <K, V> Map.Entry<K, V> getRandomEntry(HashMap<K, V> map) {
        // Returns null on an empty map, whereas the List version throws.
        if (map.isEmpty())
            return null;

        Object[] keyArray = map.keySet().toArray();
        Random random = new Random();
        int randomIndex = random.nextInt(keyArray.length);
        K randomKey = (K) keyArray[randomIndex];
        V randomValue = map.get(randomKey);

        return new AbstractMap.SimpleEntry<>(randomKey, randomValue);
    }

    public static <K, V> Map.Entry<K, V> getRandomEntry(Map<K, V> map) {
        if (map.isEmpty())
            return null;

        Object[] keyArray = map.keySet().toArray();
        Random random = new Random();
        int randomIndex = random.nextInt(keyArray.length);
        K randomKey = (K) keyArray[randomIndex];
        V randomValue = map.get(randomKey);

        return new AbstractMap.SimpleEntry<>(randomKey, randomValue);
    }

    public static <T> T getRandomEntry(List<T> list) {
        if (list == null || list.isEmpty())
            throw new IllegalArgumentException("List cannot be null or empty");

        Random rand = new Random();
        int randomIndex = rand.nextInt(list.size());

        return list.get(randomIndex);
    }

    /**
     * nextFloat is in [0, 1), so chance 10 succeeds when the roll is at least 90, about 10
     * percent; 0 never succeeds and 100 always does.
     */
    public static boolean generateChance(int chance) {
        Random rand = new Random();

        // True with a probability of `chance` percent
        if (rand.nextFloat() * 100 >= 100 - chance)
            return true;
        return false;
    }

    public static Integer generateBetweenNumbers(Integer lower, Integer upper){
        // Both bounds inclusive: (8, 15) gives nextInt(8) + 8, so 8 to 15.
        return globalRandom.nextInt(upper - lower + 1) + lower;
    }

    public static boolean generateChance(float chance) {
        Random rand = new Random();
        if (rand.nextFloat() <= chance / 100)
            return true;
        return false;
    }

    public static boolean generateChance(double chance) {
        Random rand = new Random();
        if (rand.nextFloat() <= chance / 100)
            return true;
        return false;
    }

    public static Integer randomNegativePositiveInt() {
        Random rand = new Random();
        if (rand.nextBoolean())
            return 1;
        else
            return -1;
    }

    /**
     * When several keys share a value, the key seen last in the map's iteration order wins.
     */
    public static <K, V> HashMap<V, K> reverse(Map<K, V> map) {
        HashMap<V, K> rev = new HashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet())
            rev.put(entry.getValue(), entry.getKey());
        return rev;
    }
}
