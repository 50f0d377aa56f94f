/*
 * Empty package-private type; the engine keeps one per ssid.
 */
package com.quariria.security;

class SecurityLink {}
