package app.contract;

import app.view.ResultListAdapter;
import app.view.SubjectActionView;

/**
 * Also inherits showMessage and the three Lifecycle callbacks through MessageView.
 */
public interface ThreadPageView extends MessageView {
    void bindResult(SubjectActionView actionView, ResultListAdapter resultAdapter);
    void refresh();
    void setPage(int page);
}
