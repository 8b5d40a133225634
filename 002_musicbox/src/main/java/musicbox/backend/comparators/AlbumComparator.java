package musicbox.backend.comparators;

import java.util.Comparator;

import noTalent.MusicOutputDesign;

/**
 * Comparator for MusicOutputDesign objects organized by album, then track
 * number
 */
public class AlbumComparator implements Comparator<MusicOutputDesign> {
    @Override
    public int compare(MusicOutputDesign m1, MusicOutputDesign m2) {

        // A blank track number sorts before everything, checked before parsing so the empty string
        // never reaches parseInt.
        if(m1.getTrackNumber().equals("")){
            return -1;
        }
        if(m2.getTrackNumber().equals("")){
            return 1;
        }

        int num1, num2;
        // Tags such as "3/12" keep only the part before the slash, giving 3; the record itself is
        // rewritten, so sorting changes the stored track number.
        if (m1.getTrackNumber().contains("/")) {
            m1.setTrackNumber(m1.getTrackNumber().substring(0, m1.getTrackNumber().indexOf("/")));
        }
        if (m2.getTrackNumber().contains("/")) {
            m2.setTrackNumber(m2.getTrackNumber().substring(0, m2.getTrackNumber().indexOf("/")));
        }
        // Any other non-numeric track number throws NumberFormatException out of the sort.
        num1 = Integer.parseInt(m1.getTrackNumber());
        num2 = Integer.parseInt(m2.getTrackNumber());

        // Album names are compared ignoring case; only equal albums fall through to the track
        // numbers.
        if (m1.getAlbum().compareToIgnoreCase(m2.getAlbum()) < 0) {
            return -1;
        } else if (m1.getAlbum().compareToIgnoreCase(m2.getAlbum()) == 0) {
        	//at this point, we need to compare by Track Number instead of Album,
        	//because the albums are the same
        	if (num1 < num2){
        		if(m1.getAlbum().compareToIgnoreCase(m2.getAlbum()) == 0){
        			return -1;
        		}
        	}
        	// Equal track numbers on the same album return 1, never 0.
        	return 1;
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj.getClass().toString().compareTo("AlbumComparator") == 0) {
            return true;
        } else {
            return false;
        }
    }
}
