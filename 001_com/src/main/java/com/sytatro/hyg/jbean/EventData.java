/*
 * Middle link between EventBean and EventInfo; event_info is null until it is set.
 */
package com.sytatro.hyg.jbean;

public class EventData {
	private EventInfo event_info;

	public EventInfo getEvent_info() {
		return event_info;
	}

	public void setEvent_info(EventInfo event_info) {
		this.event_info = event_info;
	}

}
