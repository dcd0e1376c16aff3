package com.elsarix.extension.beacon.permissions.events;

/**
 * The beacon extension sends the same authorisation events as the location extension.
 */
public class AuthorisationEvent extends com.elsarix.extension.location.permissions.events.AuthorisationEvent
{
}
