/*
 * Orders song records by play count, lowest first, by parsing each count stored as text; every
 * instance equals every other and shares one hash code.
 */
package musicbox.backend.comparators;

import java.util.Comparator;

import noTalent.MusicOutputDesign;

/**
 * Comparator for MusicOutputDesign objects organized by their play count
 */
public class PlayCountComparator implements Comparator<MusicOutputDesign> {

    @Override
    public int compare(MusicOutputDesign m1, MusicOutputDesign m2) {

        int num1, num2;
        // A blank or non-numeric count throws NumberFormatException out of the sort.
        num1 = Integer.parseInt(m1.getPlayCount());
        num2 = Integer.parseInt(m2.getPlayCount());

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
        if (obj instanceof PlayCountComparator) {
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
