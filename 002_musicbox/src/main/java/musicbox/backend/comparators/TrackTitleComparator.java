/*
 * Orders song records by track title, ignoring case; every instance equals every other and shares
 * one hash code, because the comparator holds no state.
 */
package musicbox.backend.comparators;

import java.util.Comparator;

import noTalent.MusicOutputDesign;

/**
 * Comparator for MusicOutputDesign objects organized by their track title
 */
public class TrackTitleComparator implements Comparator<MusicOutputDesign> {

    @Override
    public int compare(MusicOutputDesign m1, MusicOutputDesign m2) {
        // Case is ignored, so "intro" and "Intro" return 0 and count as the same title.
        if (m1.getTrackTitle().compareToIgnoreCase(m2.getTrackTitle()) < 0) {
            return -1;
        } else if (m1.getTrackTitle().compareToIgnoreCase(m2.getTrackTitle()) == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TrackTitleComparator) {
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
