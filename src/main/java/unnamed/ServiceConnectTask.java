/*
 * Runnable that calls e() on the held MQTTService, so that the call can be handed to a thread or
 * handler.
 */
package unnamed;

import com.oblatix.push.sdk.service.MQTTService;

public class ServiceConnectTask implements Runnable {
    final MQTTService service;

    public ServiceConnectTask(MQTTService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.e();
    }
}
