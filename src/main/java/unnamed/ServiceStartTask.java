/*
 * Runnable that calls the static MQTTService.a with the held service, so that the call can be
 * handed to a thread or handler.
 */
package unnamed;

import com.oblatix.push.sdk.service.MQTTService;

public class ServiceStartTask implements Runnable {
    final MQTTService service;

    public ServiceStartTask(MQTTService service) {
        this.service = service;
    }

    @Override
    public void run() {
        MQTTService.a(service);
    }
}
