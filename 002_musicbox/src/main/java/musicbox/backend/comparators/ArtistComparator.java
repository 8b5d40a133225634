package musicbox.backend.comparators;

import java.util.Comparator;

import noTalent.MusicOutputDesign;

/**
 * Comparator for MusicOutputDesign objects organized by artist, then album,
 * then track number
 */
public class ArtistComparator implements Comparator<MusicOutputDesign> {
    @Override
    public int compare(MusicOutputDesign m1, MusicOutputDesign m2) {

        // A blank track number sorts first, whatever the artist or album.
        if(m1.getTrackNumber().equals("")){
            return -1;
        }
        if(m2.getTrackNumber().equals("")){
            return 1;
        }

        int num1, num2;
        // "7/10" is cut to "7" on the record itself, so the stored value changes during a sort.
        if (m1.getTrackNumber().contains("/")) {
            m1.setTrackNumber(m1.getTrackNumber().substring(0, m1.getTrackNumber().indexOf("/")));
        }
        if (m2.getTrackNumber().contains("/")) {
            m2.setTrackNumber(m2.getTrackNumber().substring(0, m2.getTrackNumber().indexOf("/")));
        }
        num1 = Integer.parseInt(m1.getTrackNumber());
        num2 = Integer.parseInt(m2.getTrackNumber());

        // Artist is the first key, then album, then track number, all ignoring case except the
        // numbers.
        if (m1.getArtist().compareToIgnoreCase(m2.getArtist()) < 0) {
            return -1;
        } else if (m1.getArtist().compareToIgnoreCase(m2.getArtist()) == 0) {
        	if (m1.getAlbum().compareToIgnoreCase(m2.getAlbum()) < 0) {
        		return -1;
        	} else if (m1.getAlbum().compareToIgnoreCase(m2.getAlbum()) == 0) {
        		// Same artist, album and track number still gives 1, never 0.
        		if (num1 < num2) {
                    return -1;
                } else {
                    return 1;
                }
        	} else if (m1.getAlbum().compareToIgnoreCase(m2.getAlbum()) > 0) {
                return 1;
            }
        }
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj.getClass().toString().compareTo("ArtistComparator") == 0) {
            return true;
        } else {
            return false;
        }
    }
}
