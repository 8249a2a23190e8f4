/*
 * Shows a list of map search results, either PoiItem or Tip objects, in a RecyclerView whose row
 * text comes from a pluggable data adapter that supplies a title, an address and the raw item for
 * each index. Each bound row fills its two text views. A click stores that row's raw item as the
 * selection, tints the row and passes the item to the listener, chosen by its runtime type. All
 * ViewHolders share the outer fields selectedItem and lastSelectedView, so only one row stays
 * highlighted.
 */
package com.alibaba.triver.basic.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.triver.basic.api.R;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;

import java.util.List;

public class ChooseLocationListAdapter extends RecyclerView.Adapter<ChooseLocationListAdapter.ViewHolder> {
    private LocationSelectedListener locationSelectedListener;
    /**
     * Raw item of the last clicked row. onBind compares it by reference, so after setData with
     * distinct but equal objects no row is re-highlighted.
     */
    private Object selectedItem;
    /**
     * Row view that was tinted most recently. Because RecyclerView recycles views, it may now show
     * a different position, which is why updateBkg resets it to white before tinting the new row.
     */
    private View lastSelectedView;
    private IChooseLocationListDataAdapter dataAdapter;

    public ChooseLocationListAdapter(IChooseLocationListDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_choose_location_list_item, viewGroup,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onBind(position, dataAdapter);
    }

    @Override
    public int getItemCount() {
        return dataAdapter != null ? dataAdapter.getItemCount() : 0;
    }

    /**
     * Replaces the source and rebinds every row. selectedItem is kept, so a row is still
     * highlighted only if the new list holds that same object.
     */
    public void setData(IChooseLocationListDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
        notifyDataSetChanged();
    }

    public interface LocationSelectedListener {
        void onLocationSelected(PoiItem item);
        void onLocationSelected(Tip item);
    }

    /**
     * ViewHolder.onBind uses this interface as a raw type, so getRawData is treated there as
     * returning Object.
     */
    public interface IChooseLocationListDataAdapter<T> {
        int getItemCount();
        String getTitleText(int index);
        String getAddress(int index);

        List<T> getRawDataSourceList();
        T getRawData(int index);
    }


    /**
     * A null list gives a count of 0 and a null element gives null texts. An index outside the
     * list still throws from List.get.
     */
    public static class PoiItemListDataAdapter implements IChooseLocationListDataAdapter<PoiItem> {
        private List<PoiItem> data;

        public PoiItemListDataAdapter(List<PoiItem> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public String getTitleText(int index) {
            if (data == null) {
                return null;
            }
            PoiItem item = data.get(index);
            if (item == null) {
                return null;
            }
            return item.getTitle();
        }

        @Override
        public String getAddress(int index) {
            if (data == null) {
                return null;
            }
            PoiItem item = data.get(index);
            if (item == null) {
                return null;
            }
            return item.getSnippet();
        }

        @Override
        public List<PoiItem> getRawDataSourceList() {
            return data;
        }

        @Override
        public PoiItem getRawData(int index) {
            if (data == null) {
                return null;
            }
            return data.get(index);
        }
    }


    /**
     * Unlike PoiItemListDataAdapter, this has no null checks. A null list makes getItemCount, and
     * so the outer getItemCount, throw NullPointerException.
     */
    public static class TipListDataAdapter implements IChooseLocationListDataAdapter<Tip> {
        private List<Tip> data;

        public TipListDataAdapter(List<Tip> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public String getTitleText(int index) {
            return data.get(index).getName();
        }

        @Override
        public String getAddress(int index) {
            return data.get(index).getAddress();
        }

        @Override
        public List<Tip> getRawDataSourceList() {
            return data;
        }

        @Override
        public Tip getRawData(int index) {
            return data.get(index);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView detail;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.choose_location_item_text);
            detail = view.findViewById(R.id.choose_location_item_detail);
        }

        /**
         * The click listener captures the index given at bind time, not the holder's current
         * adapter position. This holds only while rows are rebound after the list changes, as
         * setData does.
         */
        private void onBind(final int index, final IChooseLocationListDataAdapter adapter) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedItem = adapter.getRawData(index);
                    updateBkg();
                    notifyLocationSelected();
                }
            });
            if (title != null) {
                title.setText(adapter.getTitleText(index));
            }
            if (detail != null) {
                detail.setText(adapter.getAddress(index));
            }
            // Identity check. A row holding the selected object is re-tinted through updateBkg,
            // which also moves lastSelectedView to this view. Any other row, including a recycled
            // one that was highlighted earlier, is reset to white.
            if (selectedItem == adapter.getRawData(index)) {
                updateBkg();
            } else {
                updateBkgDefault(itemView);
            }
        }

        // Clears the previous highlight and tints this row as the selected one.
        private void updateBkg() {
            updateBkgDefault(lastSelectedView);
            itemView.setBackgroundColor(Color.parseColor("#FF5000"));
            // Alpha 25 out of 255 leaves the orange tint at about 10% opacity. This works on the
            // ColorDrawable created by setBackgroundColor.
            itemView.getBackground().setAlpha(25);
            lastSelectedView = itemView;
        }

        /**
         * The parameter hides the field of the same name. A null view, such as before the first
         * selection, is ignored.
         */
        private void updateBkgDefault(View lastSelectedView) {
            if (lastSelectedView == null) {
                return;
            }
            lastSelectedView.setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * Dispatches by runtime type to the matching overload. A null selection or any other type
     * notifies nothing.
     */
    private void notifyLocationSelected() {
        if (locationSelectedListener != null) {
            if (selectedItem instanceof PoiItem) {
                locationSelectedListener.onLocationSelected((PoiItem) selectedItem);
            } else if (selectedItem instanceof Tip) {
                locationSelectedListener.onLocationSelected((Tip) selectedItem);
            }
        }
    }

    public void setLocationSelectedListener(LocationSelectedListener locationSelectedListener) {
        this.locationSelectedListener = locationSelectedListener;
    }
}
