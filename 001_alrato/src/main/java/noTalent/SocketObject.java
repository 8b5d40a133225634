package noTalent;

import java.io.Serializable;

/**
 * The object that travels between the relay server and its clients. The message type says what
 * it is ("GetAllAddresses", "Address", "Track"), the destination names the client it goes to.
 */
public class SocketObject implements Serializable {

    private static final long serialVersionUID = 1L;
    private MusicOutputDesign track;
    private String messageType;
    private String source;
    private String destination;
    private String message;
    private Object data;

    public SocketObject(MusicOutputDesign track, String messageType, String source,
            String destination, String message, Object data) {
        this.track = track;
        this.messageType = messageType;
        this.source = source;
        this.destination = destination;
        this.message = message;
        this.data = data;
    }

    public MusicOutputDesign getTrack() {
        return track;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }
}
