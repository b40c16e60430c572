package app.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the socket of a connected Bluetooth game. Each message written goes out as
 * one line; each line read reaches the handler as one message (what 2, the bytes in obj and their
 * count in arg1). A written message is echoed as what 3, and a lost connection is told as a toast
 * (what 5) followed by the message a quitting opponent sends (Type 5).
 */
public class BluetoothConnectedThread extends Thread {

    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_TOAST = 5;

    private final BluetoothSocket socket;
    private final InputStream inStream;
    private final OutputStream outStream;
    private volatile Handler mHandler;
    private volatile boolean cancelled = false;
    private final ArrayList<Message> pending = new ArrayList<>();

    public BluetoothConnectedThread(BluetoothSocket socket) throws IOException {
        this.socket = socket;
        this.inStream = socket.getInputStream();
        this.outStream = socket.getOutputStream();
    }

    /** Messages read before a handler is set wait for it, so a game screen misses none. */
    public synchronized void setmHandler(Handler handler) {
        this.mHandler = handler;
        if (handler != null) {
            for (Message message : pending) {
                handler.sendMessage(message);
            }
            pending.clear();
        }
    }

    @Override
    public void run() {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (!cancelled) {
                int count = inStream.read(buffer);
                if (count < 0) {
                    throw new IOException("end of stream");
                }
                for (int i = 0; i < count; i++) {
                    if (buffer[i] == '\n') {
                        byte[] message = line.toByteArray();
                        line.reset();
                        send(MESSAGE_READ, message.length, message);
                    } else {
                        line.write(buffer[i]);
                    }
                }
            }
        } catch (IOException e) {
            if (!cancelled) {
                connectionLost();
            }
        }
    }

    /** Sends the bytes as one message to the other device. */
    public void write(byte[] bytes) {
        try {
            synchronized (outStream) {
                outStream.write(bytes);
                outStream.write('\n');
                outStream.flush();
            }
            send(MESSAGE_WRITE, bytes.length, bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Closes the connection; the other device then hears that this one quit. */
    public void cancel() {
        cancelled = true;
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void connectionLost() {
        Message toast = Message.obtain(null, MESSAGE_TOAST);
        Bundle data = new Bundle();
        data.putString("toast", "The Bluetooth connection was lost");
        toast.setData(data);
        deliver(toast);
        try {
            JSONObject quit = new JSONObject();
            quit.put("Type", 5);
            quit.put("Data1", 0);
            quit.put("Data2", 0);
            byte[] bytes = quit.toString().getBytes();
            send(MESSAGE_READ, bytes.length, bytes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(int what, int length, byte[] bytes) {
        deliver(Message.obtain(null, what, length, -1, bytes));
    }

    private synchronized void deliver(Message message) {
        if (mHandler != null) {
            mHandler.sendMessage(message);
        } else if (message.what != MESSAGE_WRITE) {
            pending.add(message);
        }
    }
}
