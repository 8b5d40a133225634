/*
 * Keeps a music library in an HSQLDB file database and turns view actions into SQL. The database
 * holds a MusicLibrary table, a Playlists table that names each playlist, one single-column table
 * of track IDs per playlist, and a CurrentlyPlaying table for the play queue. Scanning works in
 * stages: findAudioFiles collects files into the shared audio vector, and insertMusicFile reads
 * each file's tags and adds a library row. insertMusicFile also sets .m3u files aside, and
 * addPlaylistsToDatabase later turns them into playlist tables on the Swing event thread. Many
 * methods report SQL errors through the view's error dialog; others declare SQLException for the
 * caller.
 */
package musicbox.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.DefaultListModel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import musicbox.backend.filefilters.AudioFileFilter;
import musicbox.backend.filefilters.DirListFilter;
import musicbox.gui.MusicBoxView;

import noTalent.MusicOutputDesign;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;

public class Database {

	/**
	 * Main connection, opened in the constructor; connection below is set to this same object.
	 */
	private Connection con;
	/**
	 * Second database opened by getCustomConnection, read by selectAllCustom and closed by
	 * closeCustomConnection, in that order.
	 */
	private Connection customConnection;
	/**
	 * Playlist files that insertMusicFile sets aside; addPlaylistsToDatabase consumes them and
	 * then clears the vector.
	 */
	private Vector<File> playlistFiles;
	/**
	 * Files gathered by findAudioFiles and handed out by getAudioVector; nothing in this class
	 * clears it.
	 */
	private Vector<File> audio;
	/**
	 * Set false before the playlist task is queued and true when it ends; volatile so the waiting
	 * thread sees the write made on the event thread.
	 */
	private volatile boolean stillInEDT = false;
	private Connection connection;
	private MusicBoxView mbv;
	
	/**
	 * If loading the driver or connecting fails, the error is shown and both connection fields
	 * stay null.
	 */
	public Database(MusicBoxView mbv) {
		this.mbv = mbv;
		playlistFiles = new Vector<File>();
		audio = new Vector<File>();
		try {
			File f = new File("resources/MDB.odb");
			Class.forName("org.hsqldb.jdbcDriver");
			// The database path is resolved against the working directory, so the program must
			// start from the folder that holds resources.
			con = DriverManager.getConnection("jdbc:hsqldb:file:" + f.getAbsolutePath(), "SA", "");
			// With auto-commit on, each update is committed as it runs; the explicit COMMIT
			// statements further down run in addition to this.
			con.setAutoCommit(true);
			connection = con;
		} catch (SQLException ex) {
			mbv.showErrorDialog(ex);
		} catch (ClassNotFoundException ex) {
			mbv.showErrorDialog(ex);
		}
	}
	
	
	/**
	 * s is a column list placed into the query as given. Returns null when the query fails; the
	 * caller owns both the statement and the result set.
	 */
	public ResultSet list(Statement stmt, String s) {
		ResultSet rs = null;
		try {
			String sel = "SELECT " + s + " FROM MusicLibrary ORDER BY artist, album, trackNumber asc";
			rs = stmt.executeQuery(sel);
		} catch (Exception e) {
			mbv.showErrorDialog(e);
		}
		
		return rs;
	}

	
	/**
	 * Adds one library row unless a row with the same ID already exists. Empty title, artist and
	 * album become "N/A". Play count and rating start at 0, and the image path starts as
	 * 'NoImage'.
	 */
	public void addToMusicLibrary(Statement stmt, MusicOutputDesign m) {
        int trackNumber;
        String trackTitle = " ";
        String artist = " ";
        String album = " ";

        // Only the part before a separator counts, so "3/12" and "3\12" both give 3, an empty
        // string gives 0, and "A3" falls to the catch below and gives 0.
        if (m.getTrackNumber().length() <= 0) {
            trackNumber = 0;
        } else {
            // if the track number is something like "1/12", this puts us at 1
            if (m.getTrackNumber().contains("/")) {
                trackNumber = Integer.parseInt(m.getTrackNumber().substring(0, m.getTrackNumber().indexOf("/")));

            // if the track number is something like "1\12", this puts us at 1
            } else if (m.getTrackNumber().contains("\\")) {
                trackNumber = Integer.parseInt(m.getTrackNumber().substring(0, m.getTrackNumber().indexOf("\\")));

            // if the number is in an unexpected format, the track number
            // becomes 0 and an error message is printed
            } else {
                try {
                    trackNumber = Integer.parseInt(m.getTrackNumber());
                } catch (NumberFormatException ex) {
                    System.out.println("Track number improperly formatted.\n" +
                                       "Setting to zero.");
                    trackNumber = 0;
                }
            }
        }

        if (m.getTrackTitle().length() > 0) {
            trackTitle = replaceApostrophe(m.getTrackTitle());
        } else {
        	trackTitle = "N/A";
        }
		
		if (m.getArtist().length() > 0) {
			artist = replaceApostrophe(m.getArtist());
		} else {
			artist = "N/A";
		}
		
		if (m.getAlbum().length() > 0) {
			album = replaceApostrophe(m.getAlbum());
		} else {
			album = "N/A";
		}
		String filePath = replaceApostrophe(m.getFilePath());
		String file = replaceApostrophe(m.getFile());
		// These two steps change only the object passed in; the inserted row uses trackNumber
		// worked out above.
		if (m.getTrackNumber().compareTo(" ") == 0 || m.getTrackNumber() == null) {
			m.setTrackNumber("1");
		}
		
		if (m.getTrackNumber().contains("/")) {
			m.setTrackNumber(m.getTrackNumber().substring(0, m.getTrackNumber().indexOf("/")));
		}
		
		String id = replaceApostrophe(m.getId());
		// The lookup and the insert run on the same statement, and the insert comes after the
		// result has been checked, so a duplicate ID is skipped without any message.
		String check = "Select * From MusicLibrary WHERE ID = '" + id + "'";
		try {
			ResultSet rs = stmt.executeQuery(check);
			if (!rs.next()) {
				try {
					// Values follow the table's column order: path, file, number, title, artist,
					// album, length, play count, rating, image path, ID.
					String insert = "INSERT INTO MusicLibrary VALUES ( '" + filePath + "', '" + file + "', " + trackNumber + 
					", '" + trackTitle + "', '" + artist + "', '" + album + "', '" + m.getTrackLength() + "', 0, 0, 'NoImage', '" + id + "')";
					stmt.executeUpdate(insert);
				} catch(SQLException ex) {
					mbv.showErrorDialog(ex);
				}
			}
		} catch (SQLException ex) {
			mbv.showErrorDialog(ex);
		}
	}
	
