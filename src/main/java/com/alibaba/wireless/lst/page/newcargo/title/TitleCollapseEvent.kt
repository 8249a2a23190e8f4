/*
 * Event object that carries only a color value as an Int.
 */
package com.alibaba.wireless.lst.page.newcargo.title

class TitleCollapseEvent(val color: Int)
