package com.galvivo.event;

/**
 * Asks the player page to show the comment detail panel.
 */
public class CommentDetailEvent {
}
