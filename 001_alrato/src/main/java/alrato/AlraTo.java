package alrato;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Vector;

import noTalent.SocketObject;

public class AlraTo {

    private int port = 17372;
    private int maxConnections = 5;
    private Vector<doComms> list = new Vector<doComms>();

    public AlraTo() {
        try (ServerSocket listener = new ServerSocket(port)) {
            while (true) {
                Socket client = listener.accept();
                System.out.println(
                        "Socket accepted from: " + client.getInetAddress().getHostAddress());
                // A client that comes while maxConnections are connected is turned away.
                if (list.size() >= maxConnections && maxConnections != 0) {
                    client.close();
                    continue;
                }
                doComms conn_c = new doComms(client);
                if (list.indexOf(conn_c) == -1) {
                    list.add(conn_c);
                    Thread t = new Thread(conn_c);
                    t.start();
                }

            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static void main(String args[]) {
        (new Thread() {

            @Override
            public void run() {
                new AlraTo();
            }
        }).start();


    }

    class doComms implements Runnable {

        private Socket socket;
        private InetAddress address;
        private String name;
        private ObjectInputStream ois;
        private ObjectOutputStream oos;

        doComms(Socket socket) {
            this.socket = socket;
            address = socket.getInetAddress();
            name = address.getHostName();

            System.out.println("Name: " + name);
            try {
                socket.setSoTimeout(5000); //5 second timeout on receive function
            } catch (SocketException ex) {
                ex.printStackTrace();
            }

        }

        public InetAddress getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        public synchronized ObjectOutputStream getOutputStream() throws IOException {
            if (oos == null) {
                oos = new ObjectOutputStream(socket.getOutputStream()) {

                    @Override
                    protected void writeStreamHeader() throws IOException {
                    }
                };
                oos.flush();


            }

            return oos;
        }

        @Override
        public void run() {

            // The socket is closed however the loop ends.
            try (Socket client = socket) {
                while (socket.isConnected()) {
                    try {
                        Object o = null;

                        if (ois == null) {
                            ois = new ObjectInputStream(socket.getInputStream()) {

                                @Override
                                protected void readStreamHeader() throws IOException, StreamCorruptedException {
                                }
                            };
                            // Only the classes that the parts send are read.
                            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("noTalent.*;java.lang.String;!*"));
                        }

                        try {
                            o = ois.readObject();

                        } catch (ClassNotFoundException cnfe) {
                            cnfe.printStackTrace();
                        } catch (SocketTimeoutException ex) {
                            continue;
                        } catch (SocketException se) {
                            System.out.println(se.getMessage());
                            break;
                        } catch (EOFException ex) {
                            System.out.println(ex.getMessage());
                            break;
                        }

                        if (o != null && (o instanceof SocketObject)) { // A SocketObject was received.
                            SocketObject so = (SocketObject) o;
                            if (so != null) {
                                System.out.println(so.getMessageType());
                                if (so.getMessageType().equalsIgnoreCase(
                                        "GetAllAddresses")) {
                                    System.out.println("GetAllAdresses message recieved.");
                                    sendAllAddresses(socket.getInetAddress());
                                } else {
                                    sendMessage(so);
                                }
                            }

                        } else if (o != null && o instanceof String) {
                            System.out.println("String received: " + o);
                        } else if (o != null) {
                            System.out.println("Object received of class type: " + o.getClass().getCanonicalName());
                        } else {
                            System.out.println("Object received is null");
                        }

                    } catch (IOException ex) {
                        ex.printStackTrace();
                        break;
                    }
                }



            } catch (IOException ioe) {
                System.out.println("IOException on socket listen: " + ioe);
                ioe.printStackTrace();
            } finally {
                list.remove(this); //remove self from list
            }
        }

        private void sendMessage(final SocketObject so) {
            (new Thread() {

                @Override
                public void run() {
                    String destination = so.getDestination();
                    for (int i = 0; i < list.size(); i++) {
                        if (destination.equals(list.elementAt(i).getAddress().getHostAddress()) || list.elementAt(i).getName().equals(destination) || list.elementAt(i).getName().toLowerCase().indexOf(destination) > -1) {
                            try {
                                ObjectOutputStream outputStream = list.elementAt(i).getOutputStream();
                                synchronized (outputStream) {
                                    outputStream.writeObject(so);
                                    outputStream.flush();
                                }
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }).start();
        }

        private void sendAllAddresses(final InetAddress address) {
            (new Thread() {

                @Override
                public void run() {
                    ObjectOutputStream os = null;

                    System.out.println("list.size(): " + list.size());
                    try {
                        // Only the client that asked gets the addresses.
                        os = getOutputStream();
                        os.flush();

                        if (os != null) {
                            //send address of each connected client to client
                            for (int j = 0; j < list.size(); j++) {

                                SocketObject so = new SocketObject(null,
                                        "Address", "n/a",
                                        list.elementAt(j).getAddress().getHostAddress(), "n/a", null);
                                synchronized (os) {
                                    os.writeObject(so);
                                    os.flush();
                                }

                                System.out.println("sent address: " + list.elementAt(j).getAddress().getHostAddress() + " from " + socket.getInetAddress().getHostAddress());

                                // short pause between sent addresses
                                try {
                                    Thread.sleep(100);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        }

                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
