/*
 * Edits and submits a reply to an existing thread. It restores a saved draft or the incoming quote
 * into the name, body, sage and account-link controls, keeps the host's submit button in step with
 * the body and any drawing, and posts through PostTalkLoader. The host activity supplies a
 * PostFragmentCallback in onAttach, and each write outcome reports back through it. The server's
 * answer picks the next step: on success the history is saved and the form reset; otherwise a
 * confirm, error or captcha dialog is shown, and confirm and error both offer a resubmit. Drafts
 * are written on every pause and removed after a successful post.
 */
package net.rensania.android.controller.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.loader.PostTalkLoader;
import app.manager.ServiceLocator;
import app.response.ThreadPostCompletedEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.rensania.android.R;
import net.rensania.android.controller.BaseActivity;
import net.rensania.android.controller.PostActivity;
import net.rensania.android.controller.fragment.dialog.MenuDialogFragment;
import net.rensania.android.controller.fragment.dialog.ResponseConfirmDialogFragment;
import net.rensania.android.model.entity.DraftEntity;
import net.rensania.android.model.entity.ResCommenterEntity;
import net.rensania.android.model.entity.WriteHistoryEntity;
import net.rensania.android.model.valueobject.PostParam;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

import org.apache.commons.lang3.StringUtils;

public class PostResSMKFragment extends BaseFragment {

    @BindView(R.id.threadWriteName) protected EditText editNameView;
    @BindView(R.id.threadWriteBody) protected EditText editBodyView;
    @BindView(R.id.threadWriteConnectAccountCheck) protected CheckBox checkConnectAccount;
    @BindView(R.id.threadWriteSageCheck) protected CheckBox checkSage;
    @BindView(R.id.threadWriteDrawingContainer) protected View drawingContainer;
    @BindView(R.id.threadWriteDrawingThumb) protected ImageView drawingThumb;

    /**
     * Obtained from the host in onAttach, which throws when the host cannot provide one, so it is
     * set before any view callback here runs.
     */
    protected PostFragmentCallback callback;

    /**
     * Read from the fragment arguments in onCreate; it supplies the target subject, the initial
     * name, mail and body, the reply number stored in history and the quote sent with the
     * completion event.
     */
    protected PostParam postParam;
    /**
     * Local file of the attached drawing, empty or null when there is none; a non-empty value
     * alone is enough to enable submit, and the file is deleted from disk once a post succeeds.
     */
    protected String drawingPath;
    /**
     * Path of the drawing whose upload last completed; submitWrite compares it with drawingPath so
     * that resubmitting the same drawing skips a second upload.
     */
    private String uploadedDrawingPath;

    /**
     * Every outcome first calls setSending(false) so the host leaves its busy state. All outcomes
     * except onSuccess also re-enable the body field that submitWrite disabled.
     */
    private PostTalkLoader.PostTalkCallback writeCallback = new PostTalkLoader.PostTalkCallback() {
        @Override
        public void onSuccess(PostTalkLoader.PostTalkResultData resultData) {
            Logger.debug("PostResFragment write: SUCCESS");
            callback.setSending(false);
            dispatchWriteSuccess(PostResSMKFragment.this, resultData);
        }

        @Override
        public void onServerError(PostTalkLoader.PostTalkResultData resultData) {
            Logger.debug("PostResFragment write: ERROR");
            callback.setSending(false);
            editBodyView.setEnabled(true);
            dispatchError(PostResSMKFragment.this, resultData.getBody());
        }

        @Override
        public void onForbidden(PostTalkLoader.PostTalkResultData resultData) {
            Logger.debug("PostResFragment write: ERROR-RONIN");
            callback.setSending(false);
            editBodyView.setEnabled(true);
            dispatchError(PostResSMKFragment.this, resultData.getBody());
        }

        @Override
        public void onUnauthorized(PostTalkLoader.PostTalkResultData resultData) {
            Logger.debug("PostResFragment write: CONFIRM");
            callback.setSending(false);
            editBodyView.setEnabled(true);
            // This reply asks the user to confirm; its body is shown with a Write button that
            // sends the same form again.
            dispatchConfirm(PostResSMKFragment.this, resultData.getBody());
        }

        @Override
        public void onBadRequest(String title) {
            Logger.debug("PostResFragment write: CAPTCHA");
            callback.setSending(false);
            editBodyView.setEnabled(true);
            // The title passed by the loader becomes the activity title only if the user presses
            // OK in the captcha dialog.
            dispatchCaptcha(PostResSMKFragment.this, getStringSafe(R.string.confirm), getStringSafe(R.string.msg_auth_captcha), title);
        }

        @Override
        public void onFailure(Throwable t) {
            Logger.debug("PostResFragment write: ERROR-UNKNOWN");
            callback.setSending(false);
            editBodyView.setEnabled(true);
            // No dialog for an unknown failure: the exception's message is shown as the activity
            // title instead.
            setActivityTitle(t.getMessage());
        }
    };

