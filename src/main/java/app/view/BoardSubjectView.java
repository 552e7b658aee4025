package app.view;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.SubjectEntity;

/**
 * Contract for a screen that shows a board, its subject state, its title and menu actions, and
 * reports messages.
 */
public interface BoardSubjectView extends MessageView {

	void showBoard(BoardEntity board);

	/**
	 * The boolean flag is passed through with the subject; its meaning rests with the implementer.
	 */
	void showSubjectState(SubjectEntity subject, boolean o);

	void showBoardDetails(BoardEntity board);

	void showTitle(String subject);

	void showMenuAction(MenuActionView.MenuAction action);

}
