/*
 * Message view that binds an action view and a result list, refreshes and moves to a given page.
 */
package app.contract;

import app.view.SubjectListView;
import app.view.SubjectActionView;

public interface ThreadPageView extends MessageView {
    void bindResult(SubjectActionView actionView, SubjectListView resultAdapter);
    void refresh();
    void setPage(int page);
}
