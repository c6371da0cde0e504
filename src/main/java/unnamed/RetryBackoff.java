/*
 * Process-wide counter of waiting attempts, kept in one static instance through an AtomicInteger
 * so that increments from different threads are not lost. getWaitingTime maps the count to a
 * delay.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class RetryBackoff {

	private AtomicInteger waitingCount = new AtomicInteger(0);
	private static final RetryBackoff instance = new RetryBackoff();
	
	public static void incrementWaiting() {
		instance.waitingCount.incrementAndGet();
	}
	
	public static void setWaitingCount(int count) {
		instance.waitingCount.set(count);
	}
	
	// The delay grows with the number of recorded attempts
	public static int getWaitingTime() {
		int count = instance.waitingCount.get();
		Logger.debug("haha", "getWaitingTime time:" + count);
		if(count <= 3)
			return count * 10;
		else if(count >= 6){
			if(count < 10) {
				return 60;
			} else if(count < 20) {
				return 60 * 3;
			} else if(count < 30) {
				return 60 * 10;
			} else {
				return 60 * 20;
			}
		}
		return 60/2;
	}
	
}
