package com.sytatro.hyg.adapter;

/**
 * Holds the request callback that paged list fragments implement.
 */
public class PagerAdapter {

	public interface IGetRequest {
		void getRequest(boolean fromdb);
	}
}
