/*
 * Backs a two-column grid of one category's boards. setCategory takes the category's board list
 * and pads it to an even length, and getCount, getItem and getView then read that same list by
 * position. getView reuses a recycled row when the grid supplies one and binds the board name. It
 * shows the favorite star only when the shared favorite-board storage reports the board as a
 * favorite. setCategory must run before the grid asks for a count or a view, because the list
 * stays null until then.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.rensania.android.R;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.CategoryEntity;

import app.manager.ServiceLocator;

/**
 * Lists the boards of one category in a two-column grid.
 */
public class BoardGridAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Null until setCategory is called, so setCategory must precede any call to getCount, getItem
     * or getView.
     */
    private List<BoardEntity> boards;

    public BoardGridAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public BoardEntity getItem(int p){
        return this.boards.get(p);
    }

    public void setCategory(CategoryEntity cat){
        this.boards = cat.getBoardList();

        // An odd count is padded with a null entry so both columns end evenly. getView shows that
        // entry as a blank cell.
        if(this.boards.size() % 2 == 1){
            this.boards.add(null);
        }
    }

    @Override
    public int getCount() {
        return boards.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout itemView;
        if (convertView == null) {
            // Inflated without a parent, used only when the grid has no row to recycle.
            itemView = (LinearLayout)inflater.inflate(R.layout.gridlistitem_board, null);
        }else{
            itemView = (LinearLayout)convertView;
        }

        ImageView fav  = (ImageView) itemView.findViewById(R.id.board_fav);
        // Reset on every bind because a recycled view may still show the star from another board.
        fav.setVisibility(View.INVISIBLE);

        TextView name = (TextView) itemView.findViewById(R.id.board_name);

        // Null for the padding cell, which the else branch shows as an empty name with no star.
        BoardEntity item = getItem(position);

        if (item != null) {
            name.setText(item.getName());

            // 板のお気に入り登録
            if(ServiceLocator.getInstance().getFavoriteBoardStorage().isFavorite(item)){
                fav.setVisibility(View.VISIBLE);
            }
        } else {
            name.setText("");
        }

        return itemView;
    }
}
