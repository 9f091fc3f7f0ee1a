/*
 * Lists books in a RecyclerView from two parallel lists, with the Amharic and English names of a
 * book at the same index. When a row is created it uses a dark or light layout, chosen from the
 * app's dark-mode setting at that moment. Binding fills both names, colors the matching text when
 * a search query is set, and marks as selected the row whose English name equals selectedViewText.
 * Taps are forwarded with the row position to one ItemClickListener. On the first bind of position
 * 0 the adapter clicks that row itself.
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

public class BooksRecyclerViewAdapter extends RecyclerView.Adapter<BooksRecyclerViewAdapter.ViewHolder> {
    /**
     * getItemCount uses only this list, so englishBookName must be at least as long or binding a
     * row fails on get.
     */
    private List<String> amharicBookName;
    private List<String> englishBookName;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    private String query;
    public String selectedViewText;
    /**
     * Cleared on the first automatic click, so the self-click happens once per adapter instance.
     */
    private boolean firstTime = true;

    // data is passed into the constructor
    public BooksRecyclerViewAdapter(Context context, List<String> amharicBookName, List<String> englishBookName, String query) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.amharicBookName = amharicBookName;
        this.englishBookName = englishBookName;
        this.query = query;
    }




    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // dark theme setting
        boolean darkTheme = (boolean) AABUtility.getAppSettingValue (AABUtility.DARK_MODE);
        View view;
        if (darkTheme) {
            view = mInflater.inflate(R.layout.recycler_view_books_layout_dark, parent, false);
        } else {
            view = mInflater.inflate(R.layout.recycler_view_books_layout, parent, false);
        }

        return new ViewHolder(view);
    }

    // binds the data to the text views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String amharicName = amharicBookName.get(position);
        String englishName = englishBookName.get(position);

        // Amharic matching is checked first; it is case-sensitive and works both ways, name
        // containing query or query containing name. English matching ignores case through
        // toUpperCase: query "genesis 1" contains "GENESIS", so "Genesis" is colored. If neither
        // name matches, this call sets neither text view.
        if (query != null && !query.equals("")) {
            if (amharicName.contains(query) || query.contains(amharicName)) {
                holder.textViewEnglishBookName.setText(englishName);
                holder.textViewAmharicBookName.setText(AABUtility.getCustomizedText(amharicName, query, context, R.color.colorPrimaryDarkGreen));
            } else if (englishName.toUpperCase().contains(query.toUpperCase()) || query.toUpperCase().contains(englishName.toUpperCase())) {
                holder.textViewAmharicBookName.setText(amharicName);
                holder.textViewEnglishBookName.setText(AABUtility.getCustomizedText(englishName, query, context, R.color.colorPrimaryDarkGreen));
            }
        } else {
            holder.textViewAmharicBookName.setText(amharicName);
            holder.textViewEnglishBookName.setText(englishName);
        }

        // Selection is reset on every bind because holders are recycled; without the else branch a
        // reused row would stay selected.
        if(selectedViewText != null && selectedViewText.equalsIgnoreCase(englishName))
        {
            holder.itemView.setSelected(true);
        }
        else{
            holder.itemView.setSelected(false);
        }


        // callOnClick runs the holder's onClick, which reaches the listener only if
        // setClickListener was called before this first bind; firstTime is cleared either way.
        if(position == 0 && firstTime)
        {
            firstTime = false;
            holder.itemView.callOnClick();
            selectedViewText = englishName;
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return amharicBookName.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textViewAmharicBookName;
        TextView textViewEnglishBookName;

        ViewHolder(View itemView) {
            super(itemView);
            textViewAmharicBookName = itemView.findViewById(R.id.text_view_amharic_book_name);
            textViewEnglishBookName = itemView.findViewById(R.id.text_view_english_book_name);
            itemView.setOnClickListener(this);
            System.out.println("@@size="+amharicBookName.size());
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) for a row being removed, and
            // it is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClickBooks(view, getAdapterPosition());
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public String getItemAmharicName(int id) {
        return amharicBookName.get(id);
    }

    /**
     * Returns "" when the English list is null or empty, whereas getItemAmharicName checks
     * nothing.
     */
    public String getItemEnglishName(int id) {
        if(englishBookName == null || englishBookName.size() == 0)
            return "";
        return englishBookName.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // receives item click events
    public interface ItemClickListener {
        void onItemClickBooks(View view, int position);
    }



}
