/*
 * MyVideosItem.getType picks one of the two from the item's progress.
 */
package com.veltavo.discoverygo.models.myvideos.enums;

/** The lists of My Videos. */
public enum MyVideosTypeEnum
{
    WATCHLIST, CONTINUE_WATCHING
}
