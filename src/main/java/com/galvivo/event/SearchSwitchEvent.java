package com.galvivo.event;

/**
 * Asks the search host to switch to the web search tab.
 */
public class SearchSwitchEvent {
}