	/**
	 * Closes the statement it was given, so the caller cannot reuse it afterwards.
	 */
	public void deleteFromMusicLibrary(Statement stmt, MusicOutputDesign m) throws SQLException {
		String id = replaceApostrophe(m.getId());
		String delete = "DELETE FROM MusicLibrary WHERE ID = '" + id + "'";
		stmt.executeUpdate(delete);
		stmt.close();
	}
	
	/**
	 * Rows count as duplicates only when title, artist and album all match. Two rows that share
	 * all three give one result row with NumTracks 2.
	 */
	public ResultSet listDuplicateRecords(Statement stmt) throws SQLException {
		String select = "select TRACKTITLE, COUNT(TRACKTITLE) AS NumTracks FROM \"PUBLIC\".MUSICLIBRARY GROUP BY TRACKTITLE, ARTIST, ALBUM HAVING (COUNT(TRACKTITLE) > 1)";
		return stmt.executeQuery(select);
	}
	
	public ResultSet selectAll(Statement stmt) throws SQLException {
		String select = "SELECT * FROM MUSICLIBRARY ORDER BY artist, album, trackNumber";
		return stmt.executeQuery(select);
	}
	
	/**
	 * The column name is placed into the query as given. The strings from the first column come
	 * back sorted as an Object array, with NULL values included as null.
	 */
	public Object[] selectDistinct(Statement stmt, String column) throws SQLException {
		String select = "SELECT DISTINCT " + column + " FROM MUSICLIBRARY ORDER BY " + column;
		ResultSet rs = stmt.executeQuery(select);
		ArrayList<String> temp = new ArrayList<String>();
		while(rs.next()) {
			temp.add(rs.getString(1));
		}
		return temp.toArray();
	}
	
	/**
	 * When no row matches, the result is an otherwise empty object with only this ID set.
	 */
	public MusicOutputDesign selectTrack(String ID) {
		MusicOutputDesign mod = new MusicOutputDesign();
		mod.setId(ID);
		try {
			Statement stmt = con.createStatement();
			
			String query = "SELECT * FROM MUSICLIBRARY WHERE ID = '" + replaceApostrophe(ID) + "'";
			ResultSet rs = stmt.executeQuery(query);
			if(rs.next()) {
				mod = trackOf(rs);
			}
			rs.close();
			stmt.close();
		} catch (SQLException ex) {
			mbv.showErrorDialog(ex);
		}
		return mod;
	}

	/**
	 * The track in the current row of a result that has all of MusicLibrary's columns.
	 */
	public MusicOutputDesign trackOf(ResultSet rs) throws SQLException {
		// Columns are read by label and all passed as strings, play count and rating included.
		return new MusicOutputDesign(rs.getString("filePath"), rs.getString("file"), rs.getString("trackNumber"), rs.getString("trackTitle"), rs.getString("artist"), rs.getString("album"),
				rs.getString("trackLength"), rs.getString("playCount"), rs.getString("rating"), rs.getString("imagePath"), rs.getString("id"));
	}
	
