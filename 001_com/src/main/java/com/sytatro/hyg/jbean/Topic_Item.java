package com.sytatro.hyg.jbean;

/**
 * One topic of the search page. The search page only keeps a list of these; it reads no member.
 */
public class Topic_Item {
}
