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

        int num1 = 0, num2 = 0;
        String track1 = m1.getTrackNumber(), track2 = m2.getTrackNumber();
        // "7/10" counts as 7; the record keeps its track number.
        if (track1.contains("/")) {
            track1 = track1.substring(0, track1.indexOf("/"));
        }
        if (track2.contains("/")) {
            track2 = track2.substring(0, track2.indexOf("/"));
        }
        // A blank track number counts as 0, so it sorts first within its artist and album.
        if (!track1.equals("")) {
            num1 = Integer.parseInt(track1);
        }
        if (!track2.equals("")) {
            num2 = Integer.parseInt(track2);
        }

        // Artist is the first key, then album, then track number, all ignoring case except the
        // numbers.
        if (m1.getArtist().compareToIgnoreCase(m2.getArtist()) < 0) {
            return -1;
        } else if (m1.getArtist().compareToIgnoreCase(m2.getArtist()) == 0) {
        	if (m1.getAlbum().compareToIgnoreCase(m2.getAlbum()) < 0) {
        		return -1;
        	} else if (m1.getAlbum().compareToIgnoreCase(m2.getAlbum()) == 0) {
        		if (num1 < num2) {
                    return -1;
                } else if (num1 == num2) {
                    return 0;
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
        if (obj instanceof ArtistComparator) {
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
