/*
 * Orders song records by rating, lowest first, by parsing each rating stored as text; every
 * instance equals every other and shares one hash code.
 */
package musicbox.backend.comparators;

import java.util.Comparator;

import noTalent.MusicOutputDesign;

/**
 * Comparator for MusicOutputDesign objects organized by their rating
 */
public class RatingComparator implements Comparator<MusicOutputDesign> {

    @Override
    public int compare(MusicOutputDesign m1, MusicOutputDesign m2) {

        // Ratings are parsed as whole numbers, so "10" sorts after "9" and not before it as plain
        // text would.
        int num1, num2;
        num1 = Integer.parseInt(m1.getRating());
        num2 = Integer.parseInt(m2.getRating());

        if (num1 < num2) {
            return -1;
        } else if (num1 == num2) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // The comparator holds no state, so any two instances sort alike.
        if (obj instanceof RatingComparator) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
