package musicbox.backend.comparators;

import java.util.Comparator;

import noTalent.MusicOutputDesign;

/**
 * Comparator for MusicOutputDesign objects organized by their track number
 */
public class TrackNumberComparator implements Comparator<MusicOutputDesign> {

    @Override
    public int compare(MusicOutputDesign m1, MusicOutputDesign m2) {
        // Blank track numbers sort first and skip parsing.
        if(m1.getTrackNumber().equals("")){
            return -1;
        }
        if(m2.getTrackNumber().equals("")){
            return 1;
        }

        int num1, num2;
        // A "n/total" tag keeps only n, e.g. "4/9" becomes 4, and that value is written back to
        // the record.
        if (m1.getTrackNumber().contains("/")) {
            m1.setTrackNumber(m1.getTrackNumber().substring(0, m1.getTrackNumber().indexOf("/")));
        }
        if (m2.getTrackNumber().contains("/")) {
            m2.setTrackNumber(m2.getTrackNumber().substring(0, m2.getTrackNumber().indexOf("/")));
        }
        // Anything left that is not a plain integer throws NumberFormatException.
        num1 = Integer.parseInt(m1.getTrackNumber());
        num2 = Integer.parseInt(m2.getTrackNumber());
        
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
        if (obj.getClass().toString().compareTo("TrackNumberComparator") == 0) {
            return true;
        } else {
            return false;
        }
    }
}
