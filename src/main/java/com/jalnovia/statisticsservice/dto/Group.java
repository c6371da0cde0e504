package com.jalnovia.statisticsservice.dto;

import java.util.ArrayList;

/**
 * The records of one upload (SenEventData or SenPageData); Gson writes it as a JSON array.
 */
public class Group extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;
}
