/*
 * Stand-in for Android-SerialPort-API's ComBean: one chunk of bytes received on a port (see SerialHelper).
 */
package tp.xmaihh.serialport.bean;

import java.util.Arrays;

public class ComBean {
    public byte[] bRec;

    public ComBean(byte[] buffer, int size) {
        bRec = Arrays.copyOf(buffer, size);
    }
}
