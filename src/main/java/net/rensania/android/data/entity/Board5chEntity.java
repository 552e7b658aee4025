/*
 * Room table row for a board, keyed by screen name and converted to and from the model
 * BoardEntity. Room builds rows through the four-argument constructor, and the other constructors
 * are marked @Ignore so Room does not have to choose between them. Both conversions copy the same
 * four fields, so a round trip keeps every value.
 */
package net.rensania.android.data.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import net.rensania.android.model.entity.BoardEntity;

@Entity(tableName = "boards")
public class Board5chEntity {
    /**
     * Screen name is the primary key, so a second board with the same screen name conflicts with
     * the existing row.
     */
    @PrimaryKey
    @ColumnInfo(name = "screen_name")
    private String screenName;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "domain")
    private String domain;

    @ColumnInfo(name = "sub_domain")
    private String subDomain;

    public Board5chEntity(String screenName,
                          String name,
                          String domain,
                          String subDomain) {
        this.screenName = screenName;
        this.name = name;
        this.domain = domain;
        this.subDomain = subDomain;
    }

    @Ignore
    public Board5chEntity() {
    }

    /**
     * Rejects null with IllegalArgumentException rather than producing a row with a null primary
     * key.
     */
    @Ignore
    public Board5chEntity(BoardEntity boardEntity) {
        if (boardEntity == null) {
            throw new IllegalArgumentException("board entity is null");
        }
        this.screenName = boardEntity.getScreenName();
        this.name = boardEntity.getName();
        this.domain = boardEntity.getDomain();
        this.subDomain = boardEntity.getSubDomain();
    }

    public BoardEntity toBoardEntity() {
        // BoardEntity's constructor takes domain and sub-domain first, then screen name and name.
        // Keep this order when changing either class.
        return new BoardEntity(domain, subDomain, screenName, name);
    }

    public String getDomain() {
        return domain;
    }

    public String getName() {
        return name;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getSubDomain() {
        return subDomain;
    }
}
