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

        int num1 = trackNumber(m1), num2 = trackNumber(m2);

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

    /**
     * The track number that the album and artist orders read. Tags such as "3/12" count only the
     * part before the slash, giving 3, and a blank one counts as 0, so it sorts first within its
     * album; the record keeps its track number. Any other non-numeric track number throws
     * NumberFormatException out of the sort.
     */
    static int trackNumber(MusicOutputDesign m) {
        String track = m.getTrackNumber();
        if (track.contains("/")) {
            track = track.substring(0, track.indexOf("/"));
        }
        return track.equals("") ? 0 : Integer.parseInt(track);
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
