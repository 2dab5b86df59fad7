/*
 * Stand-in for Android-SerialPort-API's SerialHelper (tp.xmaihh:serialport), which no registry reached here
 * serves. Only the members that SerialConnectUtils calls. It opens the port's device path as a file (here a
 * socat pseudo-terminal); the baud rate can't be set on a plain file and is kept only.
 */
package tp.xmaihh.serialport;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tp.xmaihh.serialport.bean.ComBean;

public abstract class SerialHelper {
    private final String port;
    private final int baudRate;
    private InputStream input;
    private OutputStream output;
    private Thread reader;

    public SerialHelper(String port, int baudRate) {
        this.port = port;
        this.baudRate = baudRate;
    }

    /**
     * Opens the device for reading and writing and starts the thread that hands each chunk read to onDataReceived.
     */
    public void open() throws IOException {
        input = new FileInputStream(port);
        output = new FileOutputStream(port);
        reader = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                int size;
                while ((size = input.read(buffer)) > 0 && !Thread.currentThread().isInterrupted()) {
                    onDataReceived(new ComBean(buffer, size));
                }
            } catch (IOException e) {
                System.err.println(port + " closed: " + e.getMessage());
            }
        }, "SerialHelper " + port);
        reader.setDaemon(true);
        reader.start();
    }

    public void send(byte[] bytes) {
        try {
            output.write(bytes);
            output.flush();
        } catch (IOException e) {
            System.err.println(port + " send failed: " + e.getMessage());
        }
    }

    public void sendHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        send(bytes);
    }

    /**
     * Stops the reading thread, so nothing read after this is handed on, and closes the device.
     */
    public void close() {
        // Calling close before open throws NullPointerException in this stub, unlike the library's
        // close, which checks for an unopened port first.
        reader.interrupt();
        try {
            input.close();
            output.close();
        } catch (IOException e) {
            System.err.println(port + " close failed: " + e.getMessage());
        }
    }

    protected abstract void onDataReceived(ComBean comBean);
}
