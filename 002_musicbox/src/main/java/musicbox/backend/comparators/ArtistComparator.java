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

        // Track numbers are read as the album order reads them: "7/10" counts as 7 and a blank
        // one as 0, so it sorts first within its artist and album.
        int num1 = AlbumComparator.trackNumber(m1), num2 = AlbumComparator.trackNumber(m2);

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
