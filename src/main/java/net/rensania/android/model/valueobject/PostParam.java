/*
 * Carries the inputs of one post, either a reply to a thread or a new or follow-on thread on a
 * board. Callers fill a PostParamBuilder with the target chosen up front and call build(), which
 * checks the entity that target needs and picks one of the two private constructors. The result
 * can be passed between Android components as a Parcelable, and the parcel form is just Java
 * serialization of the whole object.
 */
package net.rensania.android.model.valueobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import net.rensania.android.model.entity.BoardEntity;
import net.rensania.android.model.entity.ResCommenterEntity;
import net.rensania.android.model.entity.SubjectEntity;

/**
 * 投稿する際に必要となるパラメータを格納したオブジェクト。
 */
public class PostParam implements Serializable, Parcelable {

  /**
   * Reads back the object that writeToParcel stored with writeSerializable; the cast holds only
   * because both sides use that same pairing.
   */
  public static final Parcelable.Creator<PostParam> CREATOR = new Parcelable.Creator<PostParam>() {
    @Override
    public PostParam createFromParcel(Parcel source) {
      return (PostParam) source.readSerializable();
    }

    @Override
    public PostParam[] newArray(int size) {
      return new PostParam[size];
    }
  };

  /**
   * RES leads build() to the subject-based constructor; THREAD and NEXT_THREAD both take the
   * board-based one.
   */
  public static enum PostTarget {
    RES, THREAD, NEXT_THREAD;
  }

  /**
   * Public and mutable; which fields carry data depends on target, and the others keep Java
   * defaults.
   */
  public PostTarget target;
  public String name;
  public String mail;
  public String body;
  public boolean sage;
  public SubjectEntity subject;
  public String quote;
  public int resNumber;
  public BoardEntity board;
  public String title;
  public int startRes;
  public int endRes;
  public int count;
  public int limit;

  /**
   * Reply form: board, title, startRes, endRes, count and limit stay null or 0 here, not the
   * builder's -1 defaults.
   */
  private PostParam(String name, String mail, String body, boolean sage, SubjectEntity subject, String quote, int resNumber) {
    this.target = PostTarget.RES;
    this.name = name;
    this.mail = mail;
    this.body = body;
    this.sage = sage;
    this.subject = subject;
    this.quote = quote;
    this.resNumber = resNumber;
  }

  /**
   * Board form: subject and quote stay null and resNumber stays 0.
   */
  private PostParam(PostTarget target, String name, String mail, String body, boolean sage, BoardEntity board, String title,
      int startRes, int endRes, int count, int limit) {
    this.target = target;
    this.name = name;
    this.mail = mail;
    this.body = body;
    this.sage = sage;
    this.board = board;
    this.title = title;
    this.startRes = startRes;
    this.endRes = endRes;
    this.count = count;
    this.limit = limit;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Serializes the whole object, so any non-null field whose runtime class is not Serializable
   * makes the write fail with NotSerializableException.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(this);
  }

  public static class PostParamBuilder {
    /**
     * Fixed at construction and decides which branch build() takes.
     */
    private final PostTarget target;
    /**
     * Empty strings and -1 stand for unset values and go into the built object unchanged.
     */
    private String name = "";
    private String mail = "";
    private String title = "";
    private boolean sage = false;
    private SubjectEntity subject = null;
    private String quote = "";
    private int resNumber = -1;
    private BoardEntity board = null;
    private String threadKey = "";
    private int startRes = -1;
    private int endRes = -1;
    private int count = -1;
    private int limit = -1;

    public PostParamBuilder(PostTarget target) {
      this.target = target;
    }

    public PostParam build() {
      // A null target is not RES, so it goes to the board branch and yields a PostParam whose
      // target is null.
      if (this.target == PostTarget.RES) {
        if (subject == null) {
          throw new IllegalArgumentException("Subject entity is null.");
        }
        // The builder has no body field, so its title value is passed as the body argument.
        return new PostParam(name, mail, title, sage, subject, quote, resNumber);
      } else {
        if (board == null) {
          throw new IllegalArgumentException("Board entity is null.");
        }
        // threadKey fills the title parameter of the board-based constructor.
        return new PostParam(target, name, mail, title, sage, board, threadKey, startRes, endRes, count, limit);
      }
    }

    public PostParamBuilder setSage(boolean sage) {
      this.sage = sage;
      return this;
    }

    public PostParamBuilder setBoard(BoardEntity board) {
      this.board = board;
      return this;
    }

    public PostParamBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

    public PostParamBuilder setQuote(String quote) {
      this.quote = quote;
      return this;
    }

    /**
     * Copies name and mail only; a null entity throws NullPointerException.
     */
    public PostParamBuilder setCommenter(ResCommenterEntity commenterEntity) {
      this.name = commenterEntity.getName();
      this.mail = commenterEntity.getMail();
      return this;
    }

    public PostParamBuilder setResNumber(int resNumber) {
      this.resNumber = resNumber;
      return this;
    }

    public PostParamBuilder setEndRes(int limit) {
      this.limit = limit;
      return this;
    }

    public PostParamBuilder setCount(int count) {
      this.count = count;
      return this;
    }

    public PostParamBuilder setSubject(SubjectEntity subject) {
      this.subject = subject;
      return this;
    }

    public PostParamBuilder setThreadKey(String threadKey) {
      this.threadKey = threadKey;
      return this;
    }

    public PostParamBuilder setLimit(int endRes) {
      this.endRes = endRes;
      return this;
    }

    public PostParamBuilder setStartRes(int startRes) {
      this.startRes = startRes;
      return this;
    }
  }
}
