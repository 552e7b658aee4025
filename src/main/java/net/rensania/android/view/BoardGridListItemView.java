/*
 * Shows one row of a two-column category grid, with an expandable child grid under it listing the
 * boards of one category. bind fills the left and right cells, tags each with its CategoryCell and
 * reports taps to the listener with the cell's index. showChildGrid(index) checks the left cell
 * and then the right one for a tag with that index. On a match it styles that cell bold, fills the
 * child grid with a BoardGridAdapter and fixes its height so every row shows. With no match it
 * resets both cells and hides the grid.
 */
package net.rensania.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.adapter.BoardGridAdapter;

import net.rensania.android.R;
import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.CategoryEntity;

public class BoardGridListItemView extends LinearLayout {

    @BindView(R.id.base_2grid_leftitem)
    TextView leftTextView;

    @BindView(R.id.base_2grid_rightitem)
    TextView rightTextView;

    @BindView(R.id.child_grid)
    GridView childGridView;

    /**
     * The anonymous listeners read the listener through this reference when a click happens, so a
     * listener set after binding still receives the event.
     */
    private final BoardGridListItemView self = this;

    private OnBoardSelectListener listener;

    public BoardGridListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The style is reset first, so a recycled row that was expanded does not keep the bold
     * sub-item look.
     */
    private void bindCell(TextView cellView, CategoryCell cell) {

        resetCellStyle(cellView);

        if (cell != null) {
            cellView.setText(cell.category.getName());
            // bindChildGrid reads this tag later to match a cell to the requested index.
            cellView.setTag(cell);
            cellView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (self.listener != null) {
                        self.listener.onCategorySelected(cell.category, cell.index);
                    }
                }
            });
        } else {
            // An empty cell gets blank text and no click handling; its tag is not changed here.
            cellView.setText("");
            cellView.setOnClickListener(null);
        }
    }

    private void resetCellStyle(TextView cellView) {
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute to a drawable resource id, so the background follows the
        // current theme.
        getContext().getTheme().resolveAttribute(R.attr.gridItemSelector, typedValue, true);
        cellView.setBackgroundResource(typedValue.resourceId);
        cellView.setTypeface(null, Typeface.NORMAL);
    }

    private void applySubItemStyle(TextView cellView) {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.gridSubItemSelector, typedValue, true);
        cellView.setBackgroundResource(typedValue.resourceId);
        cellView.setTypeface(null, Typeface.BOLD);
    }

    private boolean bindChildGrid(TextView cellView, int index) {
        if (cellView == null) return false;

        CategoryCell cell = (CategoryCell) cellView.getTag();
        if (cell == null) return false;

        // Only the cell whose tag index equals the requested one expands, and false lets
        // showChildGrid try the other cell.
        if (cell.index != index) return false;

        applySubItemStyle(cellView);

        childGridView.setVisibility(View.VISIBLE);
        final BoardGridAdapter adapter = new BoardGridAdapter(getContext());
        adapter.setCategory(cell.category);
        childGridView.setAdapter(adapter);
        // Spacing is in pixels. The 2 px vertical spacing is also added per row in the height sum
        // below.
        childGridView.setHorizontalSpacing(2);
        childGridView.setVerticalSpacing(2);
        childGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BoardEntity board = adapter.getItem(position);
                if (board == null) return;
                self.listener.onBoardSelected(board);
            }
        });

        // Two columns: height is the sum of the row heights plus the vertical spacing
        int itemRow = (adapter.getCount() % 2 == 0) ? adapter.getCount() / 2 : adapter.getCount() / 2 + 1;
        // Rows are the item count divided by two, rounded up. With 5 boards each 40 px tall,
        // itemRow is 3, totalHeight 120 and the grid height 126. Only the first itemRow items are
        // measured, one for each row.
        int totalHeight = 0;
        for (int i = 0; i < itemRow; i++) {
            View listItem = adapter.getView(i, null, null);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each item reports its
            // natural height with no parent limit.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = childGridView.getLayoutParams();
        // A fixed height that covers every row plus spacing, so all boards are visible at once.
        params.height = totalHeight + (2 * itemRow);
        childGridView.setLayoutParams(params);
        return true;
    }

    public void bind(CategoryCell left, CategoryCell right) {

        bindCell(leftTextView, left);
        bindCell(rightTextView, right);
    }

    public void hideChildGrid() {
        resetCellStyle(leftTextView);
        resetCellStyle(rightTextView);
        childGridView.setVisibility(GONE);
    }

    public void showChildGrid(int index) {
        // The left cell takes priority, and the first match stops the search.
        if (bindChildGrid(leftTextView, index)) return;
        if (bindChildGrid(rightTextView, index)) return;
        // No cell in this row has the index, so any expansion shown here is undone.
        hideChildGrid();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }
        // リソースにバインドする
        ButterKnife.bind(this);
    }

    public void setOnSelectBoardCategoryListener(OnBoardSelectListener listener) {
        this.listener = listener;
    }

    public interface OnBoardSelectListener {
        void onCategorySelected(CategoryEntity category, int position);

        void onBoardSelected(BoardEntity board);
    }

    /**
     * index is handed back in onCategorySelected and compared by showChildGrid to choose which
     * cell expands.
     */
    public static class CategoryCell {
        public int index;
        public CategoryEntity category;
    }
}
