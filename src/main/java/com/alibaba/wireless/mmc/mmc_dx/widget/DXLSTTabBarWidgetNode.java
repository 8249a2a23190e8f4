/*
 * Renders a scrollable Material TabLayout whose tab labels come from the listData JSON array and
 * whose selection follows selectedIndex. The framework passes values in through onSetListAttribute
 * and onSetIntAttribute, and onClone copies them to new node instances. onRenderView then pushes
 * those values into the view that onCreateView built. User taps go the other way: the listener set
 * in onCreateView posts a TabSelectedEvent holding the tab position.
 */
package com.alibaba.wireless.mmc.mmc_dx.widget;

import android.content.Context;
import com.google.android.material.tabs.TabLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.mmc.mmc_dx.R;
import com.alibaba.wireless.lst.turbox.ext.dinamic.event.TabSelectedEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXLSTTabBarWidgetNode extends DXWidgetNode {


    private JSONArray listData;

    /**
     * Zero-based tab to select on render. An index outside 0..tabCount-1 makes getTabAt return
     * null, so no tab is selected.
     */
    private int selectedIndex = 0;


    public static final long DXLSTTABBAR_LSTTABBAR = 3307414197001491560L;
    public static final long DXLSTTABBAR_LISTDATA = 4399723831998020670L;
    public static final long DXLSTTABBAR_ONTABSELECTED = 4807254887214048810L;

    public static final long DXLSTTABBAR_SELECTEDINDEX = 4437946449641611086L;


    @Override
    public DXWidgetNode build(Object o) {
        return new DXLSTTabBarWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isClone) {

        // A source of another type is ignored entirely, without calling super.onClone, so this
        // node keeps its own values.
        if(widgetNode==null||!(widgetNode instanceof  DXLSTTabBarWidgetNode)){
            return;
        }
        super.onClone(widgetNode, isClone);
        // The JSONArray is shared by reference with the source node.
        this.listData=((DXLSTTabBarWidgetNode)widgetNode).listData;
        this.selectedIndex=((DXLSTTabBarWidgetNode)widgetNode).selectedIndex;

    }

    @Override
    protected View onCreateView(Context context) {
       TabLayout tabLayout=(TabLayout)LayoutInflater.from(context).inflate(R.layout.dx_lst_tab_layout,null);
       tabLayout.setSmoothScrollingEnabled(true);
       tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
       tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
           @Override
           public void onTabSelected(TabLayout.Tab tab) {
               TabSelectedEvent event=new TabSelectedEvent(DXLSTTABBAR_ONTABSELECTED);
               // getPosition is the zero-based index, matching the numbering of listData and
               // selectedIndex.
               event.index=tab.getPosition();
               DXLSTTabBarWidgetNode.this.postEvent(event);
           }

           @Override
           public void onTabUnselected(TabLayout.Tab tab) {

           }

           @Override
           public void onTabReselected(TabLayout.Tab tab) {

           }
       });
        return tabLayout;
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if(view instanceof  TabLayout){
            TabLayout tabLayout=(TabLayout)view;
            if(this.listData!=null){
                // Tabs are rebuilt only when the count changes. A list of equal length updates the
                // labels already shown.
                if(tabLayout.getTabCount()!=listData.size()){
                    // Example: three tabs are shown and a four-item list arrives, so every tab is
                    // dropped and four are added in list order.
                    tabLayout.removeAllTabs();
                    for(int i=0;i<listData.size();i++){
                        // Passing false keeps new tabs unselected, leaving the choice of tab to
                        // the selectedIndex step below.
                        tabLayout.addTab(tabLayout.newTab().setText(listData.get(i).toString()), false);
                    }
                }else{
                    for(int i=0;i<listData.size();i++){
                        // Each item becomes a label through toString, so non-string JSON values
                        // show their string form.
                        tabLayout.getTabAt(i).setText(listData.get(i).toString());
                    }
                }

            }else{
                // A null list clears every tab, and the lookup below then finds nothing to select.
                tabLayout.removeAllTabs();
            }
            TabLayout.Tab tab=tabLayout.getTabAt(selectedIndex);

            if(tab!=null){
                // select goes through the listener set in onCreateView, so a selection made here
                // also posts a TabSelectedEvent. The isSelected check stops that from happening on
                // every render of an already chosen tab.
                if(!tab.isSelected()){
                    tab.select();
                }

            }
        }

    }


    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);

    }

    @Override
    protected void onMeasure(int width, int height) {
        super.onMeasure(width, height);
    }

    @Override
    protected void onSetListAttribute(long attributeId, JSONArray value) {
        if(attributeId==DXLSTTABBAR_LISTDATA){
            this.listData=value;
        }else{
            super.onSetListAttribute(attributeId, value);
        }
    }

    @Override
    protected void onSetIntAttribute(long attributeId, int value) {
        if(attributeId==DXLSTTABBAR_SELECTEDINDEX){
            this.selectedIndex=value;
        }else{
            super.onSetIntAttribute(attributeId, value);
        }
    }

    @Override
    public int getDefaultValueForIntAttr(long attrId) {
        if (attrId == DXLSTTABBAR_SELECTEDINDEX) {
            // Matches the field's initial value, so an unset selectedIndex picks the first tab.
            return 0;
        }
        return super.getDefaultValueForIntAttr(attrId);
    }

    /**
     * 构建器
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object context) {
            return new DXLSTTabBarWidgetNode();
        }
    }
}
