/*
 * Holds the outcome of one connection attempt: a code, a message and its OpenDoorPair, sent as a
 * handler message object.
 */
package unnamed;

public class ConnectionResult {
	public static class Result{
		public int code = 0;
		public String message = "";
		private OpenDoorPair pair;
		public Result(int code, String message, OpenDoorPair pair) {
			this.code = code;
			this.message = message;
			this.pair = pair;
		}
		public String getMessage() {
			return message;
		}
		public OpenDoorPair getPair() {
			return pair;
		}	
	}
}
