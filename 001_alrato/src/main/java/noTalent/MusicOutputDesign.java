/*
 * A serializable record of one track: its file's folder and name, its tags, play count, rating,
 * image path and ID, all held as text. The eight-argument constructor builds the ID from artist,
 * album and track number. The eleven-argument one runs it first and then sets rating, image path
 * and ID, so a stored ID replaces the built one. These objects fill the song tables' rows and
 * travel inside SocketObject messages between clients.
 */
package noTalent;

import java.io.Serializable;

/**
 * One track of the music library: where its file is, its tags and what the library keeps of it.
 */
public class MusicOutputDesign implements Serializable {

    /**
     * A fixed value, so a client and the server accept each other's serialized objects as long as
     * the fields match.
     */
    private static final long serialVersionUID = 1L;
    private String filePath = "";
    private String file = "";
    private String trackNumber = "";
    private String trackTitle = "";
    private String artist = "";
    private String album = "";
    private String trackLength = "";
    /**
     * Held as text, but play() in the view parses it with Integer.parseInt and adds one, so it
     * must hold a whole number such as "0".
     */
    private String playCount = "0";
    private String rating = "0";
    /**
     * The same text that the view's image query excludes with ImagePath <> 'NoImage', meaning the
     * track has no image.
     */
    private String imagePath = "NoImage";
    /**
     * It has no default, so the no-argument constructor leaves it null, while the view matches
     * tracks with getId().equals; such an object needs setId before it is matched.
     */
    private String id;

    public MusicOutputDesign() {
    }

    /**
     * A newly read track; its ID is built from artist, album and track number.
     */
    public MusicOutputDesign(String filePath, String file, String trackNumber, String trackTitle,
            String artist, String album, String trackLength, String playCount) {
        this.filePath = filePath;
        this.file = file;
        this.trackNumber = trackNumber;
        this.trackTitle = trackTitle;
        this.artist = artist;
        this.album = album;
        this.trackLength = trackLength;
        this.playCount = playCount;
        // Example: artist "Band", album "Record" and track "1" give "Band-Record-1". Two tracks
        // with equal values share an ID, and the play queue treats them as one.
        this.id = artist + "-" + album + "-" + trackNumber;
    }

    public MusicOutputDesign(String filePath, String file, String trackNumber, String trackTitle,
            String artist, String album, String trackLength, String playCount, String rating,
            String imagePath, String id) {
        // The built ID is made here and then replaced by the given id below.
        this(filePath, file, trackNumber, trackTitle, artist, album, trackLength, playCount);
        this.rating = rating;
        this.imagePath = imagePath;
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(String trackNumber) {
        this.trackNumber = trackNumber;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getTrackLength() {
        return trackLength;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
