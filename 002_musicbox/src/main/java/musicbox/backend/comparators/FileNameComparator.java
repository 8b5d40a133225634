/*
 * Orders song records by file name alone, ignoring case, and gives only -1, 0 or 1.
 */
package musicbox.backend.comparators;

import java.util.Comparator;

import noTalent.MusicOutputDesign;

/**
 * Comparator for MusicOutputDesign objects organized by file name
 */
public class FileNameComparator implements Comparator<MusicOutputDesign> {
    @Override
    public int compare(MusicOutputDesign m1, MusicOutputDesign m2) {
        // Case is ignored, so "Song.mp3" and "song.MP3" compare equal and return 0.
        if (m1.getFile().compareToIgnoreCase(m2.getFile()) < 0) {
            return -1;
        } else if (m1.getFile().compareToIgnoreCase(m2.getFile()) == 0) {
       		return 0;
        } else {
            return 1;
        }
    }
}
