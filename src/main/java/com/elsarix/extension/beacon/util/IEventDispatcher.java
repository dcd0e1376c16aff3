package com.elsarix.extension.beacon.util;

/**
 * Receives the extension's events, each as an event type and its JSON or plain code.
 */
public interface IEventDispatcher
{
	void dispatchEvent( String type, String code );
}
