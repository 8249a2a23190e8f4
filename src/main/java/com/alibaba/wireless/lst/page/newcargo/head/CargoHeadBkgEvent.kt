/*
 * Event object carrying a header background color as an int.
 */
package com.alibaba.wireless.lst.page.newcargo.head

class CargoHeadBkgEvent(val bkgColor: Int)
