/*
 * Shows chapter labels from a single string list, one row each, using a dark or light layout
 * chosen from the dark-mode setting when a row is created. A row is marked selected when its label
 * equals selectedViewText, ignoring case. That public field is set from outside, and a change
 * shows only once rows are rebound. Taps are sent with the adapter position to one
 * ItemClickListener, and getItem maps a position back to its label.
 */
package com.bridevik.amharicbible.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevik.amharicbible.R;
import com.bridevik.amharicbible.helper.AABUtility;

import java.util.List;

public class ChaptersRecyclerViewAdapter extends RecyclerView.Adapter<ChaptersRecyclerViewAdapter.ViewHolder> {

    private List<String> chapters;
    private LayoutInflater mInflater;
    private ChaptersRecyclerViewAdapter.ItemClickListener mClickListener;
    public String selectedViewText;


    public ChaptersRecyclerViewAdapter(Context context, List<String> chapters) {
        this.mInflater = LayoutInflater.from(context);
        this.chapters = chapters;
    }



    // inflates the row layout from xml when needed
    @Override
    public ChaptersRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // dark theme setting
        boolean darkTheme = (boolean) AABUtility.getAppSettingValue (AABUtility.DARK_MODE);
        View view;
        if (darkTheme) {
            view = mInflater.inflate(R.layout.recycler_view_chapters_layout_dark, parent, false);
        } else {
            view = mInflater.inflate(R.layout.recycler_view_chapters_layout, parent, false);
        }

        return new ChaptersRecyclerViewAdapter.ViewHolder(view);
    }

    // binds the data to the text views in each row
    @Override
    public void onBindViewHolder(ChaptersRecyclerViewAdapter.ViewHolder holder, int position) {
        String chapterNumber = chapters.get(position);
        holder.textViewChapters.setText(chapterNumber);

        // Reset explicitly in the else branch because holders are recycled and would otherwise
        // keep a stale selected state.
        if(selectedViewText != null && selectedViewText.equalsIgnoreCase(chapters.get(position)))
        {
            holder.itemView.setSelected(true);
        }
        else{
            holder.itemView.setSelected(false);
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return chapters.size();
    }

    /**
     * Any exception, such as an index of -1 from a tap on a row being removed, returns the literal
     * "Nothing" instead of propagating, so callers must handle that string.
     */
    public String getItem(int id) {
        try{
            return chapters.get(id);

        }catch (Exception e){
            return "Nothing";

        }

    }
    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewChapters;

        ViewHolder(View itemView) {
            super(itemView);
            textViewChapters = itemView.findViewById(R.id.text_view_chapters);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so it reflects the row's current place in the
            // adapter.
            if (mClickListener != null) mClickListener.onItemClickChapters(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // receives item click events
    public interface ItemClickListener {
        void onItemClickChapters(View view, int position);
    }
}
