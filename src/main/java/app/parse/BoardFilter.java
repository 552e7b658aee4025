package app.parse;

import java.util.ArrayList;
import java.util.List;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.CategoryEntity;
import net.rensania.android.model.entity.CategoryListEntity;
import net.rensania.android.util.AppUtil;

/**
 * Filter Board.
 */
public class BoardFilter {

    /**
     * Filter Boards by Name.
     * @param boards target Boards.
     * @param name filter Name (BoardEntity's Name match to search.)
     * @return Founded Board.
     */
    public List<BoardEntity> filterBoards(List<BoardEntity> boards, String name) {
        // The result is always a new list, and it is empty rather than null when boards is null.
        List<BoardEntity> retList = new ArrayList<>();

        if (boards == null) {
            return retList;
        }

        List<String> nameList = new ArrayList<>();
        // name must not be null. It is lowered once here so each board name needs only one
        // toLowerCase.
        final String lowFilter = name.toLowerCase();
        nameList.add(lowFilter);

        // Alternate forms of the filter.
        String normalized = AppUtil.toHalfWidthDigits(lowFilter);
        // The normalized form is added only when it differs, so the same string is not checked
        // twice.
        if (!lowFilter.equals(normalized)) {
            nameList.add(normalized);
        }

        // The kana forms are built from the original name, not the lowered one.
        nameList.add(AppUtil.katakanaToHiragana(name));
        nameList.add(AppUtil.hiraganaToKatakana(name));

        for (BoardEntity board: boards) {
            if (board == null) {
                continue;
            }

            String boardLowName = board.getName().toLowerCase();
            for (String filter: nameList) {
                if (boardLowName.contains(filter)) {
                    retList.add(board);
                    // Stopping at the first matching form adds each board at most once.
                    break;
                }
            }
        }

        return retList;
    }

    /**
     * Search Boards from CategoryList.
     * @param categoryList find from this list.
     * @param name filter Name (BoardEntity's Name match to search.)
     * @return Founded Board.
     */
    public List<BoardEntity> searchBoards(CategoryListEntity categoryList, String name) {
        List<BoardEntity> boards = new ArrayList<>();

        // Categories are concatenated without de-duplication, so a board listed in two categories
        // can be returned twice.
        for (CategoryEntity category: categoryList.getCategoryList()) {
            boards.addAll(category.getBoardList());
        }

        return filterBoards(boards, name);
    }
}
