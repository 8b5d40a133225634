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

        int num1 = 0, num2 = 0;
        String track1 = m1.getTrackNumber(), track2 = m2.getTrackNumber();
        // Tags such as "3/12" count only the part before the slash, giving 3; the record keeps its
        // track number.
        if (track1.contains("/")) {
            track1 = track1.substring(0, track1.indexOf("/"));
        }
        if (track2.contains("/")) {
            track2 = track2.substring(0, track2.indexOf("/"));
        }
        // A blank track number counts as 0, so it sorts first within its album; any other
        // non-numeric track number throws NumberFormatException out of the sort.
        if (!track1.equals("")) {
            num1 = Integer.parseInt(track1);
        }
        if (!track2.equals("")) {
            num2 = Integer.parseInt(track2);
        }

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
        	return num1 == num2 ? 0 : 1;
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AlbumComparator) {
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
