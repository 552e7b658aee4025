package app.view;

import app.contract.EditableList;

/**
 * Message view that can bind an EditableList as its menu, and that names its menu actions in a
 * nested enum.
 */
public interface MenuActionView extends MessageView {

	enum MenuAction {
		FAV_BOARD,
		FAV_THREAD,
		OPEN_BOARD,
		OPEN_THREAD,
		POST_THREAD,
		DIC_POST_NAME
	}

	void bindMenu(EditableList menu);

}
