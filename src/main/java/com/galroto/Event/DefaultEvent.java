package com.galroto.Event;

/**
 * Event type with no payload that the base activities and fragments subscribe to through
 * onEventMainThread.
 */
public class DefaultEvent {

	public DefaultEvent() {

	}

}
