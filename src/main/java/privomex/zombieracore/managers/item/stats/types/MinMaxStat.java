/*
 * Holds a min and max and rolls random values between them, weighted toward the min.
 */
package privomex.zombieracore.managers.item.stats.types;

import java.util.Random;

import privomex.zombieracore.misc.utils.MiscUtils;

public class MinMaxStat {

    double minStat;
    double maxStat;

    public MinMaxStat(double minStat, double maxStat) {
        this.minStat = minStat;
        this.maxStat = maxStat;
    }

    /**
     * Rolls a million values over -4 to 5 and prints each one, the average and the extremes, so
     * the spread can be checked by hand.
     */
    public static void main(String[] args) {
        MinMaxStat minMaxStat = new MinMaxStat(-4, 5);
        double sum = 0;
        double lowest = Double.MAX_VALUE;
        double highest = Double.MIN_VALUE;
        int lowestPosition = 0;
        int highestPosition = 0;
        int attempts = 1000000;

        for (int i = 0; i < attempts; i++) {
            double randomStat = minMaxStat.getRandomStat();
            System.out.println("Random value " + (i + 1) + ": " + randomStat);
            sum += randomStat;

            if (randomStat < lowest) {
                lowest = randomStat;
                lowestPosition = i + 1;
            }

            if (randomStat > highest) {
                highest = randomStat;
                highestPosition = i + 1;
            }
        }

        double average = sum / attempts;

        System.out.println("Average: " + average);
        System.out.println("Lowest value: " + lowest + " at position " + lowestPosition);
        System.out.println("Highest value: " + highest + " at position " + highestPosition);
    }

    public double getMinStat() {
        return minStat;
    }

    public double getMaxStat() {
        return maxStat;
    }

    /**
     * Squaring a uniform factor in [0,1) pulls it toward 0, so results cluster near minStat. With
     * min -4 and max 5, a factor of 0.5 becomes 0.25 and maps to -4 + 0.25*9 = -1.75. The mean
     * lands a third of the way up the range, here -1, and maxStat itself is never reached.
     */
    public double getRandomStat() {
        Random random = new Random();
        double exponent = 2;
        double randomFactor = random.nextDouble();
        double randomValue = Math.pow(randomFactor, exponent);
        randomValue = minStat + randomValue * (maxStat - minStat);
        return MiscUtils.round(randomValue, 3);
    }
}
