package unnamed;

import com.jalnovia.statisticsservice.console.AlarmController;

/**
 * Holds the one AlarmController of the statistics service.
 */
public class AlarmHolder {
    private static final AlarmController INSTANCE = new AlarmController((byte) 0);

    public static AlarmController getInstance() {
        return INSTANCE;
    }
}
