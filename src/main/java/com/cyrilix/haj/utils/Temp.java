/*
 * Static holders for one link text and one item, shared across callers.
 */
package com.cyrilix.haj.utils;

import com.cyrilix.haj.entity.Item;
import com.cyrilix.haj.entity.LinkToAnotherText;

public class Temp {
    public static LinkToAnotherText text;
    public static Item item;
}
