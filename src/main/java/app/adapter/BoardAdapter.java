/*
 * Exposes a list of board entities to an Android list view and hands each row's view to the binder
 * field. For an unset list or an out-of-range position, getItem logs a warning and returns null
 * instead of throwing.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.util.Logger;

public class BoardAdapter extends BindingListAdapter<BoardEntity> {

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public BoardEntity getItem(int p){
        if(items == null){
            Logger.warn("getItem: Entity is null.");
            return null;
        }

        if(p < 0 || p >= getCount()){
            Logger.warn("Invalid Position. position=" + p + " size=" + getCount());
            return null;
        }

        return items.get(p);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows cannot be built without a binder, so getView fails at once. A null item from
        // getItem is still passed through to the binder.
        if(this.binder == null){
            throw new IllegalStateException("Binder is not set!");
        }else{
            return this.binder.getView(getItem(position), convertView, parent);
        }
    }
}
