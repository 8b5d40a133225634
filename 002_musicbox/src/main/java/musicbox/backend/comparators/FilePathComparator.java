/*
 * Orders song records by folder path, ignoring case and reading backslashes as forward slashes, so
 * paths written with either separator sort together.
 */
package musicbox.backend.comparators;

import java.util.Comparator;

import noTalent.MusicOutputDesign;

/**
 * Comparator for MusicOutputDesign objects organized by file path
 */
public class FilePathComparator implements Comparator<MusicOutputDesign> {
    @Override
    public int compare(MusicOutputDesign m1, MusicOutputDesign m2) {
    	// Both paths are rewritten before comparing, so "Music\Rock" and "music/rock" return 0.
    	if (m1.getFilePath().replace("\\", "/").compareToIgnoreCase(m2.getFilePath().replace("\\", "/")) < 0) {
            return -1;
        } else if (m1.getFilePath().replace("\\", "/").compareToIgnoreCase(m2.getFilePath().replace("\\", "/")) == 0) {
        	return 0;
        } else {
            return 1;
        }
    }
}
