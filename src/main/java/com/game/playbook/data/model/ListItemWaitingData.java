/*
 * A row type that adds no fields to ListItemData.
 */
package com.game.playbook.data.model;

public class ListItemWaitingData extends ListItemData {
}
