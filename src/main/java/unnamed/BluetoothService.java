/*
 * Runs one RFCOMM socket connection at a time on background threads. connect starts a
 * ConnectThread that opens the socket; on success it calls connected, which starts a
 * ConnectedThread that reads the reply and then tears everything down. Each step posts to the
 * shared Handler: what=1 with the new state, what=2 with each chunk read, and what=9999999 with a
 * Result when the attempt ends. The state and both thread fields are guarded by this object's
 * monitor, and a thread clears a field only while it still points to that thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

import unnamed.ConnectionResult.Result;

@SuppressLint("NewApi")
public class BluetoothService {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final BluetoothAdapter bluetoothAdapter;
	private final Handler handler;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;
	/**
	 * 0 at construction, 1 after stop, 2 while connecting, 3 once connected, 4 on connect failure
	 * and 5 on loss; states 4 and 5 are each followed at once by 1.
	 */
	private int state;

	public BluetoothService(Context context, Handler handler) {
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.state = 0;
		this.handler = handler;
	}

	/**
	 * Every change is also posted as what=1 with arg1 set to the state, so the handler sees each
	 * transition in order.
	 */
	private synchronized void setState(int state) {
		this.state = state;
		this.handler.obtainMessage(1, state, -1).sendToTarget();
	}

	/**
	 * Cancelling closes the sockets, which makes a connect or read blocked in those threads fail
	 * and end.
	 */
	public synchronized void stop() {
		if (this.connectThread != null) {
			this.connectThread.cancel();
			this.connectThread = null;
		}
		if (this.connectedThread != null) {
			this.connectedThread.cancel();
			this.connectedThread = null;
		}
		setState(1);
	}

	public synchronized void connect(String macaddress, OpenDoorPair pair) {
		// A pending ConnectThread is cancelled only in state 2; a running ConnectedThread is
		// always closed before the new connect starts.
		if (this.state == 2 && this.connectThread != null) {
			this.connectThread.cancel();
			this.connectThread = null;
		}

		if (this.connectedThread != null) {
			this.connectedThread.cancel();
			this.connectedThread = null;
		}

		BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(macaddress);
		this.connectThread = new ConnectThread(pair, device);
		this.connectThread.start();
		setState(2);
	}

	/**
	 * Cancels any connect thread still recorded, which is why ConnectThread.run clears its own
	 * field first; otherwise this would close the socket that was just opened.
	 */
	public synchronized void connected(BluetoothSocket socket, BluetoothDevice device, OpenDoorPair pair) {
		if (this.connectThread != null) {
			this.connectThread.cancel();
			this.connectThread = null;
		}

		if (this.connectedThread != null) {
			this.connectedThread.cancel();
			this.connectedThread = null;
		}

		this.connectedThread = new ConnectedThread(pair, socket);
		this.connectedThread.start();
		setState(3);
	}

	/**
	 * The state check and the thread lookup happen under the lock, but the write runs outside it,
	 * so a slow write does not block stop or connect.
	 */
	public void write(byte[] out) throws IOException {
		ConnectedThread r;
		synchronized (this) {
			if (this.state != 3) {
				throw new IOException("连接异常，开门失败");
			}
			r = this.connectedThread;
		}
		r.write(out);
	}

	/**
	 * Called from the connect thread: posts 4, then stop posts 1.
	 */
	private void connectionFailed() {
		setState(4);
		stop();
	}

	private void connectionLost() {
		setState(5);
		stop();
	}

	/**
	 * Builds the socket in the constructor and connects in run. PlatformSupport picks between a
	 * reflected createInsecureRfcommSocket and a secure or insecure socket for SPP_UUID. Creation
	 * errors are only logged and leave the socket null, which run then reports as a connect
	 * failure.
	 */
	class ConnectThread extends Thread {
		OpenDoorPair pair;
		private final BluetoothDevice device;
		private BluetoothSocket socket;

		public ConnectThread(OpenDoorPair pair, BluetoothDevice device) {
			if (device == null)
				Log.e("BluetoothService", "Device not connected");

			this.pair = pair;
			this.device = device;
			BluetoothSocket socket = null;
			try {
				if (!PlatformSupport.useReflectedSocket()) {
					if (PlatformSupport.useSecureSocket())
						socket = device.createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID);
					else
						socket = device.createInsecureRfcommSocketToServiceRecord(BluetoothService.SPP_UUID);
				} else {
					// Each reflection error is printed and leaves socket null.
					try {
						Method method = device.getClass().getMethod("createInsecureRfcommSocket",
								new Class[] { Integer.TYPE });

						socket = (BluetoothSocket) method.invoke(this.device, new Object[] { Integer.valueOf(6) });
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				Log.e("BluetoothService", "Socket Type: create() failed", e);
			}
			this.socket = socket;
		}

		public void run() {
			SdkLog.d("BluetoothService", "Bond status  " + this.device.getBondState());
			Exception connectEx = null;
			try {
				// Discovery is cancelled first because ongoing discovery slows a connection
				// attempt.
				BluetoothService.this.bluetoothAdapter.cancelDiscovery();

				if (this.socket != null) {
					this.socket.connect();
				} else {
					throw new Exception("蓝牙设备连接失败");
				}
			} catch (Exception e) {
				// Closes the socket, posts 4 and then 1 through connectionFailed, and clears
				// connectThread only if it still refers to this thread; the finally block posts a
				// Result with code 1000000 even if this cleanup throws.
				connectEx = e;
				Log.e("BluetoothService", "Couldn't establish a Bluetooth connection.");
				try {
					cancel();
					BluetoothService.this.connectionFailed();

					synchronized (BluetoothService.this) {
						if (BluetoothService.this.connectThread == this) {
							BluetoothService.this.connectThread = null;
						}
					}
				} catch (Exception e2) {
					Log.e("BluetoothService", "unable to close() socket during connection failure", e2);
				} finally {
					int errorCode = 1000000;
					String message = this.pair.getDevice() + " CONNECT ERR:" + (connectEx != null ? connectEx.getMessage() : "");
					Result r = new Result(errorCode, message, this.pair);
					BluetoothService.this.handler.obtainMessage(9999999, errorCode, -1, r).sendToTarget();
				}
				return;
			}
			// Clearing the field before calling connected keeps connected from cancelling this
			// thread and closing the new socket.
			synchronized (BluetoothService.this) {
				BluetoothService.this.connectThread = null;
			}

			BluetoothService.this.connected(this.socket, this.device, this.pair);
		}

		/**
		 * Also called from stop and connect on other threads to abort a pending connect.
		 */
		public void cancel() {
			try {
				if (this.socket != null) {
					this.socket.close();
				} else {
					SdkLog.d("BluetoothService", "连接未建立，不需要释放");
				}
			} catch (IOException e) {
				Log.e("BluetoothService", "close() of connect socket failed", e);
			}
		}
	}

	/**
	 * Owns the streams of the open socket; errors while getting them are logged and leave the
	 * streams null.
	 */
	class ConnectedThread extends Thread {

		private OpenDoorPair pair;
		private final BluetoothSocket socket;
		private final InputStream inputStream;
		private final OutputStream outputStream;
		private int bytesRead = 0;

		public ConnectedThread(OpenDoorPair pair, BluetoothSocket socket) {
			this.pair = pair;

			this.socket = socket;
			InputStream tempIn = null;
			OutputStream tempOut = null;
			if (socket != null) {
				try {
					tempIn = socket.getInputStream();
					tempOut = socket.getOutputStream();
				} catch (IOException e) {
					Log.e("BluetoothService", "temp sockets not created", e);
				}
			}
			this.inputStream = tempIn;
			this.outputStream = tempOut;
		}

		public void run() {

			// Reading stops after any read shorter than 1024 bytes, or after a full buffer whose
			// last byte is 0. Example: a 1024-byte read with buffer[1023]=5 followed by a 300-byte
			// read posts two what=2 messages and then stops.
			byte[] buffer = new byte[1024];
			int bytes;
			Exception ex = null;
			// Stays 9999998 unless the read fails before any byte has arrived, in which case it
			// becomes 1000003.
			int errorcode = 9999998;
			bytesRead = 0;
			try {
				do {
					bytes = this.inputStream.read(buffer);
					// -1 means the stream has ended; it becomes an IOException so that it follows
					// the same path as a read error.
					if (bytes == -1) {
						throw new IOException("Read -1!");
					}
					bytesRead += bytes;
					if (bytes > 0) {
						// Posts a copy because the next read reuses buffer.
						BluetoothService.this.handler.obtainMessage(2, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
					}
				} while ((bytes == 1024) && (buffer[1023] != 0));
			} catch (IOException e) {
				// Only a failure before any data arrived counts as an error
				if (bytesRead < 1) {
					errorcode = 1000003;
					ex = e;
				}
				Log.e("BluetoothService", "disconnected", e);

			} finally {
				// Every exit closes both streams and the socket, moves the state to 5 and then 1
				// unless this session was already replaced, and posts the result, whether or not
				// data arrived.
				try {
					inputStream.close();
				} catch (Exception ignored) {
				}
				try {
					outputStream.close();
				} catch (Exception ignored) {
				}
				try {
					socket.close();
				} catch (Exception ignored) {
				}
				try {
					synchronized (BluetoothService.this) {
						if (BluetoothService.this.connectedThread == this) {
							BluetoothService.this.connectionLost();
						}
					}
				} catch (Exception e) {
					Log.e("BluetoothService", "connectionLost", e);
				}

				// With no error, the message is the fixed success text; the device address is
				// appended when a pair is present.
				String message = ex != null ? ex.getMessage() : "开门正常：";
				if (this.pair != null)
					message += "，设备地址：" + this.pair.getDevice();
				Result r = new Result(errorcode, message, this.pair);
				BluetoothService.this.handler.obtainMessage(9999999, errorcode, -1, r).sendToTarget();
			}
		}

		/**
		 * Rethrows after logging, so callers of BluetoothService.write see the failure.
		 */
		public void write(byte[] buffer) throws IOException {
			try {
				this.outputStream.write(buffer);
			} catch (IOException e) {
				Log.e("BluetoothService", "Exception during write", e);
				throw e;
			}
		}

		/**
		 * Closing the socket makes the blocked read in run fail, so its finally block runs.
		 */
		public void cancel() {
			try {
				if (this.socket != null) {
					this.socket.close();
				}
				Log.e("connected cancel", "4");
			} catch (IOException e) {
				Log.e("BluetoothService", "close() of connect socket failed", e);
			}
		}
	}
}
