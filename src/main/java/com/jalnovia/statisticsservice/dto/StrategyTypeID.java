package com.jalnovia.statisticsservice.dto;

/**
 * When records are uploaded: DEFAULT at once, SAMEDAY once a day, TIMING on an alarm every Config.interval ms.
 */
public enum StrategyTypeID {
	DEFAULT, SAMEDAY, TIMING
}
