package com.galvivo.danmu.presenter;

/**
 * Posted after DanmuConfig.apply(): the bullet comment view reloads for the new episode.
 */
public class DanmuConfigUpdateEvent {
}
