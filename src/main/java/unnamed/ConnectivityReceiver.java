/*
 * Broadcast receiver that reacts to a connectivity change by resetting the retry counter and then
 * sending the MQTTService either a register action or a start action, depending on whether client
 * info is already stored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblatix.push.sdk.service.MQTTService;

public class ConnectivityReceiver extends BroadcastReceiver {
         final MQTTService service;

        public ConnectivityReceiver(MQTTService service) {
            super();
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("MqttService", "Connectivity Changed...");
            // Nothing happens unless the static check on the held service returns true.
            if (MQTTService.d(service)) {
                // Resetting to zero makes RetryBackoff.getWaitingTime return 0 (0 * 10) for the
                // next attempt.
                RetryBackoff.setWaitingCount(0);
                // A client id and an mqtts value must both be stored before start is used.
                // Otherwise the client registers first.
                if(!PushUtils.hasClientInfo(context)) {
                    PushUtils.sendRegister(context);
                } else {
                    PushUtils.sendStart(context);
                }
            }
        }
    }
