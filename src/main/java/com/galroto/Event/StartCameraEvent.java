/*
 * Marker event object whose constructor leaves the int field at zero.
 */
package com.galroto.Event;

public class StartCameraEvent {
    int nEvent;

	public StartCameraEvent() {

	}
    
}
