/*
 * Maps a component type string to a newly built Component, with one class per known string, and
 * returns null for any type it does not recognise.
 */
package com.alibaba.wireless.lst.trade;

import com.alibaba.wireless.lst.trade.component.DetailComponentView;
import com.alibaba.wireless.lst.trade.component.DividerComponentView;
import com.alibaba.wireless.lst.trade.component.OrderInfoComponentView;
import com.alibaba.wireless.lst.trade.component.PhotoChosenComponentView;
import com.alibaba.wireless.lst.trade.component.SKUNumPickerComponentView;
import com.alibaba.wireless.lst.trade.component.SingleLineComponentView;
import com.alibaba.wireless.lst.trade.component.SingleLineTextComponentView;
import com.alibaba.wireless.lst.trade.component.SubTotalComponentView;
import com.alibaba.wireless.lst.trade.component.SubTotalTextComponentView;
import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.api.ComponentResolver;
import com.alibaba.wireless.lst.turbox.ext.dinamic.DinamicComponent;

public class ComponentResolverImpl implements ComponentResolver {
	@Override
	public Component resolve(String type) {
        // Matching is exact and case-sensitive. A null type throws NullPointerException, because a
        // switch on a String dereferences it. Each call builds a new instance, so callers never
        // share a component.
        switch (type) {
            case "orderinfo":
                return new OrderInfoComponentView();
            case "singlelinelabel":
                return new SingleLineComponentView();
            case "detaillabel":
                return new DetailComponentView();
            case "subtotaltextview":
                return new SubTotalTextComponentView();
            case "subtotallabel":
                return new SubTotalComponentView();
            case "singlelinetextview":
                return new SingleLineTextComponentView();
            case "photochosenview":
                return new PhotoChosenComponentView();
            case "skunumberpicker":
                return new SKUNumPickerComponentView();
            case "divider":
                return new DividerComponentView();
            // The only mixed-case key, so the exact spelling dinamicComponent must match.
            case "dinamicComponent":
                return new DinamicComponent();
	    	// Null tells the caller that no component exists for this type, so callers must handle
	    	// it and not assume a non-null result.
	    	default:
	    		return null;
	    }
	}
}
