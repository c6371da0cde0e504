/*
 * Runnable that calls the static MQTTService.c with the held service, so that the call can be
 * handed to a thread or handler.
 */
package unnamed;

import com.oblatix.push.sdk.service.MQTTService;

public class ServiceStartActionTask implements Runnable {
    final MQTTService service;

    public ServiceStartActionTask(MQTTService service) {
        this.service = service;
    }

    @Override
    public void run() {
        MQTTService.c(service);
    }
}
