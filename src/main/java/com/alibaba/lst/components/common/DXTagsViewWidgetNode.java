/*
 * Renders a row of tags in a TagsLayout, as a DinamicX widget. Setting the tags list wraps each
 * array element in an ITagType adapter that reads type, name and style from that element each time
 * it is asked. The adapters accept two field layouts: one keyed by styleType with flat color
 * fields, and one using uitype, tagName and a uiStyle JSON string. onRenderView binds the adapters
 * to the view, and onClone shares the list and adapters by reference.
 */
package com.alibaba.lst.components.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;

/**
 * @ClassName DXTagsViewWidgetNode
 */
public class DXTagsViewWidgetNode extends DXWidgetNode {

    public static final long DXTAGSVIEW_TAGSVIEW = -2677023451625156814L;
    public static final long DXTAGSVIEW_TAGSLIST = 6746346025970106451L;

    private JSONArray tagsList;
    private ArrayList<TagsLayout.ITagType> tagsArrayList;
    private TagsLayout tagsLayout;

    @Override
    public DXWidgetNode build(Object obj) {
        return new DXTagsViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean b) {
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXTagsViewWidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, b);
        DXTagsViewWidgetNode w = (DXTagsViewWidgetNode) dxWidgetNode;

        tagsList = w.tagsList;
        // Each shared adapter still reads the tagsList field of the node that built it, not the
        // clone's.
        tagsArrayList = w.tagsArrayList;
    }

    @Override
    protected View onCreateView(Context context) {
        tagsLayout = new TagsLayout(context);
        return tagsLayout;
    }

    @Override
    protected void onRenderView(Context context, View view) {
        // 类似于 onCreateView，根据目前的属性，在上面的 view 上进行赋值等相关处理
        super.onRenderView(context, view);
        if (view == null) {
            return;
        }
        TagsLayout tagsLayout = (TagsLayout) view;

        // When the list attribute was null, null is passed to the layout.
        tagsLayout.bind(tagsArrayList);

    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSetListAttribute(long index, final JSONArray value) {
        if (index == DXTAGSVIEW_TAGSLIST) {
            this.tagsList = value;
            // A null array clears the adapters instead of building an empty list.
            if(tagsList==null) {
                tagsArrayList=null;
            } else {
                tagsArrayList = new ArrayList<>();
                for (int i = 0; i < tagsList.size(); i++) {
                    // Each adapter keeps only its index and reads the node's tagsList field at
                    // call time, so it sees whichever array is current then.
                    final int tagIndex=i;
                    TagsLayout.ITagType iTagType=new TagsLayout.AbstractTagType() {
                        @Override
                        public String getTagType() {
                            // A non-empty styleType wins; otherwise the uitype field is used.
                            String type = tagsList.getJSONObject(tagIndex).getString("styleType");
                            if(type!=null&&!TextUtils.isEmpty(type)) {
                                return type;
                            } else {
                                return tagsList.getJSONObject(tagIndex).getString("uitype");
                            }
                        }

                        @Override
                        public String getTagName() {
                            // Non-empty text wins; otherwise the tagName field is used.
                            String text = tagsList.getJSONObject(tagIndex).getString("text");
                            if(text!=null&&!TextUtils.isEmpty(text)){
                                return text;
                            } else {
                                return tagsList.getJSONObject(tagIndex).getString("tagName");
                            }
                        }

                        @Override
                        public TagsLayout.TagStyle getStyle() {
                            String styleType = tagsList.getJSONObject(tagIndex).getString("styleType");
                            // Without styleType, the style comes from parsing the uiStyle string
                            // into a TagStyle, and a null result is returned as is.
                            if(styleType==null||TextUtils.isEmpty(styleType)) {
                                TagsLayout.TagStyle tagStyle = JSONObject.parseObject(tagsList.getJSONObject(tagIndex).getString("uiStyle"), TagsLayout.TagStyle.class);
                                if (tagStyle != null) {
                                    return tagStyle;
                                } else {
                                    return null;
                                }
                            } else {
                                // With styleType, the style comes from flat fields: frameColor
                                // becomes the border and backgroundColor the fill, with a fixed 2
                                // dp corner radius stored as a pixel string.
                                TagsLayout.TagStyle tagStyle =new TagsLayout.TagStyle();
                                tagStyle.textColor=tagsList.getJSONObject(tagIndex).getString("textColor");
                                tagStyle.borderColor=tagsList.getJSONObject(tagIndex).getString("frameColor");
                                tagStyle.bgColor=tagsList.getJSONObject(tagIndex).getString("backgroundColor");
                                tagStyle.radius=String.valueOf(ScreenUtil.dpToPx(2));
                                return tagStyle;
                            }
                        }
                    };
                    tagsArrayList.add(iTagType);
                }
            }
        } else {
            super.onSetListAttribute(index, value);
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object obj) {
            return new DXTagsViewWidgetNode();
        }
    }
}
