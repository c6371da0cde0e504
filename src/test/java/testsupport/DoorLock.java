package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.hzblzx.miaodou.sdk.StandInLock;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Puts the seeded door lock (stubs: StandInLock) at the far end of the app's next Bluetooth socket in Robolectric. */
public final class DoorLock {

    private DoorLock() {
    }

    /** The app asks for an insecure RFCOMM socket; Robolectric shadows only the secure one, which the lock holds. */
    @Implements(BluetoothDevice.class)
    public static class InsecureSocket extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    /** The lock with this address answers the app's next connection. */
    public static void at(String mac) throws IOException {
        final StandInLock lock = StandInLock.at(mac);
        ShadowBluetoothDevice.reset();
        final BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        new Thread() {
            @Override
            public void run() {
                try {
                    lock.answer(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
