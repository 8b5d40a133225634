package musicbox.backend.comparators;

import java.util.Comparator;

import noTalent.MusicOutputDesign;

/**
 * Comparator for MusicOutputDesign objects organized by their specially
 * created ID
 */
public class IDComparator implements Comparator<MusicOutputDesign> {

    @Override
    public int compare(MusicOutputDesign m1, MusicOutputDesign m2) {

        // A missing ID is built once, as artist-album-track number, and stored on the record, so
        // later compares reuse it; a null track number becomes "null".
        if (m1.getId() == null) {
            m1.setId(m1.getArtist() + "-" + m1.getAlbum() + "-" + m1.getTrackNumber());
        }
        if (m2.getId() == null) {
            m2.setId(m2.getArtist() + "-" + m2.getAlbum() + "-" + m2.getTrackNumber());
        }

        // IDs compare ignoring case.
        if (m1.getId().compareToIgnoreCase(m2.getId()) < 0) {
            return -1;
        } else if (m1.getId().compareToIgnoreCase(m2.getId()) == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IDComparator) {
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