	public void updatePlayCount(Statement stmt, MusicOutputDesign m) throws SQLException {
		String id = replaceApostrophe(m.getId());
		// The play count is written unquoted, as a number.
		String update = "UPDATE MusicLibrary SET PlayCount = " + m.getPlayCount() + " WHERE ID = '"+ id + "'";
		stmt.executeUpdate(update);
		stmt.execute("COMMIT");
	}
	
	public void updateRating(Statement stmt, MusicOutputDesign m) throws SQLException {
		String id = replaceApostrophe(m.getId());
		String update = "UPDATE MusicLibrary SET rating = " + m.getRating() + " WHERE ID = '"+ id + "'";
		stmt.executeUpdate(update);
		stmt.execute("COMMIT");
	}
	
	/**
	 * The row is matched by the old ID while the new values are written; the ID column itself is
	 * never changed. A track number of a single space becomes "1" first.
	 */
	public void updateTags(Statement stmt, MusicOutputDesign oldM, MusicOutputDesign newM) throws SQLException {
		if (newM.getTrackNumber().compareTo(" ") == 0 || newM.getTrackNumber() == null) {
			newM.setTrackNumber("1");
		}
		
		String update = "UPDATE MusicLibrary SET FilePath = ?, File = ?, album = ?, artist = ?, trackTitle = ?, trackNumber = ?, rating = ?, IMAGEPATH = ?, trackLength = ? WHERE ID = ?";
		// Bound parameters need no apostrophe doubling, and the try block closes the prepared
		// statement before the COMMIT runs.
		try (PreparedStatement ps = stmt.getConnection().prepareStatement(update)) {
			String[] values = {newM.getFilePath(), newM.getFile(), newM.getAlbum(), newM.getArtist(), newM.getTrackTitle(), newM.getTrackNumber(),
				newM.getRating(), newM.getImagePath(), newM.getTrackLength(), oldM.getId()};
			// Parameter indexes are 1-based, so values[0] fills the first placeholder, FilePath,
			// and values[9] fills ID.
			for (int i = 0; i < values.length; i++) {
				ps.setString(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
		stmt.execute("COMMIT");
	}
	
	/**
	 * No explicit COMMIT here; the update relies on auto-commit.
	 */
	public void updateImagePath(Statement stmt, MusicOutputDesign m) throws SQLException {
		String newPath = replaceApostrophe(m.getImagePath());
		String id = replaceApostrophe(m.getId());
		String update = "UPDATE MusicLibrary SET IMAGEPATH = '" + newPath + "' WHERE ID = '" + id + "'";
		stmt.executeUpdate(update);
	}
	
	
	/**
	 * Metadata columns are numbered from 1, so the loop runs 1 through the column count inclusive.
	 */
	public Vector<String> getColumnNames(ResultSet results) throws SQLException {
		Vector<String> columnNames = new Vector<String>();
		ResultSetMetaData metaData = results.getMetaData();
		int columnCount = metaData.getColumnCount();
		for (int i = 1; i <= columnCount; i++) {
			columnNames.add(metaData.getColumnName(i));
		}
		return columnNames;
	}
	
	
	/**
	 * The status text is set before the delete runs. Playlist tables are not touched, so their IDs
	 * stay after the library rows are gone.
	 */
	public void deleteAll(Statement stmt) {
		try {
			mbv.currentTrackInfoBox.setText("Deleting all files from Library");
			String exec = "DELETE FROM MusicLibrary";
			stmt.executeUpdate(exec);
		} catch (Exception e) {
			mbv.showErrorDialog(e);
		}
	}
	
	public void deleteFromPlaylistTable(Statement stmt, String name) throws SQLException {
		String n = replaceApostrophe(name);
		// Spaces become underscores to match the names addPlaylistsToDatabase stores, so "Road
		// Trip" matches "Road_Trip".
		if (n.contains(" ")) {
			n = n.replace(" ", "_");
		}
		String delete = "DELETE FROM Playlists WHERE name = '" + n + "'";
		stmt.executeUpdate(delete);
		stmt.execute("COMMIT");
	}
	
	public void deleteSongFromPlaylist(Statement stmt, String name, String id) throws SQLException {
		// A null name becomes " " and then "_". The table name is quoted and upper-cased by
		// quoteIdentifier.
		String n = name == null ? " " : name;
		if (n.contains(" ")) {
			n = n.replace(" ", "_");
		}
		String delete = "DELETE FROM "+ quoteIdentifier(n) +" WHERE id = '" + replaceApostrophe(id) + "'";
		stmt.executeUpdate(delete);
		stmt.execute("COMMIT");
	}
	
	/**
	 * Only drops the playlist's table; its row in Playlists is removed by deleteFromPlaylistTable.
	 */
	public void deleteEntirePlaylist(Statement stmt, String name) throws SQLException {
		String n = name == null ? " " : name;
		if (n.contains(" ")) {
			n = n.replace(" ", "_");
		}
		String delete = "DROP TABLE " + quoteIdentifier(n);
		stmt.executeUpdate(delete);
		stmt.execute("COMMIT");
	}
	
	public void createTable(Statement stmt, String name) {
		try {
			// Each playlist table has one ID column. The name is not converted here, so callers
			// pass it with underscores already; "road_trip" becomes the table ROAD_TRIP.
			PreparedStatement ps = connection.prepareStatement("CREATE TABLE " + quoteIdentifier(name) + " " + "(ID  VARCHAR(255))");		
			ps.execute();
		} catch (Exception e) {
			mbv.showErrorDialog(e);
		}
	}
	
	public void createCurrentlyPlayingTable() {
		// PLAYORDER is the queue position, ID the library ID, and CURRENTTRACK is 1 for the track
		// now playing and 0 otherwise.
		String sql = " CREATE TABLE CurrentlyPlaying (PLAYORDER INTEGER, ID VARCHAR(255), CURRENTTRACK INTEGER)";
		try {
			connection.createStatement().execute(sql);
		} catch (SQLException ex) {
			mbv.showErrorDialog(ex);
		}
	}
	
	public void addToPlayList(Statement stmt, String name, String id) {
		try {
			// The ID is bound as a parameter; the table name goes through quoteIdentifier, which
			// matches how createTable made it.
			PreparedStatement ps = connection.prepareStatement("INSERT INTO " + quoteIdentifier(name) + " VALUES (?)");
			ps.setString(1, id);
			ps.execute();
			ps.close();
		} catch (SQLException ex) {
			mbv.showErrorDialog(ex);
		}
		
	}

	/**
	 * Each row's columns are flattened into one list. With a single ID column that gives one entry
	 * per track, sorted by ID rather than by insertion order. An empty list comes back on error.
	 */
	public Vector<String> listPlayList(Statement stmt, String name) {
		Vector<String> list = new Vector<String>();
		try { 
			String n = name == null ? " " : name;
			if (n.contains(" ")) {
				n = n.replace(" ", "_");
			}
			String sel = "SELECT * FROM " + quoteIdentifier(n) + " ORDER BY ID";
			ResultSet rs = stmt.executeQuery(sel);
			Vector<String> colNames = getColumnNames(rs);
			int leng = colNames.size();
			while (rs.next()) {
				for (int i = 1; i <= leng; i++) {
					list.add(rs.getString(i));
				}
			}
		} catch (Exception e) {
			mbv.showErrorDialog(e);
		}
		return list;
	}
	
	/**
	 * A track's index in v becomes its PlayOrder. Every row with a matching ID is updated, so for
	 * [a, b, a] the rows for a end up with 2.
	 */
	public void updatePlayOrder(Vector<String> v) {
		for (int i = 0; i < v.size(); i++) {
			String update = "Update CurrentlyPlaying Set PlayOrder = " + i + " Where ID = '" + replaceApostrophe(v.elementAt(i)) + "'";
			try {
				Statement stmt = con.createStatement();
				stmt.executeUpdate(update);
				stmt.close();
			} catch (SQLException ex) {
				mbv.showErrorDialog(ex);
			}
		}
	}
	
	public void updateCurrentTrack(String id) {
		try {
			Statement stmt = con.createStatement();
			// The old flag is cleared before the new one is set; in the reverse order, picking the
			// track that is already current would leave no track flagged. Errors here are only
			// printed.
			stmt.executeUpdate("Update CurrentlyPlaying Set CurrentTrack = 0 Where CurrentTrack = 1");
			stmt.executeUpdate("Update CurrentlyPlaying Set CurrentTrack = 1 Where ID = '" + replaceApostrophe(id) + "'");
			stmt.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		
	}
	
	public void deleteFromCurrentlyPlaying(String id) {
		try {
			String query = "Delete from CurrentlyPlaying Where ID = '" + replaceApostrophe(id) + "'";
			Statement stmt = con.createStatement();
			stmt.executeUpdate(query);
			stmt.close();
		} catch (SQLException ex) {
			mbv.showErrorDialog(ex);
		}
	}
	
	public void insertIntoCurrentlyPlaying(int playOrder, String id) {
		try {
			// The row is flagged as current when its position equals the view's currentLocation.
			String query = "Insert Into CurrentlyPlaying (PlayOrder, ID, CurrentTrack) Values (" + playOrder + ",'" + replaceApostrophe(id) + "'," + (playOrder == mbv.back.currentLocation? 1 : 0) + ");";
			Statement stmt = con.createStatement();
			stmt.executeUpdate(query);
			stmt.close();
		} catch (SQLException ex) {
			mbv.showErrorDialog(ex);
		}
	}
	
	public void addToPlayListTable(String name, String file) {
		// A Playlists row holds the playlist name and then the path of the file it came from.
		String insert = "INSERT INTO PlayLists VALUES (?,?)";
		try {
			PreparedStatement ps = connection.prepareStatement(insert);
			ps.setString(1, name);
			ps.setString(2, file);
			ps.executeUpdate();
		} catch (SQLException ex) {
			mbv.showErrorDialog(ex);
		}
	}
	
	private String quoteIdentifier(String name) {
		// Upper-casing with a fixed locale keeps names the same on every system, and embedded
		// quotes are doubled, so my"list becomes "MY""LIST". Every playlist table goes through
		// this, so it is created and looked up in the same case.
		return "\"" + name.toUpperCase(Locale.ENGLISH).replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * Null and empty input both become a single space. Any apostrophe is doubled for SQL literals,
	 * so O'Brien becomes O''Brien.
	 */
	public String replaceApostrophe(String s) {
		if (s == null) {
			return " ";
		} else if (s.length() == 0) {
			return " ";
		} else if (s.contains("'")) {
			return s.replace("'", "''");
		} else {
			return s;
		}
	}
	
	/**
	 * After apostrophes are doubled, the two separate ifs that follow still run, turning both
	 * slash kinds into underscores. In getID's LIKE patterns an underscore matches any one
	 * character, so C:\Music also matches a stored C:/Music.
	 */
	public String replaceApostropheAndSlash(String s) {
		if (s == null) {
			return " ";
		} else if (s.length() == 0) {
			return " ";
		} else if (s.contains("'")) {
			s = s.replace("'", "''");
		} if (s.contains("\\")) {
			s = s.replace("\\", "_");
		} if (s.contains("/")) {
			s = s.replace("/", "_");
		}
		
		return s;
	}

	/**
	 * Returns null for an .m3u file, which is kept for addPlaylistsToDatabase. Returns an empty
	 * object when anything throws, and otherwise the object it added to the library.
	 */
	public MusicOutputDesign insertMusicFile(File myFile, Statement stmt) {
		try {
			if (myFile.getName().toLowerCase().endsWith(".m3u")) {
				playlistFiles.add(myFile);
				return null;
			}
			MusicOutputDesign m = new MusicOutputDesign();
			AudioFile file = null;
			
			AudioHeader audioHeader =  null;
			String trackLength = null;
			// APE, AU and AIF files skip jaudiotagger and are read through Java Sound in the last
			// branch.
			if ((!myFile.getName().toLowerCase().endsWith(".ape")) && (!myFile.getName().toLowerCase().endsWith(".au")) && (!myFile.getName().toLowerCase().endsWith(".aif")) ) {
				file = AudioFileIO.read(myFile);
				audioHeader = file.getAudioHeader();
				trackLength = audioHeader.getTrackLength()+"";
				// Seconds become mm:ss with both parts padded to two digits; 150 seconds gives 2.5
				// minutes, so f1 is 2 and e is 0.5 × 60 = 30, giving "02:30".
				int d = audioHeader.getTrackLength();
				double e = d;
				e /= 60;
				int f1 = (int)e;
				e -= f1;
				e *= 60;
				if (e < 10) {
					if (f1 < 10) {
						trackLength = "0" + f1 + ":0" + (int)e;
					} else {
						trackLength = f1 + ":0" + (int)e;
					}
				} else {
					if (f1 < 10) {
						trackLength = "0" + f1 + ":" + (int)e;
					} else {
					trackLength = f1 + ":" + (int)e;
					}
				}
			}
			
			// OGG, and FLAC, WAV, AIFC and AIFF in the next branch, take tags from the AudioFile
			// read above. A file matching no branch keeps the empty object made earlier and is
			// still passed to addToMusicLibrary.
			if (myFile.getName().toLowerCase().endsWith(".ogg")) {
				m = new MusicOutputDesign(myFile.getParent(), myFile.getName(), file.getTag().getFirst(FieldKey.TRACK), file.getTag().getFirst(FieldKey.TITLE),
						file.getTag().getFirst(FieldKey.ARTIST), file.getTag().getFirst(FieldKey.ALBUM), trackLength, "0");
			}
			else if (myFile.getName().toLowerCase().endsWith(".flac") || myFile.getName().toLowerCase().endsWith(".wav") || myFile.getName().toLowerCase().endsWith(".aifc") 
					|| myFile.getName().toLowerCase().endsWith(".aiff")) {
				m = new MusicOutputDesign(myFile.getParent(), myFile.getName(), file.getTag().getFirst(FieldKey.TRACK), file.getTag().getFirst(FieldKey.TITLE),
						file.getTag().getFirst(FieldKey.ARTIST), file.getTag().getFirst(FieldKey.ALBUM), trackLength, "0");
			}
			else if (myFile.getName().toLowerCase().endsWith(".mp3")) {
					
				// MP3s are read again as MP3File to get the MP3 header. A missing tag or field
				// falls back to "0" or "N/A", and a missing length falls back to "00:00".
				MP3File f = (MP3File) AudioFileIO.read(myFile);
				MP3AudioHeader aHeader = null;
				if (f.getAudioHeader() != null) {
					aHeader = f.getMP3AudioHeader();
				} 
				
				String trackNumber = "";
				String trackTitle = "";
				String artist = "";
				String album = "";
				String tl = "";
				
				if (f.getTag() != null)  {
					if (f.getTag().getFirst(FieldKey.TRACK) != null) {
						trackNumber = f.getTag().getFirst(FieldKey.TRACK);
					} else {
						trackNumber = "0";
					}
					if (f.getTag().getFirst(FieldKey.TITLE) != null) {
						trackTitle = f.getTag().getFirst(FieldKey.TITLE);
					} else {
						trackTitle = "N/A";
					}
					if (f.getTag().getFirst(FieldKey.ARTIST) != null) {
						artist = f.getTag().getFirst(FieldKey.ARTIST);
					} else {
						artist = "N/A";
					}
					if (f.getTag().getFirst(FieldKey.ALBUM) != null) {
						album = f.getTag().getFirst(FieldKey.ALBUM);
					} else {
						album = "N/A";
					}
					if (aHeader != null && aHeader.getTrackLengthAsString() != null) {
						tl = aHeader.getTrackLengthAsString();
					} else {
						tl = "00:00";
					}
				} else {
					trackNumber = "0";
					trackTitle = "N/A";
					artist = "N/A";
					album = "N/A";
					if (aHeader != null && aHeader.getTrackLengthAsString() != null) {
						tl = aHeader.getTrackLengthAsString();
					} else {
						tl = "00:00";
					}
				}
				m = new MusicOutputDesign(myFile.getParent(), myFile.getName(), trackNumber, trackTitle, artist, album, tl , "0");
			}
			else if (myFile.getName().toLowerCase().endsWith(".ape") || myFile.getName().toLowerCase().endsWith(".au") || myFile.getName().toLowerCase().endsWith(".aif")) {
				String author = " ";
				String album = " ";
				String track = " ";
				String title = " ";
				Long duration = 0L;
				
				// These are Java Sound's standard property keys. Each found value is appended
				// after the default single space, so an album of Abbey becomes " Abbey".
				AudioFileFormat aFF = AudioSystem.getAudioFileFormat(myFile);		
				Map properties = aFF.properties();
				if (properties.containsKey("author")) {
					author = author + (String) properties.get("author");
				}
				if (properties.containsKey("album")) {
					album = album + (String) properties.get("album");
				}
				if (properties.containsKey("track")) {
					track = track + (String) properties.get("track");
				}
				if (properties.containsKey("title")) {
					title = title + (String) properties.get("title");
				}
				if (properties.containsKey("duration")) {
					duration = duration + (Long) properties.get("duration");
				}
				
				String tLength = "";
				// The duration is given in microseconds.
				int d = (int) (duration / 1000);
				// Integer division drops the milliseconds; 150,000,000 microseconds gives d =
				// 150,000 and then 150 seconds, which formats as "02:30".
				double e = d / 1000;
				e /= 60;
				int f1 = (int)e;
				e -= f1;
				e *= 60;
				if (e < 10) {
					if (f1 < 10) {
						tLength = "0" + f1 + ":0" + (int)e;
					} else {
						tLength = f1 + ":0" + (int)e;
					}
				} else {
					if (f1 < 10) {
						tLength = "0" + f1 + ":" + (int)e;
					} else {
					tLength = f1 + ":" + (int)e;
					}
				}
				
				
				m = new MusicOutputDesign(myFile.getParent(), myFile.getName(), track, title, author, album, tLength , "0");
			}
			addToMusicLibrary(stmt, m);
			return m;
		} catch (Exception e) {
			mbv.showErrorDialog(e);
		}
		return new MusicOutputDesign();
	}

	/**
	 * Returns playlist names sorted, or whatever was gathered before an error.
	 */
	public Vector<String> playLists(Statement stmt) {
		Vector<String> list = new Vector<String>();
		try {
			String sel = "SELECT Name FROM PlayLists ORDER BY Name";
			ResultSet rs = stmt.executeQuery(sel);
			Vector<String> colNames = getColumnNames(rs);
			int leng = colNames.size();
			while(rs.next()) {
				for(int i = 1; i <= leng; i++) {
					list.add(rs.getString(i));
				}
			}
		} catch (Exception e) {
			mbv.showErrorDialog(e);
		}
		return list;
	}

	/**
	 * When given a file, adds it directly. For a folder, it first recurses into subfolders
	 * accepted by DirListFilter and then adds the names AudioFileFilter accepts. dir carries the
	 * path, joined with "/".
	 */
	public void findAudioFiles(File myDir, String dir, Statement stmt) {
		if (myDir.isFile()) {
			audio.add(myDir);
			return;
		}
		String[] dirNames = myDir.list(new DirListFilter());
		// A folder that cannot be read lists nothing.
		if (dirNames == null) {
			return;
		}
		for (int i = 0; i < dirNames.length; i++) {
			if (dirNames[i] != null) {
				findAudioFiles(new File(dir + "/" + dirNames[i]), dir + "/" + dirNames[i], stmt);
			}
		}
		String[] audioFiles = myDir.list(new AudioFileFilter());
		for (int i = 0; i < audioFiles.length; i++) {
			if (audioFiles[i] != null) {
				audio.add(new File(dir + "/" + audioFiles[i]));
			}
		}
	}
	
	public Connection getConnection() {
		return con;
	}
	
	/**
	 * Dialogs run on the event thread while the calling thread waits in the loop at the end. It
	 * must therefore be called from a thread other than the event thread, or the queued task could
	 * never run.
	 */
	public void addPlaylistsToDatabase(final Statement stmt) {
		stillInEDT = false;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (int j = 0; j < playlistFiles.size(); j++) {
					File myFile = playlistFiles.elementAt(j);
					String name = myFile.getName();
					int r = JOptionPane.showConfirmDialog(mbv.mainPanel, "Is " + name + " ok as the playlist name?", "Playlist Name", JOptionPane.YES_NO_CANCEL_OPTION);
					// Cancel or closing the dialog skips this file; answering No asks for a new
					// name, and dismissing that prompt also skips it.
					if (r == JOptionPane.CANCEL_OPTION || r == JOptionPane.CLOSED_OPTION) {
						continue;
					} else if (r == JOptionPane.NO_OPTION) {
						name = JOptionPane.showInputDialog("What would you like to name the playlist?", name);
						if (name == null) {
							continue;
						}
					} 
					// Spaces become underscores so the name works with the other playlist methods,
					// which make the same change.
					if (name.contains(" ")) {
						name = name.replace(" ", "_");
					}
					
					
					// The table is created first, then the Playlists row, then one row per entry
					// in the file.
					createTable(stmt, name);
					addToPlayListTable(name, myFile.toString());
					try (BufferedReader fIn = new BufferedReader(new FileReader(myFile))) {
						String s;
						while ((s = fIn.readLine()) != null)
						{
							String current = s.trim();
							if (current.isEmpty())
								continue;
							// Blank lines and extended-M3U lines starting with "#EXT" are skipped.
							if (current.startsWith("#EXT")) { 
								continue;
							} else {
								// a relative path is taken from the playlist's directory
								File cur = new File(current);
								if (!cur.isAbsolute()) {
									cur = new File(myFile.getParentFile(), current);
								}
								String n = cur.getName();
								String parent = cur.getParent();
								// getID returns "" when no library row matches, and that empty ID
								// is still inserted.
								addToPlayList(stmt, name, getID(parent, n));
							}
						}
					} catch (FileNotFoundException e) {
						mbv.showErrorDialog(e);
					} catch (IOException e) {
						mbv.showErrorDialog(e);
					}
				}
				// The view is refreshed and the queue emptied before the flag releases the waiting
				// thread.
				showPlaylists();
				playlistFiles.clear();
				stillInEDT = true;
			}
		});
		while(!stillInEDT) {
			System.out.print("");
		}
	}

	/**
	 * Lists the playlists in jList3 and in the menus that add tracks to them (jMenu2 from the
	 * library, jMenu3 from the play queue).
	 */
	public void showPlaylists() {
		// The list gets a fresh model, and each name gets two menu items. Each listener reads its
		// item's text when clicked, and sends either the library table or the play queue.
		Vector<String> pL = mbv.getAllPlayLists();
		((DefaultListModel)mbv.jList3.getModel()).clear();
		DefaultListModel dlm2 = new DefaultListModel();
		mbv.jMenu2.removeAll();
		mbv.jMenu3.removeAll();
		for (int i = 0; i < pL.size(); i++) {
			dlm2.addElement(pL.elementAt(i)); 
			JMenuItem jmi = new JMenuItem(pL.elementAt(i));
			jmi.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					mbv.addSongsToPlaylist(jmi.getText(), mbv.currentlyShowingTable, mbv.allMusic);
				}
			});
			mbv.jMenu2.add(jmi);
			JMenuItem jmi1 = new JMenuItem(pL.elementAt(i));
			jmi1.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					mbv.addSongsToPlaylist(jmi1.getText(), mbv.currentlyPlayingTable, mbv.currentlyPlaying);
				}
			});
			mbv.jMenu3.add(jmi1);
		}
		pL.clear();
		mbv.jList3.setModel(dlm2);
	}
	
	/**
	 * Matches with LIKE on the converted parent and name and takes the first hit; returns "" when
	 * nothing matches or the query fails.
	 */
	public String getID(String parent, String name) {
		String id = "";
		try {
			Statement stmt = connection.createStatement();
			String query = "SELECT ID FROM MUSICLIBRARY WHERE FILEPATH like '" + replaceApostropheAndSlash(parent) + "' AND FILE like '" + replaceApostropheAndSlash(name) + "'";
			ResultSet rs = stmt.executeQuery(query);
			if (rs.next()) {
				id = rs.getString("ID");
			}
			stmt.close();
		} catch (SQLException ex) {
			mbv.showErrorDialog(ex);
		}
		return id;
	}
	
	public Vector<File> getAudioVector() {
		return audio;
	}
	
	/**
	 * Opens another HSQLDB file database with the default user. It must run before selectAllCustom
	 * and closeCustomConnection.
	 */
	public void getCustomConnection(File f) {
		try {
			Class.forName("org.hsqldb.jdbcDriver");
			customConnection = DriverManager.getConnection("jdbc:hsqldb:file:" + f.getAbsolutePath());
		} catch (SQLException ex) {
			mbv.showErrorDialog(ex);
		} catch (ClassNotFoundException ex) {
			mbv.showErrorDialog(ex);
		}
	}
	
	/**
	 * The statement stays open so the caller can read the result; null comes back on failure.
	 */
	public ResultSet selectAllCustom() {
		ResultSet rs = null;
		try {
			Statement stmt = customConnection.createStatement();
			rs = stmt.executeQuery("select * from MusicLibrary ORDER BY artist, album, trackNumber");
		} catch (SQLException ex) {
			mbv.showErrorDialog(ex);
		}
		return rs;
	}

	/**
	 * Copies each row from the other database, rebuilding the ID from artist, album and track
	 * number, so The Band, Stage and 3 give "The Band-Stage-3". Play count and rating carry over,
	 * and the result set is closed afterwards.
	 */
	public void insertOldIntoNew(ResultSet rs) {
		try {
			while (rs.next()) {
			Statement stmt = con.createStatement();
				stmt.executeUpdate("insert into MusicLibrary (FilePath, File, TrackNumber, TrackTitle, Artist, Album, TrackLength, PlayCount, Rating, ImagePath, ID)"+
						" VALUES ('" + replaceApostrophe(rs.getString("FilePath")) + "', " +
						" '" + replaceApostrophe(rs.getString("File")) + "', " +
						"'" + rs.getInt("TrackNumber") + "', " +
						"'" + replaceApostrophe(rs.getString("TrackTitle")) + "', " +
						"'" + replaceApostrophe(rs.getString("Artist")) + "', " +
						"'" + replaceApostrophe(rs.getString("Album")) + "', " +
						"'" + replaceApostrophe(rs.getString("TrackLength")) + "', " +
						"'" + rs.getInt("PlayCount") + "', " +
						"'" + rs.getInt("Rating") + "', " +
						"'" + replaceApostrophe(rs.getString("ImagePath")) + "', " +
						"'" + replaceApostrophe(rs.getString("Artist")) + 
						"-" + replaceApostrophe(rs.getString("Album")) + 
						"-" + replaceApostrophe(rs.getString("TrackNumber")) + "')");
				stmt.close();
			}
			rs.close();
		} catch (SQLException ex) {
			mbv.showErrorDialog(ex);
		}
		
	}
	
	public void closeCustomConnection() {
		try {
			customConnection.close();
		} catch (SQLException ex) {
			mbv.showErrorDialog(ex);
		}
	}
	
	/**
	 * Looks the ID up in every table named in Playlists and deletes it only where it is found. An
	 * error on one playlist is shown, and the loop goes on to the next.
	 */
	public void deleteSongFromPlaylists(String id) {
		String selectPlayLists = "Select Name From PLAYLISTS";
		id = replaceApostrophe(id);
		try {
			Statement stmt = getConnection().createStatement();
			ResultSet rs = stmt.executeQuery(selectPlayLists);
			while (rs.next()) {
				String name = rs.getString("Name");
				String selectID = "SELECT ID FROM "+ quoteIdentifier(name) +" WHERE ID = '" + id + "'";
				try {
					Statement statem = getConnection().createStatement();
					ResultSet res = statem.executeQuery(selectID);
					if (res.next()) {
						try (Statement delete = getConnection().createStatement()) {
							delete.executeUpdate("Delete FROM "+ quoteIdentifier(name) +" Where ID = '"+ id +"'");
						} catch(SQLException sqle) {
							mbv.showErrorDialog(sqle);
						}
					}
					res.close();
					statem.close();
				} catch (SQLException e) {
					mbv.showErrorDialog(e);
				}
			}
			rs.close();
			stmt.close();
		} catch (SQLException ex) {
			mbv.showErrorDialog(ex);
		}
		

	}


	public static void main(String[] args) {
	}

}
