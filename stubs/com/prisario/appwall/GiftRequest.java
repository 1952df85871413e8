package com.prisario.appwall;

/**
 * Stands in for the app wall's request for one gift to show.
 */
public class GiftRequest {
}
