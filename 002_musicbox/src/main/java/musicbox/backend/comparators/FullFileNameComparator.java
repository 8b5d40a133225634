/*
 * Orders song records by folder path joined to file name, ignoring case and reading backslashes as
 * forward slashes.
 */
package musicbox.backend.comparators;

import java.util.Comparator;

import noTalent.MusicOutputDesign;

/**
 * Comparator for MusicOutputDesign objects organized by full file name
 */
public class FullFileNameComparator implements Comparator<MusicOutputDesign> {
    @Override
    public int compare(MusicOutputDesign m1, MusicOutputDesign m2) {
    	// Path and name are joined with "/", so "C:\Music" and "a.mp3" give "C:\Music/a.mp3",
    	// which the compare below reads as "C:/Music/a.mp3".
    	String fullPath1 = m1.getFilePath() + "/" + m1.getFile();
    	String fullPath2 = m2.getFilePath() + "/" + m2.getFile();
    	if (fullPath1.replace("\\", "/").compareToIgnoreCase(fullPath2.replace("\\", "/")) < 0) {
            return -1;
        } else if (fullPath1.replace("\\", "/").compareToIgnoreCase(fullPath2.replace("\\", "/")) == 0) {
        	return 0;
        } else {
            return 1;
        }
    }
}
