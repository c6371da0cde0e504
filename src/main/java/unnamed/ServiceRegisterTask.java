/*
 * Runnable that calls the static MQTTService.b with the held service, so that the call can be
 * handed to a thread or handler.
 */
package unnamed;

import com.oblatix.push.sdk.service.MQTTService;

public class ServiceRegisterTask implements Runnable {

    final MQTTService service;

    public ServiceRegisterTask(MQTTService service) {
        this.service = service;
    }

    @Override
    public void run() {
        MQTTService.b(service);
    }

}
