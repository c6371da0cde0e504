package com.jalnovia.statisticsservice.console;

import com.jalnovia.statisticsservice.dto.StrategyTypeID;

/**
 * The upload strategy in force (set from the stored configCode by DataConsole.applyConfig) and the alarm interval in ms.
 */
public class Config {
	public static StrategyTypeID strategyType = StrategyTypeID.DEFAULT;
	public static long interval = 900000L;
}
