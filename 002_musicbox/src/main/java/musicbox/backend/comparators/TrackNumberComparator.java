package musicbox.backend.comparators;

import java.util.Comparator;

import noTalent.MusicOutputDesign;

/**
 * Comparator for MusicOutputDesign objects organized by their track number
 */
public class TrackNumberComparator implements Comparator<MusicOutputDesign> {

    @Override
    public int compare(MusicOutputDesign m1, MusicOutputDesign m2) {
        // Blank track numbers sort first and skip parsing; two blanks are equal.
        if(m1.getTrackNumber().equals("")){
            return m2.getTrackNumber().equals("") ? 0 : -1;
        }
        if(m2.getTrackNumber().equals("")){
            return 1;
        }

        int num1, num2;
        String track1 = m1.getTrackNumber(), track2 = m2.getTrackNumber();
        // A "n/total" tag counts only n, e.g. "4/9" gives 4; the record keeps its track number.
        if (track1.contains("/")) {
            track1 = track1.substring(0, track1.indexOf("/"));
        }
        if (track2.contains("/")) {
            track2 = track2.substring(0, track2.indexOf("/"));
        }
        // Anything left that is not a plain integer throws NumberFormatException.
        num1 = Integer.parseInt(track1);
        num2 = Integer.parseInt(track2);
        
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
        if (obj instanceof TrackNumberComparator) {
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
