/*
 * Adapts the reply form for starting a new thread on a board. It adds a title field, posts to the
 * board with an empty thread number, and keys drafts by the board's screen name instead of a
 * subject. Submit also requires a non-blank title, and initial title and body text can arrive with
 * a highlighted range. A successful post clears the form and later broadcasts a new-thread event;
 * write history and commenter records are not kept.
 */
package net.rensania.android.controller.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.loader.PostTalkLoader;
import app.manager.ServiceLocator;
import app.response.NewThreadPostedEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import net.rensania.android.R;
import net.rensania.android.model.entity.DraftEntity;
import net.rensania.android.model.valueobject.PostParam;
import net.rensania.android.util.AppUtil;

import org.apache.commons.lang3.StringUtils;

public class PostThreadSMKFragment extends PostResSMKFragment {

    /**
     * submitWatcher is added to this field in onActivityCreated, so title edits recompute the
     * submit state.
     */
    @BindView(R.id.threadWriteTitle) protected EditText editTitleView;

    public static PostThreadSMKFragment newThreadInstance(Bundle args) {
        PostThreadSMKFragment f = new PostThreadSMKFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Unlike the base fillForm, the name is set even when empty, and the cursor moves to the end
     * of a non-empty body.
     */
    private void fillThreadForm(String name, String sage, CharSequence title, CharSequence body, boolean connectAccount, String drawingPath) {
        editNameView.setText(name);
        setSage(sage);
        editTitleView.setText(title);
        editBodyView.setText(body);
        if (StringUtils.isNotEmpty(body)) {
            editBodyView.setSelection(body.length());
        }
        checkConnectAccount.setChecked(connectAccount);
        this.drawingPath = drawingPath;
        setDrawingPath(drawingPath);
    }

    @Override
    protected void deleteDraft() {
        // Board drafts are keyed by the board's screen name, matching loadInitialContent and
        // saveDraft.
        ServiceLocator.getInstance().getDraftStorage().removeDraft(postParam.board.getScreenName());
    }

    @Override
    protected void updateSubmitState() {
        // The base result is kept unless the title is blank; e.g. title " " with body "x" ends
        // disabled.
        super.updateSubmitState();
        // A new thread needs a title (PostTalkParam's validate), so a blank one keeps submit disabled.
        if (StringUtils.isBlank(editTitleView.getText().toString())) {
            callback.setSubmitEnabled(false);
        }
    }

    @Override
    protected PostTalkLoader.PostTalkInput createWriteParams() {
        // Empty thread number, with the title in the title slot; the other fields follow the reply
        // form.
        return new PostTalkLoader.PostTalkInput(postParam.board.getScreenName(), "",
                AppUtil.normalizeWaveDash(editNameView.getText().toString()),
                AppUtil.normalizeWaveDash(getSageOption()),
                AppUtil.normalizeWaveDash(editBodyView.getText().toString()),
                AppUtil.normalizeWaveDash(editTitleView.getText().toString()),
                !checkConnectAccount.isChecked());
    }

    @Override
    protected void resetAfterPost() {
        // The fields are cleared before the draft is deleted; the drawing path was already emptied
        // by onWriteSuccess.
        editBodyView.setText("");
        editTitleView.setText("");
        deleteDraft();
        // The empty NewThreadPostedEvent goes out one second after the reset, not right away.
        new Handler().postDelayed(() -> EventBus.getDefault().post(new NewThreadPostedEvent("")), 1000);

        // clearForm runs at once, before the delayed event.
        callback.clearForm();
    }

    @Override
    protected void loadInitialContent() {
        DraftEntity d = ServiceLocator.getInstance().getDraftStorage().getDraft(postParam.board.getScreenName());
        PostParam p = postParam;
        // The draft is restored only when the target is THREAD; otherwise the params fill the form
        // with the account box unchecked and no drawing.
        if (d != null && postParam.target == PostParam.PostTarget.THREAD) {
            fillThreadForm(d.getName(), d.getMail(), d.getTitle(), d.getBody(), d.isConnectAccount(), d.getDrawingFilePath());
        } else {
            CharSequence title = p.title;
            // A non-negative startRes highlights title characters from startRes up to endRes in
            // the theme's highlight color, e.g. 2 and 5 mark indices 2, 3 and 4; a negative value
            // leaves the plain title.
            if (p.startRes >= 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(postParam.title);
                BackgroundColorSpan fcs = new BackgroundColorSpan(AppUtil.resolveThemeColor(getContext(), R.attr.textHighlightBgColor));
                builder.setSpan(fcs, p.startRes, p.endRes, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title = builder;
                editTitleView.setText(title);
            }
            CharSequence body = p.body;
            // count and limit mark the body range in the same way, e.g. 0 and 4 highlight the
            // first four characters.
            if (p.count >= 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(postParam.body);
                BackgroundColorSpan fcs = new BackgroundColorSpan(AppUtil.resolveThemeColor(getContext(), R.attr.textHighlightBgColor));
                builder.setSpan(fcs, p.count, p.limit, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                body = builder;
            }
            fillThreadForm(p.name, p.mail, title, body, false, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The base has already added the watcher to the body; the title needs it too.
        editTitleView.addTextChangedListener(submitWatcher);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_post_thread, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void saveWriteHistoryWithId(String threadKey, int id, String body) {
        // do not save write history
    }

    @Override
    protected void saveWriteHistory(String threadKey, String body) {
        // do not save write history
    }

    @Override
    protected void saveDraft() {
        String body = editBodyView.getText().toString();
        String title = editTitleView.getText().toString();
        // Only body and title decide whether a draft is saved, so a drawing alone does not create
        // one.
        if (StringUtils.isNotEmpty(body) || StringUtils.isNotEmpty(title)) {
            // New-thread drafts are typed "board" and do not store the account-link state.
            DraftEntity f = new DraftEntity("board", postParam.board.getScreenName());
            f.setName(editNameView.getText().toString());
            f.setMail(getSageOption());
            f.setTitle(title);
            f.setBody(body);
            f.setDrawingFilePath(drawingPath);
            ServiceLocator.getInstance().getDraftStorage().addDraft(f);
        } else {// no content; just delete the draft
            deleteDraft();
        }
    }

    @Override
    protected void saveResCommenter() {
        // do not save res commenter in board writing
    }
}