    private void fillFormText(String name, String sage, String text) {
        // Text-only fill: the drawing path becomes empty and the account-link box is unchecked.
        fillForm(name, sage, text, "", false);
    }

    private void fillForm(String name, String sage, String text, String drawingPath, boolean connectAccount) {
        // An empty name keeps whatever the name field already holds, while sage, body, drawing and
        // account link are always overwritten.
        if (StringUtils.isNotEmpty(name)) {
            editNameView.setText(name);
        }
        // Any non-empty mail value checks the sage box, not only the text "sage".
        checkSage.setChecked(StringUtils.isNotEmpty(sage));
        editBodyView.setText(text);
        setDrawingPath(drawingPath);
        checkConnectAccount.setChecked(connectAccount);
    }

    private void fillFormFromDraft(DraftEntity f) {
        fillForm(f.getName(), f.getMail(), f.getBody(), f.getDrawingFilePath(), f.isConnectAccount());
    }

    private void fillFormFromDraftQuote(DraftEntity f, PostParam p) {
        // The quote goes on a new line after the draft body, e.g. draft body "abc" and quote text
        // "q" give "abc\nq".
        fillForm(f.getName(), f.getMail(), String.format("%s\n%s", f.getBody(), p.body), f.getDrawingFilePath(), f.isConnectAccount());
    }

    private void onWriteSuccess(PostTalkLoader.PostTalkResultData resultData) {
        EventBus.getDefault().post(new ThreadPostCompletedEvent(postParam.quote));
        int id = resultData.getCommentNumber();
        // Joins board code and thread number with an underscore, e.g. board "news" and thread 123
        // give "news_123".
        String threadKey = String.format("%s_%s", resultData.getInput().getBoardCode(), resultData.getInput().getThreadNumber());
        String body = resultData.getBody();
        // A positive comment number from the server is stored with the history entry; zero or a
        // negative value is saved through the variant without an id.
        if (id > 0) {
            saveWriteHistoryWithId(threadKey, id, body);
        } else {
            saveWriteHistory(threadKey, body);
        }

        // The drawing went out with this post, so its file is removed and the path emptied, and a
        // later saveDraft no longer records it.
        if (StringUtils.isNotEmpty(drawingPath)) {
            new File(drawingPath).delete();
            drawingPath = "";
        }
        resetAfterPost();
    }

    protected void updateSubmitState() {
        // Enabled when the body has any non-whitespace character or a drawing is attached; e.g. a
        // body of two spaces with no drawing disables it, and an empty body with a drawing enables
        // it.
        callback.setSubmitEnabled(StringUtils.isNotBlank(editBodyView.getText().toString()) || StringUtils.isNotEmpty(drawingPath));
    }

