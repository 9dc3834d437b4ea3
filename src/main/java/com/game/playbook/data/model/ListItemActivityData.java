package com.game.playbook.data.model;

/**
 * An activity row of the main page. It holds no data of its own.
 */
public class ListItemActivityData extends ListItemData {
}
