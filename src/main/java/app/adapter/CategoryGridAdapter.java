/*
 * Lays out a category list two per row: row p shows the categories at indexes 2p and 2p+1, so the
 * row count is half the list size rounded up. Each getView call inflates a new row view, fills its
 * left cell and its optional right cell, attaches the shared select listener and passes the
 * selected row number to the row. toggleSelection flips the one selected row and redraws.
 * setCategories only stores the list, so callers must notify the adapter themselves.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.rensania.android.R;
import net.rensania.android.model.entity.CategoryEntity;
import net.rensania.android.view.BoardGridListItemView;

public class CategoryGridAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private BoardGridListItemView.OnBoardSelectListener selectListener;
    private List<CategoryEntity> categories;
    /**
     * -1 means no row is selected; toggling the selected row again returns to it.
     */
    private int selectedPosition = -1; // no selection

    public CategoryGridAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public CategoryEntity getItem(int p){
        // A row's item is its left category, the one at index 2p.
        return getLeftCategory(p);
    }

    protected CategoryEntity getLeftCategory(int position){
        if(categories == null){
            return null;
        }

        int leftIndex = position * 2;
        // Example: with 5 categories, row 2 maps to left index 4, and its right index 5 is out of
        // range, so getRightCategory gives null.
        return categories.size() > leftIndex ? categories.get(leftIndex) : null;
    }

    protected CategoryEntity getRightCategory(int position){
        if(categories == null){
            return null;
        }

        int rightIndex = position * 2 + 1;
        return categories.size() > rightIndex ? categories.get(rightIndex) : null;
    }

    public void setCategories(List<CategoryEntity> l){
        this.categories = l;
    }

    public void setOnSelectListener(BoardGridListItemView.OnBoardSelectListener listener){
        this.selectListener = listener;
    }

    public void toggleSelection(int position){
        if(selectedPosition == position){
            this.selectedPosition = -1;
        }else {
            this.selectedPosition = position;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(categories == null){
            return 0;
        }else{
            int half = categories.size() / 2;
            // Example: 5 categories give half 2 plus 1 for the odd one out, so 3 rows; 4
            // categories give exactly 2.
            return categories.size() % 2 == 0 ? half : half + 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryEntity leftCat = getLeftCategory(position);
        CategoryEntity rightCat = getRightCategory(position);

        if(leftCat == null){
            // A missing left category means the position is past the list or no list is set.
            return null;
        }

        // convertView is ignored, so every call inflates a new row.
        BoardGridListItemView itemView = (BoardGridListItemView)inflater.inflate(R.layout.listitem_board_2grid, null);
        itemView.setOnSelectBoardCategoryListener(this.selectListener);

        BoardGridListItemView.CategoryCell left = new BoardGridListItemView.CategoryCell();
        left.category = leftCat;
        left.index = position*2;
        BoardGridListItemView.CategoryCell right = null;

        if(rightCat != null){
            right = new BoardGridListItemView.CategoryCell();
            right.category = rightCat;
            right.index = position*2+1;
        }

        itemView.bind(left, right);
        // The row receives the adapter-wide selected row number, not a flag for itself.
        itemView.showChildGrid(this.selectedPosition);
        return itemView;
    }
}