    /**
     * The arguments must carry a PostParam under PostActivity.bundleParamPostParamKey, which
     * onCreate reads.
     */
    public static PostResSMKFragment newInstance(Bundle args) {
        PostResSMKFragment f = new PostResSMKFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Event handlers
     */
    @OnClick(R.id.threadWriteDrawingThumb)
    public void onClickDrawingThumb(View v) {
        // Passes the current path, which is empty or null when no drawing exists yet.
        callback.openDrawing(drawingPath);
    }

    @OnClick(R.id.button_name_dictionary) public void onClickNameDic(View view) {
        callback.openNameDictionary();
    }

    @OnClick(R.id.post_convert_kana) public void onClickConvertHalfKana(View v) {
        String s = editBodyView.getText().toString();
        // The result of AppUtil.unwrapText replaces the whole body text.
        s = AppUtil.unwrapText(s);
        editBodyView.setText(s);
    }

    @OnClick(R.id.post_image) public void onClickPostImage(View v) {
        callback.openImagePicker();
    }

    @OnClick(R.id.post_drawing) public void onClickPostDrawing(View v) {
        callback.openDrawing(drawingPath);
    }

    @OnClick(R.id.post_other) public void onClickOther(View v) {
        // The menu holds a single item with id 1, and the listener receives that id as its request
        // code.
        MenuDialogFragment.DialogParams params = new MenuDialogFragment.DialogParams(getString(R.string.title_dialog_post_menu));
        params.addItem(1, getString(R.string.label_phone_version));
        MenuDialogFragment dialog = MenuDialogFragment.newInstance(params);
        dialog.setOnSelectListener((int requestCode, Object result) -> {
            dialog.dismiss();

            switch (requestCode) {
                case 1:
                    // Only request code 1 acts; the dialog is dismissed first for any selection.
                    appendDeviceInfo();
                    break;
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    @OnClick(R.id.threadWriteDrawingDelete)
    public void onClickPostDrawingDel(View v) {
        // Clears the thumbnail and hides its container, then deletes the file and empties the path
        // so drafts and later submits no longer see a drawing.
        drawingThumb.setImageDrawable(null);
        drawingContainer.setVisibility(View.GONE);
        new File((drawingPath)).delete();
        drawingPath = "";
    }

    private void showCaptchaDialog(String title, String body, String activityTitle) {
        // The write callback may run after the fragment has left its activity; with no activity
        // there is no fragment manager to show the dialog, so it returns.
        if (isDetached() || getActivity() == null) {
            Logger.info("Post Fragment is detached. abort.");
            return;
        }

        ResponseConfirmDialogFragment.ConfirmDialogBuilder builder = new ResponseConfirmDialogFragment.ConfirmDialogBuilder();
        builder.setTitle(title).setBody(body).setPositiveText(getStringSafe(R.string.ok)).setNegativeText(getStringSafe(R.string.cancel));

        final ResponseConfirmDialogFragment dialog = builder.build();
        // Pressing OK shows activityTitle through the host, which must be a BaseActivity for this
        // cast; Cancel only dismisses.
        dialog.setPositiveListener(() -> {
            dialog.dismiss();
            ((BaseActivity) getActivity()).showTitle(activityTitle);
        });
        dialog.setNegativeListener(dialog::dismiss);
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    private void showWriteConfirm(String body) {
        showResponseDialog(getStringSafe(R.string.write_confirm), body, getStringSafe(R.string.write));
    }

    private void showWriteError(String body) {
        showResponseDialog(getStringSafe(R.string.write_error), body, getStringSafe(R.string.retry));
    }

    private void showResponseDialog(String title, String body, String positiveLabel) {
        if (isDetached() || getActivity() == null) {
            Logger.info("Post Fragment is detached. abort.");
            return;
        }

        ResponseConfirmDialogFragment.ConfirmDialogBuilder builder = new ResponseConfirmDialogFragment.ConfirmDialogBuilder();
        // The body is the server's reply, so it is rendered as HTML.
        builder.setTitle(title).setBody(body).setHtml(true)
                .setCountdown(3)
                .setPositiveText(positiveLabel)
                .setNegativeText(getStringSafe(R.string.cancel));

        final ResponseConfirmDialogFragment dialog = builder.build();
        dialog.setPositiveListener(() -> {
                // The positive button sends the current form again through submitWrite, including
                // its drawing check, so a confirm round or Retry repeats the whole write path.
                submitWrite();
                dialog.dismiss();
        });
        dialog.setNegativeListener(dialog::dismiss);
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    protected void saveWriteHistoryWithId(String threadKey, int id, String body) {
        // Stores the server's comment id together with the reply number from postParam and the
        // thread key.
        WriteHistoryEntity entity = new WriteHistoryEntity(id, postParam.resNumber, threadKey, body);
        ServiceLocator.getInstance().getThreadStateStore().updateWriteHistory(entity);
    }

    protected void saveWriteHistory(String threadKey, String body) {
        WriteHistoryEntity entity = new WriteHistoryEntity(postParam.resNumber, threadKey, body);
        ServiceLocator.getInstance().getThreadStateStore().updateWriteHistory(entity);
    }

    /**
     * Public methods
     */
    public void setName(String name) {
        editNameView.setText(name);
    }

    public void setSage(String sage) {
        // Any non-empty value checks the box, matching fillForm.
        checkSage.setChecked(StringUtils.isNotEmpty(sage));
    }

    /**
     * Marks the form busy and locks the body before any network work. With a drawing, the post is
     * built only in the upload's completion Runnable, so it runs after the upload. That path
     * requires the host to be a PostActivity. A drawing already uploaded (its link is in the body)
     * is not uploaded again when the confirm round or Retry resubmits.
     */
    protected void submitWrite() {
        callback.setSending(true);
        editBodyView.setEnabled(false);
        // The name and sage choice are recorded for the board before posting, whatever the
        // outcome.
        saveResCommenter();

        // Uploads only when a drawing exists and differs from the last uploaded one; e.g. after an
        // error, Retry with the same drawing finds equal paths and posts straight away.
        if (StringUtils.isNotEmpty(drawingPath) && !drawingPath.equals(uploadedDrawingPath)) {
            ((PostActivity) getActivity()).uploadImageWithCallback(Uri.parse("file://" + drawingPath), new Runnable() {
                @Override
                public void run() {
                    uploadedDrawingPath = drawingPath;
                    // createWriteParams reads the fields when the Runnable runs, so the post
                    // reflects the body as it stands after the upload.
                    PostTalkLoader l = new PostTalkLoader(createWriteParams());
                    l.post(writeCallback);
                }
            });
        } else { // write directly
            PostTalkLoader l = new PostTalkLoader(createWriteParams());
            l.post(writeCallback);
        }
    }

    /**
     * Helper methods
     */
    protected void deleteDraft() {
        // Reply drafts are keyed by the subject's key, the same key loadInitialContent and
        // saveDraft use.
        ServiceLocator.getInstance().getDraftStorage().removeDraft(postParam.subject.getKey());
    }

    protected PostTalkLoader.PostTalkInput createWriteParams() {
        // Board screen name and subject id target the thread; name, mail and body have wave dashes
        // normalized, the title slot stays empty for a reply, and the last flag is the inverse of
        // the account-link box.
        return new PostTalkLoader.PostTalkInput(
                postParam.subject.getBoard().getScreenName(),
                String.valueOf(postParam.subject.getId()),
                AppUtil.normalizeWaveDash(editNameView.getText().toString()),
                AppUtil.normalizeWaveDash(getSageOption()),
                AppUtil.normalizeWaveDash(editBodyView.getText().toString()),
                "",
                !checkConnectAccount.isChecked());
    }

    protected void resetAfterPost() {
        // With the draft removed and the body cleared, a later onPause has nothing to save and
        // only deletes again.
        deleteDraft();
        editBodyView.setText("");
        callback.clearForm();
    }

    protected String getSageOption() {
        // The mail value is either "sage" or empty; drafts, commenter records and the post all
        // store this same value.
        return checkSage.isChecked() ? "sage" : "";
    }

    protected void loadInitialContent() {
        DraftEntity d = ServiceLocator.getInstance().getDraftStorage().getDraft(postParam.subject.getKey());
        PostParam p = postParam;
        String quote = p.body;
        // No draft: the params fill the form. Draft and empty quote: the draft is restored. Draft
        // and quote: with p.sage set the quote follows the draft body, otherwise the params fill
        // the form and the draft is ignored.
        if (d == null) {
            fillFormText(p.name, p.mail, quote);
        } else if (StringUtils.isEmpty(quote)) {
            fillFormFromDraft(d);
        } else {
            if (p.sage) {// if in quote mode, overlay draft with quote
                fillFormFromDraftQuote(d, p);
            } else {
                fillFormText(p.name, p.mail, quote);
            }
        }

        // request focus and move cursor to the end of text
        editBodyView.requestFocus();
        // Places the cursor after the last character, e.g. a 12-character body puts it at 12.
        editBodyView.setSelection(editBodyView.getText().toString().length());
    }

    /** Updates the submit state on each change of the text it watches (the body; a new thread's title too). */
    protected final TextWatcher submitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Goes through the overridable updateSubmitState, so the thread subclass's title check
            // also runs.
            dispatchUpdateSubmit(PostResSMKFragment.this);
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Life-cycle methods
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views were bound in onCreateView, so filling can run here; the watcher is added
        // after filling, and updateSubmitState then sets the state once.
        loadInitialContent();
        editBodyView.addTextChangedListener(submitWatcher);
        updateSubmitState();

        // The account-link box is shown only with a valid login; when hidden it keeps whatever
        // checked state the fill gave it.
        if (ServiceLocator.getInstance().getAuthManager().isLoginValid()) {
            checkConnectAccount.setVisibility(View.VISIBLE);
        } else {
            checkConnectAccount.setVisibility(View.GONE);
        }

        // Keeps the soft keyboard shown while this window has focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Any host that does not implement PostFragmentCallbackProvider fails at attach with
        // ClassCastException.
        if (act instanceof PostFragmentCallbackProvider) {
            callback = ((PostFragmentCallbackProvider)act).getCallback();
        } else {
            throw new ClassCastException(act.toString() + " must implement PostFragmentCallbackProvider.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // postParam comes only from the arguments, which newInstance sets.
            postParam = getArguments().getParcelable(PostActivity.bundleParamPostParamKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_post_res, container, false);
        // Binds the annotated fields and click handlers to the inflated layout before
        // onActivityCreated uses them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause writes or removes the draft, so unsent text survives leaving the screen.
        saveDraft();
    }

    protected void appendDeviceInfo() {
        // Produces e.g. "RensaNia 2.1/Maker/Model/10" and appends it on a new line.
        String s = String.format("RensaNia %s/%s/%s/%s",
                AppUtil.getVersionName(getActivity()),
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.RELEASE
                );
        editBodyView.append("\n" + s);
    }

    // Public methods
    public void appendText(String text) {
        String s = editBodyView.getText().toString();
        // A newline is always added before the text, even when the body is empty, e.g. "" plus
        // "abc" becomes "\nabc".
        s = s + "\n" + text;
        editBodyView.setText(s);
    }

    public void setDrawingPath(String drawingPath) {
        this.drawingPath = drawingPath;
        // An empty path only stores the value and leaves the thumbnail and container as they are;
        // submit state is recomputed either way.
        if (StringUtils.isNotEmpty(drawingPath)) {
            Picasso.with(getActivity()).load(new File(this.drawingPath)).into(drawingThumb);
            drawingContainer.setVisibility(View.VISIBLE);
        }
        updateSubmitState();
    }

    public void submit() {
        // Public entry for the host's submit action; it runs the same path as the dialogs'
        // resubmit.
        submitWrite();
    }

    protected void saveDraft() {
        String body = editBodyView.getText().toString();
        // Saves when the body or the drawing path is non-empty; a whitespace-only body counts
        // here, unlike in the submit check.
        if (StringUtils.isNotEmpty(body) || StringUtils.isNotEmpty(drawingPath)) {
            // Reply drafts are typed "thread" and keyed by the subject key, matching getDraft in
            // loadInitialContent and removeDraft in deleteDraft.
            DraftEntity f = new DraftEntity("thread", postParam.subject.getKey());
            f.setName(editNameView.getText().toString());
            f.setMail(getSageOption());
            f.setBody(body);
            f.setDrawingFilePath(drawingPath);
            f.setConnectAccount(checkConnectAccount.isChecked());
            ServiceLocator.getInstance().getDraftStorage().addDraft(f);
        } else {// no content; just delete the draft
            deleteDraft();
        }
    }

    protected void saveResCommenter() {
        // Records the current name and sage option under the board's screen name.
        ResCommenterEntity r = new ResCommenterEntity(postParam.subject.getBoard().getScreenName(),
                editNameView.getText().toString(), getSageOption());
        ServiceLocator.getInstance().getResCommenterStorage().addCommenter(r);
    }

    /**
     * Implemented on the host's side; the fragment uses it to report busy and submit states, to
     * open the image picker, name dictionary and drawing editor, and to clear the host's part of
     * the form.
     */
    public interface PostFragmentCallback {
        void setSending(boolean isSending);
        void openImagePicker();
        void openNameDictionary();
        void openDrawing(String path);
        void setSubmitEnabled(boolean isEnabled);
        void clearForm();
    }

    public interface PostFragmentCallbackProvider {
        PostFragmentCallback getCallback();
    }

    // DISPATCHER
    static void dispatchWriteSuccess(PostResSMKFragment instance, PostTalkLoader.PostTalkResultData resultData) {
        instance.onWriteSuccess(resultData);
    }
    /**
     * The anonymous watcher and callback reach this instance's private and overridable methods
     * through these static pass-throughs, each forwarding to the given instance.
     */
    static void dispatchUpdateSubmit(PostResSMKFragment instance) {
        instance.updateSubmitState();
    }
    static void dispatchCaptcha(PostResSMKFragment instance, String title, String message, String activityTitle) {
        instance.showCaptchaDialog(title, message, activityTitle);
    }
    static void dispatchConfirm(PostResSMKFragment instance, String message) {
        instance.showWriteConfirm(message);
    }
    static void dispatchError(PostResSMKFragment instance, String message) {
        instance.showWriteError(message);
    }
}
