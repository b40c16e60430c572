package app.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import app.game.GameSettings;

import com.ixvimex.itavli.baseActivity;
import com.ixvimex.itavli.myApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Finds and connects the opponent of a Bluetooth game. Bluetooth is switched on and the device
 * made discoverable through the activity results genericRootActivity routes back here; then this
 * device listens for the opponent with the app's service id while the user may pick a found or
 * paired device to connect to. Whichever side connects first, both get the connected socket; its
 * BluetoothConnectedThread goes to myApp and the game screen opens.
 */
public class BluetoothPairingController {

    public static final int REQUEST_ENABLE = 3;
    public static final int REQUEST_DISCOVERABLE = 4;
    /** Seconds the device stays discoverable; the request's result code when it is accepted. */
    public static final int DISCOVERABLE_DURATION = 300;
    /** The app's service id: both devices listen and connect with it. */
    public static final UUID SERVICE_ID = UUID.fromString("6b1e2a4c-3f57-4c1d-9a8e-2d0f5c7b9e31");

    private final Activity activity;
    private final BluetoothAdapter adapter;
    private final ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> deviceNames;
    private AlertDialog deviceDialog;
    private BluetoothServerSocket serverSocket;
    private boolean receiverRegistered;
    private boolean connected;

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            }
        }
    };

    public BluetoothPairingController(Activity activity) {
        this.activity = activity;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** Starts the pairing: switches Bluetooth on first when it is off. */
    public void start() {
        if (adapter == null) {
            Toast.makeText(activity, "This device has no Bluetooth", Toast.LENGTH_LONG).show();
        } else if (!adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE);
        } else {
            requestDiscoverable();
        }
    }

    /** Asks the user to make this device visible to the opponent. */
    public void requestDiscoverable() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVERABLE_DURATION);
        activity.startActivityForResult(intent, REQUEST_DISCOVERABLE);
    }

    /**
     * Listens for the opponent and lists the paired and found devices; picking one connects to
     * it.
     */
    public void discoverDevices() {
        connected = false;
        listen();
        devices.clear();
        deviceNames = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            addDevice(device);
        }
        if (!receiverRegistered) {
            activity.registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            receiverRegistered = true;
        }
        adapter.startDiscovery();
        deviceDialog = new AlertDialog.Builder(activity)
                .setTitle("Choose your opponent")
                .setAdapter(deviceNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connect(devices.get(which));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                    }
                })
                .show();
    }

    private void addDevice(BluetoothDevice device) {
        if (device != null && !devices.contains(device)) {
            devices.add(device);
            deviceNames.add(device.getName() != null ? device.getName() : device.getAddress());
        }
    }

    /** Waits on a worker thread for the opponent to connect to this device. */
    private void listen() {
        try {
            serverSocket = adapter.listenUsingRfcommWithServiceRecord(activity.getPackageName(), SERVICE_ID);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        final BluetoothServerSocket server = serverSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket socket = server.accept();
                    connected(socket, 0);
                } catch (IOException e) {
                    // closed by cancel() or by the other side connecting first
                }
            }
        }).start();
    }

    /** Connects on a worker thread to the device the user picked. */
    public void connect(final BluetoothDevice device) {
        adapter.cancelDiscovery();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SERVICE_ID);
                    socket.connect();
                    connected(socket, 1);
                } catch (IOException e) {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Could not connect to the opponent", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The first connected socket makes the game: its thread goes to myApp (where BluetoothGame
     * takes it) and the game screen opens. The listening device plays side 0, the connecting one
     * side 1. A second socket is closed.
     */
    synchronized void connected(BluetoothSocket socket, int side) throws IOException {
        if (connected) {
            socket.close();
            return;
        }
        connected = true;
        GameSettings.getInstance().playerSide = side;
        BluetoothConnectedThread thread = new BluetoothConnectedThread(socket);
        thread.start();
        myApp.setBluetoothThread(thread);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopSearching();
                ((baseActivity) activity).openBoardActivity(false);
            }
        });
    }

    /** Stops looking for the opponent. */
    public void cancel() {
        stopSearching();
    }

    private void stopSearching() {
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
        if (receiverRegistered) {
            activity.unregisterReceiver(discoveryReceiver);
            receiverRegistered = false;
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
        if (deviceDialog != null && deviceDialog.isShowing()) {
            deviceDialog.dismiss();
        }
    }
}
