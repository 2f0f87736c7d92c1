package com.galvivo.event;

/**
 * Asks the player page to download the current episode.
 */
public class DramaDownloadEvent {
}
